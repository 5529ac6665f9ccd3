/*
 * Tests the video picker MainAlbumActivity against rows supplied by MediaStoreProvider. On start
 * the screen asks for READ_EXTERNAL_STORAGE. Once that is granted, album_list shows one row per
 * bucket with a video count, and video_list shows the selected album's videos with name, size and
 * duration. Tapping a video stores its path and name in static fields and starts HomeTab. The
 * tests also cover MediaDAO's per-bucket and per-id lookups, albums whose folder is gone, a
 * permanent denial, and an empty store. setUp registers a new provider for each test, so each test
 * starts with an empty table.
 */
package com.calsaro.videotoimages.videotoimageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsaro.videotoimages.videotoimageconverter.Globals.TimeUtils;
import com.calsaro.videotoimages.videotoimageconverter.activity.MainActivity3;
import com.calsaro.videotoimages.videotoimageconverter.activity.MainAlbumActivity;
import com.calsaro.videotoimages.videotoimageconverter.model.MediaDAO;
import com.calsaro.videotoimages.videotoimageconverter.select.Universal_Select;
import com.calsaro.videotoimages.videotoimageconverter.tablayout.HomeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PickVideoTest {

    private MediaStoreProvider media;

    @Before
    public void setUp() {
        media = MediaStoreProvider.register();
    }

    /**
     * Robolectric does not call the permission callback on its own. The helper grants the
     * permission in the shadow application, calls onRequestPermissionsResult itself with request
     * code 22, then idles the main looper so any loading posted there runs before the asserts.
     */
    private MainAlbumActivity openPickerAndAllow() {
        MainAlbumActivity activity = Robolectric.buildActivity(MainAlbumActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(22, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Measuring and laying out the list at a fixed 1000 x 2000 px makes the layout manager bind
     * rows; without that step findViewByPosition would return null.
     */
    private static View row(MainAlbumActivity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 2000);
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource the row background was inflated from, which tells the selected
     * album (stroke) from the others (stroke_normal).
     */
    private static int background(View albumRow) {
        return shadowOf(albumRow.findViewById(R.id.ll_item).getBackground()).getCreatedFromResId();
    }

    @Test
    public void picksAFolderAndAVideo() throws Exception {
        // Trace: 3 * 1024 * 1024 bytes shows as "3.0 MB", and 65000 ms as "01:05". 3725000 ms is 1
        // h 2 min 5 s and shows as "1:02:05", so the hour field appears only when the clip reaches
        // an hour.
        media.addVideo(10, 1, "Camera", "v1.mp4", 65000, 3 * 1024 * 1024);
        media.addVideo(11, 1, "Camera", "v2.mp4", 3725000, 1024 * 1024);
        String clip = media.addVideo(20, 2, "Movies", "clip.mp4", 5000, 512 * 1024);

        MainAlbumActivity activity = openPickerAndAllow();

        View camera = row(activity, R.id.album_list, 0);
        assertEquals("Camera", text(camera, R.id.gcTextViewServiceTitle));
        // The two rows in bucket 1 give the count "2 Video".
        assertEquals("2 Video", text(camera, R.id.gcTextCounter));
        assertEquals("Movies", text(row(activity, R.id.album_list, 1), R.id.gcTextViewServiceTitle));
        // The first album starts selected, and its two videos fill video_list.
        assertEquals(R.drawable.stroke, background(camera));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.video_list)).getAdapter().getItemCount());
        View video = row(activity, R.id.video_list, 0);
        assertEquals("v1.mp4", text(video, R.id.filename));
        assertEquals("3.0 MB", text(video, R.id.filesize));
        assertEquals("01:05", text(video, R.id.fileduration));
        assertEquals("1:02:05", text(row(activity, R.id.video_list, 1), R.id.fileduration));

        // Selecting Movies moves the stroke to its row and replaces the video list with bucket 2's
        // single clip.
        row(activity, R.id.album_list, 1).findViewById(R.id.itemOfAlbum).performClick();
        assertEquals(R.drawable.stroke, background(row(activity, R.id.album_list, 1)));
        assertEquals(R.drawable.stroke_normal, background(row(activity, R.id.album_list, 0)));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.video_list)).getAdapter().getItemCount());
        View clipRow = row(activity, R.id.video_list, 0);
        assertEquals("clip.mp4", text(clipRow, R.id.filename));

        clipRow.findViewById(R.id.itemofvideo).performClick();
        // The selected path equals the _data value addVideo stored for id 20.
        assertEquals(clip, Universal_Select.Selected_Video);
        assertEquals("clip.mp4", TimeUtils.video_name);
        assertEquals(HomeTab.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The header back button starts MainActivity3 and finishes the picker.
        activity.findViewById(R.id.headerimageback).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity3.class.getName(), back.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mediaDaoAnswersPerBucketAndPerId() throws Exception {
        String first = media.addVideo(10, 1, "Camera", "v1.mp4", 1000, 2048);
        String second = media.addVideo(11, 1, "Camera", "v2.mp4", 1000, 2048);
        media.addVideo(20, 2, "Movies", "clip.mp4", 1000, 2048);
        android.content.Context context = RuntimeEnvironment.getApplication();

        // For bucket 1 the lookup returns v1's path, the first of its two rows. getNumber counts
        // rows per bucket and gives 0 for an unknown bucket, and an unknown id gives null.
        assertEquals(first, MediaDAO.getVideoMediaThumbnailsPathByBucket(context, 1));
        assertEquals(2, MediaDAO.getNumber(context, 1));
        assertEquals(1, MediaDAO.getNumber(context, 2));
        assertEquals(second, MediaDAO.getVideoMediaThumbnailsPathByID(context, 11));
        assertNull(MediaDAO.getVideoMediaThumbnailsPathByID(context, 99));
        assertEquals(0, MediaDAO.getNumber(context, 7));
    }

    @Test
    public void folderMissingOnDiskIsLeftOut() throws Exception {
        // This row's folder was never created on disk, so only Movies reaches the static album
        // list.
        media.addVideo(10, 1, "Gone", "old.mp4", 1000, 2048);
        media.addVideo(20, 2, "Movies", "clip.mp4", 1000, 2048);

        MainAlbumActivity activity = openPickerAndAllow();

        assertEquals(1, MainAlbumActivity.albumDataArrayList.size());
        assertEquals("Movies", text(row(activity, R.id.album_list, 0), R.id.gcTextViewServiceTitle));
    }

    @Test
    public void aDenialForGoodAsksNoMore() {
        MainAlbumActivity activity = Robolectric.buildActivity(MainAlbumActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The permission is not granted in the shadow app here, only denied in the result.
        // assertSame shows that no further request followed.
        activity.onRequestPermissionsResult(22, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void noVideosShowsNoAlbum() {
        // With no rows, the empty message is visible and album_list is hidden.
        MainAlbumActivity activity = openPickerAndAllow();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_album_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.album_list).getVisibility());
    }
}
