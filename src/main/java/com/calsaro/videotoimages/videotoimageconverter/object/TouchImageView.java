/*
 * Shows an image fitted and centred by fitImage, with scale tracking zoom relative to that fit (1
 * means fitted). Pinches go through ScaleListener, which post-scales about the fingers' focus.
 * Drags post-translate the same matrix. Both then call keepInView to pull the image back over the
 * view. canScrollHorizontally reports whether a zoomed image can still pan sideways, which
 * ExtendedViewPager uses to decide between panning and turning the page. A new bitmap or view size
 * re-fits and drops any zoom.
 */
package com.calsaro.videotoimages.videotoimageconverter.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image fitted to the view that zooms with a pinch (up to MAX_SCALE) and pans with a drag
 * while zoomed. The image never leaves a gap at an edge that it could cover.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private final Matrix imageMatrix = new Matrix();
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Always between 1 and MAX_SCALE; the matrix's real scale is the fit factor times this.
     */
    private float scale = 1f;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Each new bitmap restarts fitted, at scale 1.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * True while zoomed and the image reaches past the view on that side (negative: the left).
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF bounds = imageBounds();
        if (scale <= 1f || bounds == null) {
            return false;
        }
        // Example: a zoomed image whose bounds start at left -150 can scroll when direction is
        // negative.
        return direction < 0 ? bounds.left < 0 : bounds.right > getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress already reflects a pinch when MOVE
        // is handled.
        scaleDetector.onTouchEvent(event);
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Panning goes on from the finger that stays down.
                int stays = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && index == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                break;
            case MotionEvent.ACTION_MOVE:
                // A fitted image has nothing to pan, and moves during a pinch belong to the scale
                // gesture.
                if (!scaleDetector.isInProgress() && scale > 1f) {
                    imageMatrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInView();
                }
                // last is updated even without panning, so a pan that starts after a pinch does
                // not jump.
                last.set(event.getX(), event.getY());
                break;
        }
        // Consuming every event keeps the whole gesture, including later pointers, coming to the
        // detector.
        return true;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Skipped until there is both a drawable with a positive size and a laid-out view.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        // Example: a 200×100 image in a 400×400 view gives fit = min(2, 4) = 2. It is drawn at
        // 400×200 and shifted down by 100 to centre it.
        float fit = Math.min(getWidth() / width, getHeight() / height);
        imageMatrix.setScale(fit, fit);
        imageMatrix.postTranslate((getWidth() - fit * width) / 2, (getHeight() - fit * height) / 2);
        scale = 1f;
        setImageMatrix(imageMatrix);
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        return bounds;
    }

    /**
     * Centres the image on an axis where it is smaller than the view, else closes any gap at an
     * edge.
     */
    private void keepInView() {
        RectF bounds = imageBounds();
        if (bounds == null) {
            return;
        }
        imageMatrix.postTranslate(shift(bounds.left, bounds.right, getWidth()), shift(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // Example: bounds 50..250 in a 400 view give (400 − 200) / 2 − 50 = 50, moving the
            // image to 100..300.
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            // An image larger than the view with its start at 30 moves back by 30 to close the
            // gap.
            return -start;
        }
        // An image spanning −100..350 in a 400 view moves by 50 so its end meets the edge.
        return end < size ? size - end : 0;
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The cumulative scale is clamped, and the matrix gets only the ratio. For example, at
            // scale 2.5 a factor of 1.5 asks for 3.75, which is clamped to 3, so the matrix is
            // scaled by 1.2.
            float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
            float factor = newScale / scale;
            scale = newScale;
            imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            keepInView();
            return true;
        }
    }
}
