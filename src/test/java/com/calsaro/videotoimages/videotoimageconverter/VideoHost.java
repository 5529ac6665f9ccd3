package com.calsaro.videotoimages.videotoimageconverter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.calsaro.videotoimages.videotoimageconverter.select.Universal_Select;
import com.calsaro.videotoimages.videotoimageconverter.tablayout.HomeTab;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of playing a video under Robolectric: the decoder's frames and size for a file,
 * a VideoView's preparation, finger drags, and AsyncTasks run in order on the main thread.
 */
public class VideoHost {

    private static final Map<String, Integer> durations = new HashMap<>();

    /**
     * A video file under the external storage whose decoder gives, at any time within it, a frame
     * 10 + whole seconds px wide and 1 + the milliseconds left over px high.
     */
    public static String video(String name, int durationMs) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        durations.put(path, durationMs);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return path;
    }

    /** The device's decoder, with the frame closest to the time asked for, for video(). */
    @Implements(MediaMetadataRetriever.class)
    public static class Decoder extends ShadowMediaMetadataRetriever {

        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Integer duration = durations.get(path);
            if (duration == null || timeUs < 0 || timeUs > duration * 1000L) {
                return null;
            }
            long ms = timeUs / 1000;
            return Bitmap.createBitmap(10 + (int) (ms / 1000), 1 + (int) (ms % 1000), Bitmap.Config.ARGB_8888);
        }
    }

    /** The time of the video frame that a saved image holds, in ms, read off its size. */
    public static int frameAt(File image) {
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), size);
        return (size.outWidth - 10) * 1000 + size.outHeight - 1;
    }

    public static HomeTab openHomeTab(String path) {
        Universal_Select.Selected_Video = path;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HomeTab activity = Robolectric.buildActivity(HomeTab.class).setup().get();
        idle();
        return activity;
    }

    /**
     * The video view finishes preparing its video, as the device's player would.
     */
    public static void prepare(VideoView view) throws IOException {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(Universal_Select.Selected_Video);
        player.prepare();
        shadowOf(view).setDuration(player.getDuration());
        shadowOf(view).getOnPreparedListener().onPrepared(player);
    }

    /**
     * A finger put down on the view at x (its own coordinates), moved to toX and lifted, through
     * the activity's window.
     */
    public static void drag(Activity activity, View view, float x, float toX) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Small steps, as a finger moves: a pager takes over only past its larger slop.
        int steps = Math.max(1, (int) Math.abs(toX - x) / 4);
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i <= steps ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            float px = x + (toX - x) * Math.min(i, steps) / steps;
            MotionEvent event = MotionEvent.obtain(down, down + 5 * i, action, at[0] + px, y, 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /**
     * Whether the view's background is this placeholder art, told apart by its colour.
     */
    public static boolean showsArt(View view, int drawable) {
        Bitmap shown = ((BitmapDrawable) view.getBackground()).getBitmap();
        Bitmap art = BitmapFactory.decodeResource(view.getResources(), drawable);
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
    }

    /**
     * Lets a pager's scroll to its chosen page run its course. The scroll moves on as frames are
     * drawn, which a device does by itself and Robolectric does not.
     */
    public static void settle(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        window.draw(frame);
        window.draw(frame);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
