/*
 * Draws one-pixel vertical lines over a RecyclerView's visible children: one along the left edge
 * of each child and one along the right edge of the last child in layout order. Side-by-side
 * children therefore get a line before each item and one after the last. The fields are scratch
 * values reused on every draw pass.
 */
package com.velsadex.classlive.view.widget.monitor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 左右两边缝隙的分隔线
 */
public class ColumnDividerDecoration extends RecyclerView.ItemDecoration {

    private int top;
    private int left;
    private int bottom;
    private int right;
    private int dividerWidth;
    private Paint paint;
    /**
     * After the loop this still holds the last child, which the right-edge line uses.
     */
    private View currentChild;
    private int childCount;

    public ColumnDividerDecoration() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#66000000"));
        paint.setStyle(Paint.Style.FILL);
        dividerWidth = 1;
    }

    /**
     * onDrawOver runs after the children are drawn, so the lines sit on top of the item content.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            currentChild = parent.getChildAt(i);

            top = currentChild.getTop();
            bottom = currentChild.getBottom();

            // draw divider on the left side
            left = currentChild.getLeft();
            // A child whose left edge is at x = 100 gets a rectangle from x 100 to 101 spanning
            // its full height.
            right = left + dividerWidth;
            c.drawRect(left, top, right, bottom, paint);
        }

        // Without children the loop never sets currentChild, so the right-edge line is skipped.
        if (childCount > 0) {
            top = currentChild.getTop();
            bottom = currentChild.getBottom();

            // draw divider on the right side of the last view
            right = currentChild.getRight();
            left = right - dividerWidth;
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
