/*
 * Draws a grey track, a coloured slice between two thumbs and, while playing, a green playhead.
 * toX and toProgress convert between progress in ms and pixels, with the ends inset by one thumb
 * radius. Both setters and drags end in notifyChanged, which redraws and reports the bounds to the
 * listener. videoPlayingProgress sets sliceBlocked, and removeVideoStatusThumb only hides the
 * playhead, so touches stay ignored until a caller passes false to setSliceBlocked.
 */
package com.calsaro.videotoimages.videotoimageconverter.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over 0..max (ms) with two thumbs that choose a slice of the video. Dragging a thumb, or
 * setting a progress, tells the listener the new bounds. While the video plays, a playhead is
 * shown and the slice cannot be dragged.
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {

        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public static final int SELECT_THUMB_NONE = 0;
    public static final int SELECT_THUMB_LEFT = 1;
    public static final int SELECT_THUMB_RIGHT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private SeekBarChangeListener listener;
    /**
     * The defaults make the slice span the whole range. setMaxValue does not move rightProgress,
     * so after setMaxValue(60000) the right thumb stays at 100 until setRightProgress is called.
     */
    private int maxValue = 100;
    private int progressMinDiff;
    private int leftProgress;
    private int rightProgress = 100;
    private int selectedThumb = SELECT_THUMB_NONE;
    private boolean sliceBlocked;
    private boolean videoStatusShown;
    private int videoProgress;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 10 dp in pixels, for example 20 px at density 2. It is both the thumb size
        // and the track's inset at each end.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * The smallest slice, in ms, that dragging leaves between the thumbs.
     */
    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void setLeftProgress(int progress) {
        // Setters only keep the thumbs in order and in range. They do not apply progressMinDiff,
        // so a setter can leave a narrower slice than dragging would.
        leftProgress = clamp(progress, 0, rightProgress);
        notifyChanged();
    }

    public void setRightProgress(int progress) {
        rightProgress = clamp(progress, leftProgress, maxValue);
        notifyChanged();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * SELECT_THUMB_LEFT (1) while the left thumb is dragged, SELECT_THUMB_RIGHT (2) for the right
     * one, otherwise SELECT_THUMB_NONE.
     */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    /**
     * Shows the playhead at this play position and blocks the slice until playback stops.
     */
    public void videoPlayingProgress(int progress) {
        videoStatusShown = true;
        videoProgress = progress;
        sliceBlocked = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoStatusShown = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when blocked or when there is no range lets the touch pass on to the
        // parent.
        if (sliceBlocked || maxValue <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - toX(leftProgress));
                float toRight = Math.abs(x - toX(rightProgress));
                // A touch counts only within two radii of the nearer thumb. With a 20 px radius, a
                // touch 45 px from both thumbs is ignored.
                if (Math.min(toLeft, toRight) > 2 * thumbRadius) {
                    return false;
                }
                // Thumbs that meet are told apart by the side of the touch.
                selectedThumb = toLeft < toRight || (toLeft == toRight && x < toX(leftProgress))
                        ? SELECT_THUMB_LEFT : SELECT_THUMB_RIGHT;
                // Keeps a scrolling parent from taking over the drag once a thumb is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int progress = toProgress(x);
                if (selectedThumb == SELECT_THUMB_LEFT) {
                    // Example: with rightProgress 10000 and progressMinDiff 1000, a finger at 9500
                    // puts the left thumb at 9000.
                    leftProgress = clamp(progress, 0, rightProgress - progressMinDiff);
                } else if (selectedThumb == SELECT_THUMB_RIGHT) {
                    rightProgress = clamp(progress, leftProgress + progressMinDiff, maxValue);
                } else {
                    return false;
                }
                notifyChanged();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selection makes a MOVE without a new DOWN fall to the branch that
                // returns false.
                selectedThumb = SELECT_THUMB_NONE;
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        // Draw order puts the slice over the track, the thumbs over the slice, and the playhead on
        // top.
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(255, 112, 67));
        canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
        paint.setColor(Color.rgb(30, 58, 95));
        canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
        canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
        if (videoStatusShown) {
            paint.setColor(Color.rgb(46, 160, 67));
            canvas.drawRect(toX(videoProgress) - 2, 0, toX(videoProgress) + 2, getHeight(), paint);
        }
    }

    private void notifyChanged() {
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float toX(int progress) {
        // Example: with width 440, radius 20 and maxValue 10000, progress 5000 maps to 20 + 400 ×
        // 0.5 = 220. The max with 1 avoids dividing by zero when maxValue is 0.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * progress / (float) Math.max(maxValue, 1);
    }

    private int toProgress(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // Inverse of toX: x 220 gives round(200 / 400 × 10000) = 5000. It returns 0 before layout
        // gives a width. Touches beyond the ends give values outside 0..maxValue, and the caller
        // clamps them.
        return width <= 0 ? 0 : Math.round((x - thumbRadius) / width * maxValue);
    }

    private static int clamp(int value, int min, int max) {
        // When min exceeds max, min wins. For example, clamp(5, 0, -300) is 0.
        return Math.max(min, Math.min(value, max));
    }
}
