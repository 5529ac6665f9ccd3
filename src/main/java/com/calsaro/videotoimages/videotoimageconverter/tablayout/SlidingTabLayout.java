/*
 * Mirrors a ViewPager as a row of title TextViews inside the inner TabStrip, which also draws the
 * indicator and dividers. setViewPager registers PageListener and builds the tabs from the
 * adapter. PageListener passes the position and offset to TabStrip, which highlights the tab and
 * slides the indicator. Tapping a tab sets the pager's current item. The tabs are rebuilt only in
 * setViewPager and setDistributeEvenly, so later adapter changes need one of those calls again.
 */
package com.calsaro.videotoimages.videotoimageconverter.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tab titles, one per page of a ViewPager. Tapping a title shows its page, and an
 * indicator under the titles follows the page on screen.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {

        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to at least the view's width, so weighted tabs can
        // share it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        // HorizontalScrollView holds a single child, so all tabs live in this strip.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new PageListener());
        populateTabStrip();
    }

    /**
     * With true, the tabs share the strip's width equally.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
        populateTabStrip();
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    private void populateTabStrip() {
        // Clearing first keeps a rebuild from duplicating tabs. Without a pager or adapter, the
        // strip stays empty.
        tabStrip.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new TabClickListener(i));
            // Zero width with weight 1 gives each tab an equal share. Otherwise each tab is as
            // wide as its text.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tabStrip.addView(tab, params);
        }
        // Puts the highlight and indicator on the current page before any scroll callback arrives.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    private int dp(int value) {
        // The result is truncated to an int: at density 2, dp(12) is 24 px of padding and dp(3) is
        // a 6 px indicator.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    class TabClickListener implements View.OnClickListener {

        private final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }
    }

    class PageListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageScrolled(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // A selection made without a drag still snaps the indicator to the new tab.
            tabStrip.onPageScrolled(position, 0f);
        }
    }

    /**
     * Holds the tab views and draws the indicator under the shown tab, sliding it while a page
     * is dragged, and a divider between tabs.
     */
    class TabStrip extends LinearLayout {

        TabColorizer colorizer;
        private final Paint paint = new Paint();
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw unless this flag is cleared, and the indicator and
            // dividers are drawn there.
            setWillNotDraw(false);
        }

        void onPageScrolled(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            // The highlight switches after half the swipe. For example, position 1 at offset 0.6
            // selects tab 2.
            int shown = positionOffset > 0.5f ? position + 1 : position;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == shown);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            // Null when the strip has no tabs or the position is past the last one.
            if (selected == null) {
                return;
            }
            int left = selected.getLeft();
            int right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                // Example: a tab starting at 0 with the next at 200 and offset 0.25 puts the
                // indicator's left edge at 50.
                left = (int) (left + selectionOffset * (next.getLeft() - left));
                right = (int) (right + selectionOffset * (next.getRight() - right));
            }
            paint.setColor(colorizer != null ? colorizer.getIndicatorColor(selectedPosition) : Color.WHITE);
            // A 3 dp bar along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - dp(3), right, getHeight(), paint);
            // Only the n − 1 gaps between tabs get a 2 px divider, over the middle half of the
            // height.
            for (int i = 0; i < getChildCount() - 1; i++) {
                View tab = getChildAt(i);
                paint.setColor(colorizer != null ? colorizer.getDividerColor(i) : Color.GRAY);
                canvas.drawRect(tab.getRight() - 1, getHeight() / 4, tab.getRight() + 1, getHeight() * 3 / 4, paint);
            }
        }
    }
}
