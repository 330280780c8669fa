/*
 * Item decoration for grid and staggered-grid RecyclerViews that leaves spacing to the right of
 * and below items and paints the theme's list divider along each visible child. getItemOffsets
 * reads the span count and the adapter item count, then uses isLastRow and isLastColumn to drop
 * the bottom or right gap at the grid edge. onDraw paints a horizontal strip under each child,
 * then a vertical strip to its right. The divider drawable is read from the context theme once, in
 * the constructor.
 */
package com.priberix.wms.picker.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Grid 分割线
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The single theme attribute looked up: the platform list divider drawable.
     */
    private final int[] attrs = new int[] {
        android.R.attr.listDivider
    };

    private Drawable divider;

    /**
     * Gap in pixels that getItemOffsets adds to the right of and below items.
     */
    private int spacing;

    public GridDividerItemDecoration(Context context, int spacing) {
        this.spacing = spacing;

        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs);
        divider = styledAttributes.getDrawable(0);
        // The drawable is read before the TypedArray is recycled, because a recycled TypedArray
        // must not be used.
        styledAttributes.recycle();
    }

    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager)layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // With 3 spans, positions 2, 5 and 8 end a row, because pos + 1 is then a multiple of
            // 3.
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager)layoutManager).getOrientation();
            // 纵向滚动
            if (orientation == 1) {
                if ((pos + 1) % spanCount == 0) // 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                // For a horizontally scrolling staggered grid, the count is rounded down to a
                // multiple of spanCount. Example: 10 items in 3 spans round down to 9, so position
                // 9 counts as the last column.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount) return true;
                // 如果是最后一列，则不需要绘制右边
            }
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Rounds the item count down to a multiple of spanCount, and positions at or past that
            // value are in the last row. Example: 7 items in 3 spans give 6, so only position 6 is
            // last.
            childCount = childCount - childCount % spanCount;
            if (pos >= childCount) return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager)layoutManager).getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == 1) {
                childCount = childCount - childCount % spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount) return true;
            } else
            // StaggeredGridLayoutManager 且横向滚动
            {
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // The adapter item count decides the edges, not the number of visible children, since
        // itemPosition is a position in the adapter.
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter()
            .getItemCount();
        // The last-row check runs first, so an item that is in both the last row and the last
        // column still keeps its right gap.
        if (isLastRow(parent, itemPosition, spanCount, childCount)) // 如果是最后一行，则不需要绘制底部
        {
            // Rect order is left, top, right, bottom, so last-row items keep only the right gap.
            outRect.set(0, 0, spacing, 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) // 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, spacing);
        } else {
            outRect.set(0, 0, spacing, spacing);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Both passes walk only the attached children, so lines are drawn just for items currently
        // laid out.
        drawHorizontal(c, parent);
        drawVertical(c, parent);

    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // The strip under a child is extended by one divider width to the right so it meets
            // the vertical strip at the corner.
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // The vertical strip starts at the child's right margin edge and spans the child's
            // height, including its vertical margins.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
