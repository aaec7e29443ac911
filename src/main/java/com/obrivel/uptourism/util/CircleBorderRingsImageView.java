/*
 * onDraw replaces CircleImageView's drawing. It shrinks the image radius by two ring widths and
 * strokes both rings in the band this frees. Each stroke is centred on its path, so each ring
 * covers half a width on either side of its radius. For example, at density 2 the width is 6px,
 * and a radius of 100 gives the image 88, the white ring 88 to 94 and the translucent ring 94 to
 * 100.
 */
package com.obrivel.uptourism.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Circular image inside two rings: a white one around the image and a translucent white one
 * outside it.
 */
public class CircleBorderRingsImageView extends CircleImageView {

    private static final int RING_WIDTH_DP = 3;

    private final Paint mInnerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOuterRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRingWidth;

    public CircleBorderRingsImageView(Context context) {
        super(context);
        init();
    }

    public CircleBorderRingsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleBorderRingsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 3dp converted to pixels for this screen's density.
        mRingWidth = RING_WIDTH_DP * getResources().getDisplayMetrics().density;

        mInnerRingPaint.setStyle(Paint.Style.STROKE);
        mInnerRingPaint.setStrokeWidth(mRingWidth);
        mInnerRingPaint.setColor(Color.WHITE);

        mOuterRingPaint.setStyle(Paint.Style.STROKE);
        mOuterRingPaint.setStrokeWidth(mRingWidth);
        // White with alpha 0x80, which is about half opacity.
        mOuterRingPaint.setColor(0x80FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;

        // The image is drawn first, so the rings paint over its edge.
        drawCircleImage(canvas, cx, cy, radius - 2 * mRingWidth);
        canvas.drawCircle(cx, cy, radius - 1.5f * mRingWidth, mInnerRingPaint);
        canvas.drawCircle(cx, cy, radius - 0.5f * mRingWidth, mOuterRingPaint);
    }
}
