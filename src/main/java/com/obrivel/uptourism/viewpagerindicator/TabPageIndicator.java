/*
 * Builds one TextView tab per ViewPager page inside a horizontal LinearLayout held by this scroll
 * view, and keeps the selection in step with the pager. A tap sets the pager's current item. The
 * pager's onPageSelected then comes back through setCurrentItem, which marks that tab selected,
 * scrolls it toward the centre and redraws. dispatchDraw paints an underline under the tab at
 * mSelectedTabIndex after the children are drawn. setViewPager must come before
 * notifyDataSetChanged, because the rebuild reads the pager's adapter.
 */
package com.obrivel.uptourism.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs, one per ViewPager page, titled by the adapter's page titles and, for
 * an IconPagerAdapter, with the page icon. Tapping a tab opens its page; the current page's tab is
 * selected and underlined.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int TAB_PADDING_DP = 12;
    private static final int UNDERLINE_DP = 3;

    private LinearLayout mTabLayout;
    private final Paint mUnderlinePaint = new Paint();
    private int mTabPadding;
    private int mUnderlineHeight;

    private ViewPager mViewPager;
    private int mSelectedTabIndex;

    public TabPageIndicator(Context context) {
        super(context);
        init(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        // Pixel sizes are truncated. At density 1.5, 12 dp is 18 px and 3 dp is 4.5, which
        // truncates to 4 px.
        mTabPadding = (int) (TAB_PADDING_DP * density);
        mUnderlineHeight = (int) (UNDERLINE_DP * density);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the tab row to the full width when the tabs are narrower than the
        // view. The weight of 1 on each tab then shares out the extra space.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from any previous pager, so its page changes no longer move these tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Cleared first so that a rebuild never duplicates tabs. Without an adapter the row stays
        // empty.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // Icons are used only when the adapter also implements IconPagerAdapter. Otherwise 0 is
        // passed, which means no icon.
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            int iconResId = iconAdapter != null ? iconAdapter.getIconResId(i) : 0;
            // A null title becomes an empty tab label.
            addTab(i, title != null ? title : "", iconResId);
        }
        // New tabs start unselected, so the pager's current page is applied again.
        setCurrentItem(mViewPager.getCurrentItem());
    }

    private void addTab(final int index, CharSequence title, int iconResId) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setPadding(mTabPadding, mTabPadding, mTabPadding, mTabPadding);
        if (iconResId != 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
            tab.setCompoundDrawablePadding(mTabPadding / 2);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only moves the pager. The tab selection follows through this view's
                // onPageSelected listener.
                mViewPager.setCurrentItem(index);
            }
        });
        mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void setCurrentItem(int item) {
        // The index is stored even when it is out of range. dispatchDraw checks it before drawing.
        mSelectedTabIndex = item;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View tab = mTabLayout.getChildAt(i);
            tab.setSelected(i == item);
            if (i == item) {
                scrollToTab(tab);
            }
        }
        invalidate();
    }

    private void scrollToTab(final View tab) {
        // Posting defers the scroll until after layout, so getLeft and getWidth return measured
        // values.
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab. In a 400 px view, a 100 px tab at left 500 scrolls to 350,
                // which puts the tab's centre at 550 = 350 + 200.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Skips the underline when there are no tabs or the stored index is out of range.
        if (mSelectedTabIndex < 0 || mSelectedTabIndex >= mTabLayout.getChildCount()) {
            return;
        }
        View tab = mTabLayout.getChildAt(mSelectedTabIndex);
        if (tab instanceof TextView) {
            // The underline takes the tab's current text colour, which may depend on its selected
            // state.
            mUnderlinePaint.setColor(((TextView) tab).getCurrentTextColor());
        }
        // Drawn after super.dispatchDraw, so it sits on top of the tabs along the bottom edge,
        // mUnderlineHeight tall.
        canvas.drawRect(tab.getLeft(), getHeight() - mUnderlineHeight, tab.getRight(), getHeight(), mUnderlinePaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
