/*
 * Tests the Home screen, reached by tapping btn_my_creation in MainActivity3. Home lists each
 * subfolder of "Video To Photo" on external storage as a row that holds a title and a grid of its
 * images. project() builds those folders with set modification times, openHome() launches the
 * screen the way the launcher does, and rows() and title() read the list back. The tests cover
 * newest-first ordering, opening an image in ShareSnapActivity, deleting through a confirmation
 * dialog, and the cases where the folder is missing or is a plain file.
 */
package com.calsaro.videotoimages.videotoimageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsaro.videotoimages.videotoimageconverter.activity.Home;
import com.calsaro.videotoimages.videotoimageconverter.activity.MainActivity3;
import com.calsaro.videotoimages.videotoimageconverter.activity.ShareSnapActivity;
import com.calsaro.videotoimages.videotoimageconverter.object.FileListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    /**
     * Root folder that Home scans; each subfolder becomes one project row.
     */
    private final File app = new File(Environment.getExternalStorageDirectory(), "Video To Photo");

    /**
     * Writes jpgs 2048-byte files named IMG0.jpg, IMG1.jpg and so on, then sets the folder's time.
     * The time is set last because adding files would otherwise change it and upset the ordering
     * the tests depend on.
     */
    private File project(String name, int jpgs, long modified) throws Exception {
        File dir = new File(app, name);
        dir.mkdirs();
        for (int i = 0; i < jpgs; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "IMG" + i + ".jpg"))) {
                out.write(new byte[2048]);
            }
        }
        dir.setLastModified(modified);
        return dir;
    }

    /** Home as the launcher opens it, which sets up the shared image loader first. */
    private static Home openHome() {
        // MainActivity3 is fully set up first, and the intent it starts is reused for Home, so
        // Home gets the same extras and setup as in the real flow.
        MainActivity3 start = Robolectric.buildActivity(MainActivity3.class).setup().get();
        start.findViewById(R.id.btn_my_creation).performClick();
        return Robolectric.buildActivity(Home.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    private static LinearLayout rows(Home home) {
        return home.findViewById(R.id.ll_container);
    }

    private static String title(Home home, int row) {
        return ((TextView) rows(home).getChildAt(row).findViewById(R.id.tvMyProjectTitle)).getText().toString();
    }

    @Test
    public void listsProjectsNewestFirstAndOpensAThumbnail() throws Exception {
        File older = project("a_Snap_1", 5, 1700000000000L);
        File newer = project("b_Snap_2", 3, 1800000000000L);
        // A plain file in the app folder; the expected count of 2 shows that only folders become
        // rows.
        new File(app, "plain.jpg").createNewFile();

        Home home = openHome();

        assertEquals(2, rows(home).getChildCount());
        // Row order follows modification time, newest first: the folder timed 1800000000000 comes
        // before the one timed 1700000000000.
        assertEquals(newer.getName(), title(home, 0));
        assertEquals(older.getName(), title(home, 1));
        GridView newerGrid = rows(home).getChildAt(0).findViewById(R.id.gvImageList);
        GridView olderGrid = rows(home).getChildAt(1).findViewById(R.id.gvImageList);
        assertEquals(3, newerGrid.getAdapter().getCount());
        assertEquals(5, olderGrid.getAdapter().getCount());
        float dp = home.getResources().getDisplayMetrics().density;
        // Three images fit in one 88 dp grid row and five need two rows, so the grid height is its
        // row count times 88 dp; this also shows that a row holds at least three images and fewer
        // than five.
        assertEquals(Math.round(88 * dp), newerGrid.getLayoutParams().height);
        assertEquals(Math.round(2 * 88 * dp), olderGrid.getLayoutParams().height);

        // Clicks the fifth thumbnail of the older project's grid.
        olderGrid.getChildAt(4).findViewById(R.id.ivVideoThumb).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareSnapActivity.class.getName(), share.getComponent().getClassName());
        // imgpath is that image's own path and projname is the full folder path, not just its
        // name; fromlist is false.
        assertEquals(((FileListData) olderGrid.getAdapter().getItem(4)).getFilePath(), share.getStringExtra("imgpath"));
        assertEquals(older.getPath(), new File(share.getStringExtra("imgpath")).getParent());
        assertEquals(older.getPath(), share.getStringExtra("projname"));
        assertFalse(share.getBooleanExtra("fromlist", true));

        // Back from Home starts MainActivity3.
        home.findViewById(R.id.btn_back).performClick();
        assertEquals(MainActivity3.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAsksThenRemovesTheFolderAndItsRow() throws Exception {
        File older = project("a_Snap_1", 1, 1700000000000L);
        File newer = project("b_Snap_2", 1, 1800000000000L);
        Home home = openHome();

        // Row 0 is the newer project because of the ordering; Cancel leaves both the folder and
        // its row in place.
        rows(home).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this snaps?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        VideoHost.idle();
        assertTrue(newer.exists());
        assertEquals(2, rows(home).getChildCount());

        rows(home).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        // Confirming deletes only that folder and removes its row, so the older project moves up
        // to row 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VideoHost.idle();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, rows(home).getChildCount());
        assertEquals(older.getName(), title(home, 0));
    }

    @Test
    public void noAppFolderOrAFileInItsPlaceListsNothing() throws Exception {
        // Each openHome() call builds a new Home. Neither a missing folder nor a plain file in its
        // place yields any rows.
        assertFalse(app.exists());
        assertEquals(0, rows(openHome()).getChildCount());
        app.createNewFile();
        assertEquals(0, rows(openHome()).getChildCount());
    }
}
