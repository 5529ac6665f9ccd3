/*
 * Robolectric tests for the screens that list, page through, share and delete the snap images of a
 * project folder in external storage. setUp writes three JPEGs and one text file, and records the
 * JPEG paths in directory-listing order, which the tests take as the order of the grid and the
 * pager. Each test starts a screen with projname, fromlist and imgpath extras, then checks the
 * intents it starts, its dialogs and the files left on disc. The last test dispatches raw
 * multi-touch events to check that a pinch-zoomed TouchImageView takes a sideways drag instead of
 * the pager.
 */
package com.calsaro.videotoimages.videotoimageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.calsaro.videotoimages.videotoimageconverter.activity.Home;
import com.calsaro.videotoimages.videotoimageconverter.activity.MainActivity3;
import com.calsaro.videotoimages.videotoimageconverter.activity.ShareSnapActivity;
import com.calsaro.videotoimages.videotoimageconverter.activity.ShowSnapImageActivity;
import com.calsaro.videotoimages.videotoimageconverter.object.ExtendedViewPager;
import com.calsaro.videotoimages.videotoimageconverter.object.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseProjectTest {

    private File project;
    /** The jpgs in the order that the screens list them. */
    private final List<String> jpgs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The project is later named either by this folder name or by its full path, and the
        // screens accept both.
        project = new File(Environment.getExternalStorageDirectory(), "Video To Photo/clip_Snap_1");
        project.mkdirs();
        for (int i = 0; i < 3; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(project, "IMG" + i + ".jpg"))) {
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // A non-image file, so the counts of 3 show that only the JPEGs are listed.
        new FileOutputStream(new File(project, "notes.txt")).close();
        for (String name : project.list()) {
            // Filters out notes.txt, leaving the three image paths.
            if (name.endsWith("jpg")) {
                jpgs.add(new File(project, name).getPath());
            }
        }
    }

    private static Intent snaps(Class<?> screen, String projname, boolean fromList) {
        // Names the screen by an explicit component, as the app's own screens would.
        return new Intent().setClassName("com.calsaro.videotoimages.videotoimageconverter", screen.getName())
                .putExtra("projname", projname).putExtra("fromlist", fromList).putExtra("imgpath", "");
    }

    private static String started(android.app.Activity activity) {
        // Takes the next intent the activity started, so each call reads a new one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showSnapImageListsTheProjectAndOpensItsImages() {
        ShowSnapImageActivity activity = Robolectric.buildActivity(ShowSnapImageActivity.class,
                snaps(ShowSnapImageActivity.class, project.getName(), false)).setup().get();

        assertEquals(project.getName(), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        GridView grid = activity.findViewById(R.id.gvVideoList);
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping the second cell must open that same image in the pager screen, with fromlist
        // set.
        grid.getChildAt(1).findViewById(R.id.ivVideoThumb).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareSnapActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(jpgs.get(1), share.getStringExtra("imgpath"));
        assertEquals(project.getName(), share.getStringExtra("projname"));
        assertTrue(share.getBooleanExtra("fromlist", false));

        activity.findViewById(R.id.mycreation).performClick();
        assertEquals(Home.class.getName(), started(activity));

        activity.findViewById(R.id.btn_back).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity3.class.getName(), back.getComponent().getClassName());
        // Back returns to the launcher with CLEAR_TOP and finishes this screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSnapSharesAndDeletesTheShownImage() {
        ShareSnapActivity activity = Robolectric.buildActivity(ShareSnapActivity.class,
                snaps(ShareSnapActivity.class, project.getName(), true)).setup().get();
        ExtendedViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());

        // A leftward swipe across 75% of the pager's width, so one page turns.
        VideoHost.drag(activity, pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.05f);
        VideoHost.settle(activity);
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream's URI path must be the file of the page on screen.
        assertEquals(jpgs.get(1), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        activity.findViewById(R.id.btnDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this snap?", shadowOf(ask).getMessage().toString());
        // Confirming deletes only the shown image and closes the screen. idle runs the pending
        // main-thread work first.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VideoHost.idle();
        assertFalse(new File(jpgs.get(1)).exists());
        assertTrue(new File(jpgs.get(0)).exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteNoKeepsTheSnapOfAFolderGivenByPath() {
        ShareSnapActivity activity = Robolectric.buildActivity(ShareSnapActivity.class,
                snaps(ShareSnapActivity.class, project.getPath(), false)).setup().get();
        assertEquals(3, ((ExtendedViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());

        activity.findViewById(R.id.btnDelete).performClick();
        // Declining keeps every file and leaves the screen open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        VideoHost.idle();
        for (String jpg : jpgs) {
            assertTrue(new File(jpg).exists());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aProjectThatIsAFileHasNothingToShowShareOrDelete() throws Exception {
        // A plain file named like a project: neither screen finds images in it.
        File file = new File(project.getParentFile(), "file_Snap_2");
        file.createNewFile();
        ShowSnapImageActivity grid = Robolectric.buildActivity(ShowSnapImageActivity.class,
                snaps(ShowSnapImageActivity.class, file.getName(), false)).setup().get();
        assertEquals(0, ((GridView) grid.findViewById(R.id.gvVideoList)).getAdapter().getCount());

        ShareSnapActivity pages = Robolectric.buildActivity(ShareSnapActivity.class,
                snaps(ShareSnapActivity.class, file.getPath(), false)).setup().get();
        assertEquals(0, ((ExtendedViewPager) pages.findViewById(R.id.view_pager)).getAdapter().getCount());
        pages.findViewById(R.id.btnShare).performClick();
        assertNull(shadowOf(pages).getNextStartedActivity());
        pages.findViewById(R.id.btnDelete).performClick();
        // No dialog is created when there is nothing to delete.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Fingers at (x, ys[i]) in the window, as one multi-touch event. */
    private static void touch(android.app.Activity activity, long down, int action, float x, float... ys) {
        // Pointer ids equal their indexes, and all fingers share x and differ only in y.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x;
            at[i].y = ys[i];
        }
        // The trailing arguments are meta and button state 0, precision 1 on both axes, and zero
        // device, edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, ys.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        // Advancing the clock 10 ms after each event lets time pass between the gesture's samples.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static float[] matrix(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void zoomedImagePansInsteadOfTurningThePage() {
        ShareSnapActivity activity = Robolectric.buildActivity(ShareSnapActivity.class,
                snaps(ShareSnapActivity.class, project.getName(), true)).setup().get();
        ExtendedViewPager pager = activity.findViewById(R.id.view_pager);
        TouchImageView image = (TouchImageView) pager.getChildAt(0);
        int[] at = new int[2];
        image.getLocationInWindow(at);
        float x = at[0] + image.getWidth() / 2f;
        float y = at[1] + image.getHeight() / 2f;
        // The fitted scale is the base for the zoom check. A fitted image cannot scroll sideways.
        float fit = matrix(image)[Matrix.MSCALE_X];
        assertFalse(image.canScrollHorizontally(1));

        // A pinch, fingers spreading apart up and down.
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, x, y - 100);
        // The second finger's index, 1, is packed into the action's pointer-index bits.
        touch(activity, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y - 100, y + 100);
        // The fingers spread from 200 px apart to 400 px apart, doubling the span, so a zoom near
        // 2× is expected, above the 1.5× assertion.
        for (int d = 110; d <= 200; d += 10) {
            touch(activity, down, MotionEvent.ACTION_MOVE, x, y - d, y + d);
        }
        // The second finger lifts first, then the first one.
        touch(activity, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y - 200, y + 200);
        touch(activity, down, MotionEvent.ACTION_UP, x, y - 200);
        assertTrue("the pinch zooms in", matrix(image)[Matrix.MSCALE_X] > 1.5f * fit);

        float left = matrix(image)[Matrix.MTRANS_X];
        VideoHost.drag(activity, image, image.getWidth() * 0.8f, image.getWidth() * 0.5f);
        VideoHost.settle(activity);
        // The image must move left by 30% of the view width, within 2 px.
        assertEquals("the drag pans the image", left - image.getWidth() * 0.3f, matrix(image)[Matrix.MTRANS_X], 2f);
        assertEquals("and leaves the page", 0, pager.getCurrentItem());
        // A zero scroll shows the pager did not even partly move.
        assertEquals(0, pager.getScrollX());
    }
}
