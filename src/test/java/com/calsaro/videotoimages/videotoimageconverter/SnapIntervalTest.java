/*
 * Tests tab 0 of HomeTab, the FragementPhotos tab, on a 20 s clip. Dragging the VideoSliceSeekBar
 * thumbs sets Universal_Select.StartTime and EndTime and seeks the video. seekbar_snap sets the
 * interval shown in snaptime. btn_done then writes one image per interval inside the range into
 * the project folder and opens ShowSnapImageActivity. The tests also cover playback stopping at
 * the range end, refusal of bad intervals, the thumbs' minimum gap and ordering, and restoring the
 * tab when the screen is recreated.
 */
package com.calsaro.videotoimages.videotoimageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsaro.videotoimages.videotoimageconverter.activity.ShowSnapImageActivity;
import com.calsaro.videotoimages.videotoimageconverter.model.VideoSliceSeekBar;
import com.calsaro.videotoimages.videotoimageconverter.select.Universal_Select;
import com.calsaro.videotoimages.videotoimageconverter.tablayout.FragementPhotos;
import com.calsaro.videotoimages.videotoimageconverter.tablayout.HomeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapIntervalTest {

    private HomeTab activity;
    private VideoSliceSeekBar slice;

    @Before
    public void setUp() throws Exception {
        activity = VideoHost.openHomeTab(VideoHost.video("clip.mp4", 20000));
        VideoHost.prepare(FragementPhotos.videoView);
        slice = activity.findViewById(R.id.seek_bar);
    }

    /** x of a progress on the slice bar, whose thumbs sit one radius in from its ends. */
    private float x(int progress) {
        // Worked example: a thumb radius of 10 dp and progress 5000 of 20000 give radius + 0.25 *
        // (width - 2 * radius). The 20000 scale matches the clip's length in milliseconds.
        float radius = 10 * slice.getResources().getDisplayMetrics().density;
        return radius + (slice.getWidth() - 2 * radius) * progress / 20000f;
    }

    /**
     * Moves the left thumb first, from wherever it sits; starting from 0..20000, a target of
     * 5000..15000 never makes the thumbs cross.
     */
    private void chooseRange(int start, int end) {
        VideoHost.drag(activity, slice, x(slice.getLeftProgress()), x(start));
        VideoHost.drag(activity, slice, x(slice.getRightProgress()), x(end));
    }

    private File project() {
        return new File(Environment.getExternalStorageDirectory(), "Video To Photo/" + Universal_Select.projName);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void snapsEveryIntervalOverTheRange() {
        assertEquals(0, Universal_Select.StartTime);
        assertEquals(20000, Universal_Select.EndTime);
        assertEquals("00:00:20", text(R.id.right_pointer));

        chooseRange(5000, 15000);
        assertEquals(5000, Universal_Select.StartTime);
        assertEquals(15000, Universal_Select.EndTime);
        assertEquals("00:00:05", text(R.id.left_pointer));
        assertEquals("00:00:15", text(R.id.right_pointer));
        // Moving the left thumb also seeks the video to the new start.
        assertEquals(5000, FragementPhotos.videoView.getCurrentPosition());

        // Progress 0 shows "0.1", not zero, and progress 20 shows "2.0".
        FragementPhotos.seekbar_snap.setProgress(0);
        assertEquals("0.1", text(R.id.snaptime));
        FragementPhotos.seekbar_snap.setProgress(20);
        assertEquals("2.0", text(R.id.snaptime));

        activity.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File project = project();
        String[] names = project.list();
        // Trace for range 5–15 s and a 2 s interval: frames at 7, 9, 11 and 13 s make four images.
        // The first falls one interval after the start, and 15 s is not taken.
        assertEquals(4, names.length);
        for (int i = 0; i < 4; i++) {
            assertEquals("IMG" + i + " is the frame at " + (7 + 2 * i) + " s", (7 + 2 * i) * 1000,
                    VideoHost.frameAt(new File(project, "IMG" + i + ".jpg")));
        }
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowSnapImageActivity.class.getName(), shown.getComponent().getClassName());
        // Here projname is just the folder name, unlike Home, which passes the full path.
        assertEquals(project.getName(), shown.getStringExtra("projname"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTabComesBackWhenTheScreenIsRecreated() {
        // The recreated HomeTab has no intent extras, yet its video path still comes back from
        // Universal_Select.Selected_Video.
        ActivityController<HomeTab> controller = Robolectric.buildActivity(HomeTab.class).setup();
        controller.recreate();
        VideoHost.idle();
        assertEquals(Universal_Select.Selected_Video, shadowOf(FragementPhotos.videoView).getVideoPath());
    }

    @Test
    public void playStopsAtTheRightEndOfTheRange() {
        chooseRange(5000, 15000);
        View play = activity.findViewById(R.id.btnPlayVideo);

        // Play starts at the left end, 5000 ms, and switches the button art to pause.
        play.performClick();
        assertTrue(FragementPhotos.videoView.isPlaying());
        assertEquals(5000, FragementPhotos.videoView.getCurrentPosition());
        assertTrue(VideoHost.showsArt(play, R.drawable.ic_movie_pause));
        VideoHost.idle();
        assertTrue(FragementPhotos.videoView.isPlaying());

        FragementPhotos.videoView.seekTo(15000);
        // Reaching 15000 ms and giving the looper 50 ms stops playback and restores the play art.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(FragementPhotos.videoView.isPlaying());
        assertTrue(VideoHost.showsArt(play, R.drawable.ic_movie_play));
    }

    @Test
    public void refusesAnIntervalAsLongAsTheRangeOrZero() {
        chooseRange(5000, 15000);

        // On the 20 -> "2.0" scale, progress 100 means 10 s, the whole 5–15 s range. Done refuses
        // it with a toast and resets the value to 2.0 and progress 20.
        FragementPhotos.seekbar_snap.setProgress(100);
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals("Snap time value lower than cutting duration..", ShadowToast.getTextOfLatestToast());
        assertEquals("2.0", text(R.id.snaptime));
        assertEquals(20, FragementPhotos.seekbar_snap.getProgress());

        // A typed 0.0 is refused as well and leaves the progress at 20.
        FragementPhotos.snaptime.setText("0.0");
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals("Snap time greater than Zero..", ShadowToast.getTextOfLatestToast());
        assertEquals(20, FragementPhotos.seekbar_snap.getProgress());

        VideoHost.idle();
        // Neither refusal wrote images or closed the screen.
        assertEquals(0, project().list().length);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sliceThumbsKeepOrderAndMinDiffAndBlockWhilePlaying() {
        // Trace with a 2000 minimum gap: the right thumb goes to 10000, so a left drag toward
        // 12000 stops at 8000. A right drag toward 0 then stops at 10000, which is 8000 + 2000.
        // After videoPlayingProgress(9000), a left drag has no effect.
        slice.setProgressMinDiff(2000);
        VideoHost.drag(activity, slice, x(20000), x(10000));
        VideoHost.drag(activity, slice, x(0), x(12000));
        assertEquals("the left thumb stops the min diff short of the right one", 8000, slice.getLeftProgress());

        VideoHost.drag(activity, slice, x(10000), x(0));
        assertEquals("the right thumb stops the min diff after the left one", 10000, slice.getRightProgress());

        slice.videoPlayingProgress(9000);
        VideoHost.drag(activity, slice, x(8000), x(1000));
        assertEquals("a slice is blocked while the playhead shows", 8000, slice.getLeftProgress());
    }
}
