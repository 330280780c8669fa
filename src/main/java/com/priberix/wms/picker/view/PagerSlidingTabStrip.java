/*
 * Keeps a row of equal-width text tabs in step with a ViewPager. setViewPager must come before
 * notifyDataSetChanged, and the pager must already have an adapter; it registers the inner
 * listener and builds one tab per page. The listener's scroll callbacks store the current page and
 * the fractional offset, scroll the strip and redraw. onDraw then interpolates the indicator
 * between the current tab and the next one from those two values. Page selection recolors the
 * tabs, and each callback is passed on to the optional delegate listener afterwards.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.graphics.Canvas;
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

import com.priberix.wms.picker.R;

/**
 * One tab per page of a ViewPager, titled with the adapter's page titles, with a line under the
 * selected tab that follows the swipe. Tapping a tab selects its page. notifyTabChanged re-reads
 * the titles of the given tabs after the adapter's titles changed.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indicator thickness: 2 dp in pixels, drawn along the bottom edge.
     */
    private final int indicatorHeight;
    private final int selectedColor;
    private final int normalColor;
    private ViewPager pager;
    /**
     * Receives each page callback after this strip has handled it, so a screen can still follow
     * the pager.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Page whose tab the indicator starts from during a scroll.
     */
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition's tab to the next tab.
     */
    private float currentPositionOffset = 0f;
    /**
     * Tab drawn in the selected color; it changes on page selection, not during the scroll.
     */
    private int selectedPosition = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill the viewport so the weighted tabs stretch across the full width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw by default, and the indicator line is drawn in onDraw.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        selectedColor = getResources().getColor(R.color.colorPrimary);
        normalColor = getResources().getColor(R.color.text_black);
        indicatorPaint.setColor(selectedColor);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        // The indicator and the highlighted tab start at the pager's current page.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /** Rebuilds all tabs from the adapter. */
    public void notifyDataSetChanged() {
        // Full rebuild, in which tab index i stays page index i.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        updateTabStyles();
    }

    /** Re-reads the titles of the given tabs from the adapter. */
    public void notifyTabChanged(int... positions) {
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        // A page count that differs from the tab count means pages were added or removed, so
        // patching titles is not enough and all tabs are rebuilt.
        if (adapter.getCount() != tabsContainer.getChildCount()) {
            notifyDataSetChanged();
            return;
        }
        for (int position : positions) {
            // Positions outside the current tabs are ignored.
            if (position >= 0 && position < tabsContainer.getChildCount()) {
                ((TextView) tabsContainer.getChildAt(position)).setText(adapter.getPageTitle(position));
            }
        }
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per tab, so each tab selects its own page; onPageSelected
                // then updates the colors.
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives each tab an equal share of the container's width.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedPosition ? selectedColor : normalColor);
        }
    }

    /**
     * Scrolls so the tab's left edge plus offset sits at the strip's left edge;
     * HorizontalScrollView clamps scrollTo to the scrollable range.
     */
    private void scrollToChild(int position, int offset) {
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // During a swipe, both edges move linearly toward the next tab. For offset 0.25, a tab at
        // 0–100 and the next at 100–200 give left 25 and right 125.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // A bar indicatorHeight pixels tall along the bottom edge, between the interpolated edges.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager reports the page left of the visible area and the fraction scrolled toward
            // the next one.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Skips scrolling for pages that have no tab.
            if (position < tabsContainer.getChildCount()) {
                // The pixel offset is the fraction times this tab's width, so the strip scrolls in
                // step with the swipe.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the colors follow selection; the indicator keeps following the scroll
            // callbacks.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // At rest, snap to the pager's current item with zero offset, so the indicator covers
            // exactly one tab.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToChild(currentPosition, 0);
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
