/*
 * Tests tab 1 of HomeTab, the FragmentVideo tab, which captures single frames from a 20 s clip.
 * Switching to the tab stops tab 0's video and loads the same file into videoViewa. Play and
 * pause, seeking and the seek bar all follow the playback position. Each imgbtn_capture tap writes
 * the next IMG<n>.jpg at the current position and adds a thumbnail to lnr_snap_img_list. btn_done
 * needs at least one capture, and btn_back offers to delete the captures. setUp gives each test,
 * and each reuse within a test, a new HomeTab.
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
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calsaro.videotoimages.videotoimageconverter.activity.ShowSnapImageActivity;
import com.calsaro.videotoimages.videotoimageconverter.select.Universal_Select;
import com.calsaro.videotoimages.videotoimageconverter.tablayout.FragementPhotos;
import com.calsaro.videotoimages.videotoimageconverter.tablayout.FragmentVideo;
import com.calsaro.videotoimages.videotoimageconverter.tablayout.HomeTab;
import com.calsaro.videotoimages.videotoimageconverter.tablayout.SlidingTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapSingleTest {

    private HomeTab activity;

    @Before
    public void setUp() throws Exception {
        activity = VideoHost.openHomeTab(VideoHost.video("clip.mp4", 20000));
        VideoHost.prepare(FragementPhotos.videoView);
    }

    private LinearLayout tabs() {
        // The tab layout's first child is the strip that holds one view per tab.
        return (LinearLayout) ((SlidingTabLayout) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
    }

    private void swipeToTab1() throws Exception {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Swiping from 80 % to 5 % of the pager width moves to page 1. After the pager settles,
        // FragmentVideo's video view is prepared.
        VideoHost.drag(activity, pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.05f);
        assertEquals(1, pager.getCurrentItem());
        VideoHost.settle(activity);
        VideoHost.prepare(FragmentVideo.videoViewa);
    }

    /** Plays on to the position, as the player would, and lets the seek bar catch up. */
    private void playTo(int ms) {
        // The shadow video view does not advance by itself, so a seek stands for playback; 200 ms
        // of main-looper time lets the seek bar and time label catch up.
        FragmentVideo.videoViewa.seekTo(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void capture() {
        activity.findViewById(R.id.imgbtn_capture).performClick();
        VideoHost.idle();
    }

    private File project() {
        return new File(Environment.getExternalStorageDirectory(), "Video To Photo/" + Universal_Select.projName);
    }

    private int frameAt(String image) {
        return VideoHost.frameAt(new File(project(), image));
    }

    @Test
    public void capturesFramesAtThePlayPosition() throws Exception {
        // The tab titles include their padding spaces.
        assertEquals("   Snap at time Interval   ", ((TextView) tabs().getChildAt(0)).getText().toString());
        assertEquals("   Snap at time Image   ", ((TextView) tabs().getChildAt(1)).getText().toString());
        assertTrue(tabs().getChildAt(0).isSelected());

        // Starts tab 0's video so the switch can be shown to stop it.
        Universal_Select.plyBtn1.performClick();
        tabs().getChildAt(1).performClick();
        VideoHost.settle(activity);
        assertTrue(tabs().getChildAt(1).isSelected());
        assertFalse("tab 0's video stops", FragementPhotos.videoView.isPlaying());
        assertEquals(Universal_Select.Selected_Video, shadowOf(FragmentVideo.videoViewa).getVideoPath());
        VideoHost.prepare(FragmentVideo.videoViewa);
        // The seek bar max is the clip length in ms, and the labels use mm:ss, unlike tab 0's
        // hh:mm:ss pointers.
        assertEquals(20000, FragmentVideo.seekVideo.getMax());
        assertEquals("00:20", FragmentVideo.tvEndVideo.getText().toString());

        FragmentVideo.btnPlayVideo.performClick();
        assertTrue(FragmentVideo.videoViewa.isPlaying());
        assertTrue(VideoHost.showsArt(FragmentVideo.btnPlayVideo, R.drawable.ic_movie_pause));
        playTo(3000);
        assertEquals(3000, FragmentVideo.seekVideo.getProgress());
        assertEquals("00:03", FragmentVideo.tvStartVideo.getText().toString());
        // Captures are numbered from 0: the first at 3000 ms becomes IMG0 and the second, taken
        // paused at 5400 ms, becomes IMG1.
        capture();
        playTo(5400);
        FragmentVideo.btnPlayVideo.performClick();
        assertFalse(FragmentVideo.videoViewa.isPlaying());
        assertTrue(VideoHost.showsArt(FragmentVideo.btnPlayVideo, R.drawable.ic_movie_play));
        capture();

        assertEquals(3000, frameAt("IMG0.jpg"));
        assertEquals(5400, frameAt("IMG1.jpg"));
        LinearLayout strip = activity.findViewById(R.id.lnr_snap_img_list);
        assertEquals(2, strip.getChildCount());

        // Dragging from the middle to three quarters of the bar sets progress above 10000, and the
        // video seeks to the same position; the next capture takes that frame.
        VideoHost.drag(activity, FragmentVideo.seekVideo, FragmentVideo.seekVideo.getWidth() / 2f, FragmentVideo.seekVideo.getWidth() * 0.75f);
        int dragged = FragmentVideo.seekVideo.getProgress();
        assertTrue(dragged > 10000);
        assertEquals("dragging the seek bar seeks", dragged, FragmentVideo.videoViewa.getCurrentPosition());
        capture();
        assertEquals("a capture after a drag takes the frame shown", dragged, frameAt("IMG2.jpg"));

        FragmentVideo.btnPlayVideo.performClick();
        // Playing again and seeking to 50 ms, the capture records 50, so it uses the current
        // position even near the start.
        playTo(50);
        capture();
        assertEquals(50, frameAt("IMG3.jpg"));
        assertEquals(4, strip.getChildCount());

        // Tapping a strip thumbnail opens ShowSnapImageActivity with the project's name and
        // finishes HomeTab.
        strip.getChildAt(0).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowSnapImageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(project().getName(), shown.getStringExtra("projname"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneAsksForACaptureFirst() throws Exception {
        swipeToTab1();
        // Done with no captures shows a dialog, starts nothing and keeps the screen open.
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals("Sorry , Capture Image?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        capture();
        activity.findViewById(R.id.btn_done).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowSnapImageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(project().getName(), shown.getStringExtra("projname"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeDeletingCaptures() throws Exception {
        swipeToTab1();
        capture();
        File project = project();
        activity.findViewById(R.id.btn_back).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this images ?", shadowOf(ask).getMessage().toString());
        // Confirming deletes the whole project folder and finishes the activity.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VideoHost.idle();
        assertFalse(project.exists());
        assertTrue(activity.isFinishing());

        // A new screen with a new capture: declining keeps IMG0.jpg but still finishes the
        // activity.
        setUp();
        swipeToTab1();
        capture();
        activity.findViewById(R.id.btn_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        VideoHost.idle();
        assertTrue(new File(project(), "IMG0.jpg").exists());
        assertTrue(activity.isFinishing());

        setUp();
        // On tab 0, back finishes the activity.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue("back on tab 0 closes", activity.isFinishing());
    }
}
