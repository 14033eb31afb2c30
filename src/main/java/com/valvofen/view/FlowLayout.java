/*
 * A view group that wraps its children into rows. onMeasure and onLayout walk the visible children
 * with the same wrap rule, so the positions laid out match the size that was measured. A child
 * wraps when its row already holds a child and its right edge would pass the right padding, so an
 * oversized child still gets a row of its own. Both spacing setters request a new layout.
 */
package com.valvofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when one does not fit; childSpacing
 * goes between children, rowSpacing between rows.
 */
public class FlowLayout extends ViewGroup {
    private int childSpacing;
    private int rowSpacing;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildSpacing(int childSpacing) {
        this.childSpacing = childSpacing;
        requestLayout();
    }

    public void setRowSpacing(float rowSpacing) {
        // Fractional spacing is truncated toward zero, so 7.9 becomes 7.
        this.rowSpacing = (int) rowSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        // With an unspecified width the limit is effectively infinite, so measurement keeps every
        // child on one row.
        int maxRight = bounded ? widthSize - getPaddingRight() : Integer.MAX_VALUE;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // x > paddingLeft means the row already holds a child. Without this check, a child
            // wider than the row would leave an empty row above it.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + rowSpacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            // widest is taken before the trailing spacing is added, so the last child of the
            // widest row adds no childSpacing to the measured width.
            widest = Math.max(widest, x);
            x += childSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Only an EXACTLY width is kept as given. AT_MOST and UNSPECIFIED use the widest row plus
        // the right padding, which resolveSize then caps under AT_MOST.
        int width = bounded && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? widthSize : widest + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child positions are relative to this view, so the row limit is this view's width minus
        // the right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Example: width 300, padding 10 and spacing 8 with three 100-wide children. The first
            // starts at 10 and the second at 118, ending at 218. The third would end at 326, past
            // 290, so it wraps to x = 10 on the next row.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + rowSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + childSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
