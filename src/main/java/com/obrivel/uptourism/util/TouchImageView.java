/*
 * mMatrix is the one transform applied to the image, and mZoom tracks its scale relative to the
 * fitted scale, with 1 meaning fitted. fitImage resets both whenever the drawable or the view size
 * changes. Pinch and double tap go through zoomBy, and scroll pans directly; both then call
 * fixTranslation so the image stays centred or edge-bound. canScrollHorizontally reads the same
 * matrix, so a parent pager knows whether a horizontal swipe belongs to the image.
 */
package com.obrivel.uptourism.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image in the view and lets the user zoom it with a pinch or a double
 * tap and pan the zoomed image. Inside a ViewPager the pager only takes the swipe once the image
 * is panned to its edge.
 */
public class TouchImageView extends ImageView {

    /**
     * The limits are relative to the fitted size, so 4 means four times the fitted image.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private Matrix mMatrix;
    /**
     * Scratch array for Matrix.getValues, reused on every gesture.
     */
    private final float[] mValues = new float[9];
    /**
     * Kept separate from the matrix; the matrix scale is always the fitted scale times mZoom.
     */
    private float mZoom = 1f;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mMatrix = new Matrix();
        // With ScaleType.MATRIX, the matrix passed to setImageMatrix decides how the image is
        // drawn.
        setScaleType(ScaleType.MATRIX);
        // Needed so performClick from a single tap reaches any click listener.
        setClickable(true);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        // The view usually has no size yet, so this resets to the identity matrix; the real fit
        // comes in onSizeChanged.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Shows the whole image centred in the view, unzoomed.
     */
    private void fitImage() {
        // setImageDrawable runs from ImageView's constructor, before init
        if (mMatrix == null) {
            return;
        }
        mZoom = 1f;
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // With nothing to fit, such as a missing drawable, a zero-size view or a drawable that
        // reports no intrinsic size, the identity matrix is used.
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            mMatrix.reset();
            setImageMatrix(mMatrix);
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        // Smaller scale, so the whole image fits. For example, a 1080x1920 view and a 2000x1000
        // image give scale 0.54, an image of 1080x540, and an offset of (0, 690).
        float scale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
        setImageMatrix(mMatrix);
    }

    /**
     * Centres the image on an axis where it is smaller than the view, otherwise keeps its edges
     * from moving inside the view.
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        mMatrix.getValues(mValues);
        float scale = mValues[Matrix.MSCALE_X];
        // MSCALE_X serves both axes because only uniform scales are ever applied.
        float dx = fixTranslation(mValues[Matrix.MTRANS_X], getWidth(), drawable.getIntrinsicWidth() * scale);
        float dy = fixTranslation(mValues[Matrix.MTRANS_Y], getHeight(), drawable.getIntrinsicHeight() * scale);
        mMatrix.postTranslate(dx, dy);
    }

    /**
     * Returns the shift to add, not the new position. For a 1000px view and 1500px content, trans
     * 100 gives -100 (left edge to 0), and trans -600 gives 100 (right edge to the view edge). For
     * 800px content, the result centres it at 100.
     */
    private static float fixTranslation(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        if (trans + contentSize < viewSize) {
            return viewSize - contentSize - trans;
        }
        return 0;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamped to 1 to 4, then the factor is recomputed so the matrix matches mZoom. For
        // example, mZoom 3.5 and factor 1.5 ask for 5.25, which clamps to 4, so the factor becomes
        // 4/3.5, about 1.14.
        float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
        factor = zoom / mZoom;
        mZoom = zoom;
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable drawable = getDrawable();
        // A fitted image never scrolls, so a pager takes the swipe at once.
        if (drawable == null || mZoom <= 1f) {
            return false;
        }
        mMatrix.getValues(mValues);
        float trans = mValues[Matrix.MTRANS_X];
        float contentWidth = drawable.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
        if (contentWidth <= getWidth()) {
            return false;
        }
        if (direction < 0) {
            // A negative direction means there is hidden content to the left. The 1px slack stops
            // rounding from holding the pager at an edge.
            return trans < -1f;
        }
        return trans + contentWidth > getWidth() + 1f;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is what lets GestureDetector go on to report scrolls and
            // taps.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Pans only while zoomed and not during a pinch. The distances are the previous
            // position minus the current one, hence the minus signs.
            if (mZoom > 1f && !mScaleDetector.isInProgress()) {
                mMatrix.postTranslate(-distanceX, -distanceY);
                fixTranslation();
                setImageMatrix(mMatrix);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Toggles between fitted and 2.5x around the tap point. When zooming back out to 1,
            // fixTranslation then re-centres, since the content is no larger than the view.
            zoomBy((mZoom > 1f ? 1f : DOUBLE_TAP_ZOOM) / mZoom, e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed only after the double-tap window has passed, so a double tap never also
            // clicks.
            return performClick();
        }
    }
}
