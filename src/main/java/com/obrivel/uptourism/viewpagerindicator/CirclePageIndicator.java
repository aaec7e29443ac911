/*
 * Draws one dot per page of a bound ViewPager and fills the current page's dot brighter than the
 * others. setViewPager registers this view as the pager's page-change listener and reads the
 * starting page. onPageSelected then stores the new page and redraws. Measuring and drawing both
 * derive from mRadius: each dot is one diameter wide, and dots are one radius apart.
 */
package com.obrivel.uptourism.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Converted to pixels in init using the screen density.
     */
    private static final float RADIUS_DP = 4f;

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;

    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        super(context);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // At density 2.0 this gives an 8 px radius.
        mRadius = RADIUS_DP * getResources().getDisplayMetrics().density;
        mPagePaint.setStyle(Paint.Style.FILL);
        // Half-transparent white (alpha 0x80) for dots other than the current one.
        mPagePaint.setColor(0x80FFFFFF);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from any previous pager, so that pager no longer moves these dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        // requestLayout is needed because the page count, and so the width, may change. invalidate
        // redraws the dots.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        // With no pager or adapter the count is 0, so the measured width is only the padding and
        // nothing is drawn.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 3 pages at radius 8 with no padding: 3*16 + 2*8 = 64 px wide and 16 + 1 = 17 px
        // tall. The Math.max call keeps zero pages from giving a negative gap.
        int count = getPageCount();
        // each dot takes a diameter, with a radius between dots
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mRadius);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        // resolveSize applies the parent's exact or at-most limit to the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The distance between centres is one diameter plus one radius of gap.
        float step = 3 * mRadius;
        float rowWidth = count * 2 * mRadius + (count - 1) * mRadius;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Centres the row in the padded area, and the added mRadius moves from the row's left edge
        // to the first dot's centre. For a width of 100 and a 64 px row: (100-64)/2 + 8 = 26, so
        // the centres fall at 26, 50 and 74.
        float startX = getPaddingLeft() + (contentWidth - rowWidth) / 2f + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, mRadius, i == mCurrentPage ? mSelectedPaint : mPagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a completed selection moves the filled dot, because scroll progress is ignored.
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
