/*
 * Arranges single-line bordered text labels left to right and starts a new row whenever the next
 * label would pass the right edge of the content area. setLables creates one TextView per string
 * and keeps the strings in a parallel list. Child index i and list index i name the same label as
 * long as children are only added here, and getSelectedLables relies on that pairing to map
 * selected children back to their strings. onMeasure and onLayout apply the same row-breaking rule
 * to the visible children: the first computes the size and the second places them. Labels are 6 dp
 * apart and rows 4 dp apart.
 */
package com.priberix.wms.picker.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberix.wms.picker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out small label texts in rows, starting a new row when the next label does not fit.
 */
public class LineBreakLayout extends ViewGroup {
    /**
     * Gap between labels in a row, in pixels: 6 dp, for example 12 px at density 2.
     */
    private final int horizontalSpace;
    /**
     * Gap between rows: 4 dp in pixels.
     */
    private final int verticalSpace;
    /**
     * Texts in the same order as the child views; getSelectedLables looks up a child's text by its
     * index here.
     */
    private final List<String> lables = new ArrayList<>();

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the dp gaps to pixels once; the cast truncates, so 6 dp at density 1.5 gives 9
        // px.
        float density = getResources().getDisplayMetrics().density;
        horizontalSpace = (int) (6 * density);
        verticalSpace = (int) (4 * density);
    }

    /**
     * @param lables     the label texts
     * @param add        true appends them to the labels shown, false replaces those
     * @param selectable true lets a tap toggle a label's selected state
     */
    public void setLables(List<String> lables, boolean add, boolean selectable) {
        // Replacing clears both the text list and the children, so the two start again from index
        // 0 together.
        if (!add) {
            this.lables.clear();
            removeAllViews();
        }
        // A null list after a replace leaves the layout empty; after an append it changes nothing.
        if (lables == null) {
            return;
        }
        // Each text goes into the list and becomes a child in the same step, which keeps index i
        // of both matched.
        for (String lable : lables) {
            this.lables.add(lable);
            addView(createLable(lable, selectable));
        }
    }

    /**
     * Walks the children in order and collects the text at the same index for each child in
     * selected state; it returns an empty list when nothing is selected.
     */
    public List<String> getSelectedLables() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selected.add(lables.get(i));
            }
        }
        return selected;
    }

    /**
     * Builds one label: 11 sp blue text inside a rounded 2 dp border of the same blue, with 4 dp
     * side padding and 1 dp top and bottom padding.
     */
    private TextView createLable(String text, boolean selectable) {
        float density = getResources().getDisplayMetrics().density;
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setSingleLine(true);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        int color = getResources().getColor(R.color.common_blue);
        view.setTextColor(color);
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(2 * density);
        // The stroke is at least 1 px, so densities below 1 still draw a visible border.
        border.setStroke(Math.max(1, (int) density), color);
        view.setBackground(border);
        view.setPadding((int) (4 * density), (int) (1 * density), (int) (4 * density), (int) (1 * density));
        // Only selectable labels get a click listener; the others ignore taps.
        if (selectable) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the selection, then fills the border drawable with translucent blue
                    // while selected, or with color 0 (fully transparent) when not. The cast holds
                    // because each label's background is the GradientDrawable set above.
                    v.setSelected(!v.isSelected());
                    ((GradientDrawable) v.getBackground()).setColor(v.isSelected()
                            ? getResources().getColor(R.color.common_blue_transparent_50) : 0);
                }
            });
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width gives no limit, so all labels go on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A label starts a new row only when the row already holds a label and this one plus a
            // gap would overflow. A label wider than the content area still gets a row of its own.
            // Example: content width 100, gap 6, row at 60, next label 40: 60 + 6 + 40 = 106 >
            // 100, so it wraps.
            if (lineWidth > 0 && lineWidth + horizontalSpace + w > contentWidth) {
                // The finished row's height plus the row gap is added to the total; the last row
                // is added after the loop, without a trailing gap.
                totalHeight += lineHeight + verticalSpace;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? horizontalSpace : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            // usedWidth tracks the widest row, so the view can wrap its content narrower than the
            // limit.
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        totalHeight += lineHeight;
        // resolveSize caps the wanted size at an AT_MOST limit and replaces it with an EXACTLY
        // size.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge of the content area in this view's own coordinates, which are the ones
        // child.layout takes.
        int contentRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap test as in onMeasure: x past the left padding means the row already has a
            // label. x already includes the previous label's trailing gap, so x + w against
            // contentRight compares lineWidth + gap + w against the content width.
            if (x > getPaddingLeft() && x + w > contentRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // Moves past the label and one gap; that gap is dropped if the next label wraps.
            x += w + horizontalSpace;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
