/*
 * Draws solid dividers between RecyclerView items. getItemOffsets reserves thickness pixels after
 * each item except the adapter's last. onDrawOver then paints a rectangle into that gap for every
 * visible child: horizontal bars for a vertical list and vertical bars for a horizontal one. Color
 * and thickness can change after construction. The paint holds the color, and thickness is read on
 * each layout and draw.
 */
package com.velsadex.demo.frame.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

  private final Paint paint;
  private int orientation;
  private int color;
  private int thickness;

  public DividerDecoration(int orientation) {
    super();
    setOrientation(orientation);
    color = Color.GRAY;
    thickness = 3;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(color);
  }

  /**
   * Only RecyclerView.HORIZONTAL or VERTICAL is accepted. Any other value throws
   * IllegalArgumentException and keeps the previous orientation.
   */
  public void setOrientation(int orientation) {
    switch (orientation) {
      case RecyclerView.HORIZONTAL:
      case RecyclerView.VERTICAL:
        break;
      default:
        throw new IllegalArgumentException("invalid orientation");
    }
    this.orientation = orientation;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    if (orientation == RecyclerView.VERTICAL) {
      if (!isLastItem(parent, view)) {
        // The gap goes below the item for a vertical list and to its right for a horizontal one.
        // The last item is given no offset.
        outRect.set(0, 0, 0, thickness);
      }
    } else {
      if (!isLastItem(parent, view)) {
        outRect.set(0, 0, thickness, 0);
      }
    }
  }

  private static boolean isLastItem(RecyclerView parent, View child) {
    // Compares the child's adapter position with the last index; for example, position 9 of 10
    // items is last. NO_POSITION (-1) matches only when the item count is 0. Needs a non-null
    // adapter.
    return parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1;
  }

  public void setColor(int color) {
    this.color = color;
    paint.setColor(color);
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    if (orientation == RecyclerView.VERTICAL) {
      drawHorizontalDividers(c, parent);
    } else {
      drawVerticalDividers(c, parent);
    }
  }

  /**
   * Nothing is invalidated here, so the new thickness shows only after the next layout and draw.
   */
  public void setThickness(int thickness) {
    this.thickness = thickness;
  }


  public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();

    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      if (isLastItem(parent, child)) {
        continue;
      }
      final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
      // The bar starts just below the child's bottom margin and fills the gap from getItemOffsets.
      // For example, a child ending at 200 with margin 0 and thickness 3 gets a bar from 200 to
      // 203.
      final int top = child.getBottom() + lp.bottomMargin;
      final int bottom = top + thickness;
      canvas.drawRect(left, top, right, bottom, paint);
    }
  }

  public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
    final int top = parent.getPaddingTop();
    final int bottom = parent.getHeight() - parent.getPaddingBottom();

    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      if (isLastItem(parent, child)) {
        continue;
      }
      final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
      // Mirrors the horizontal case along x, using the column reserved to the right of the child's
      // margin.
      final int left = child.getRight() + lp.rightMargin;
      final int right = left + thickness;
      canvas.drawRect(left, top, right, bottom, paint);
    }
  }

}
