package com.velsadex.demo.frame.util;

import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.velsadex.demo.frame.widget.DividerDecoration;

public class ViewUtil {

  /**
   * Only VISIBLE counts; INVISIBLE and GONE both give false.
   */
  public static boolean isVisible(View view) {
    return view.getVisibility() == View.VISIBLE;
  }

  public static void show(View view) {
    if (view != null) {
      view.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Accepts a view not created yet.
   */
  public static void hide(View view) {
    if (view != null) {
      view.setVisibility(View.GONE);
    }
  }

  /**
   * Sizes one compound drawable to a square; index 0 to 3 is left, top, right, bottom.
   */
  public static void setDrawableSize(TextView textView, int index, int sizePx) {
    Drawable[] drawables = textView.getCompoundDrawables();
    // An empty slot is left empty, and index must be 0 to 3.
    if (drawables[index] != null) {
      drawables[index].setBounds(0, 0, sizePx, sizePx);
      // New bounds show only once the drawables are set again; setCompoundDrawables keeps the
      // bounds they carry.
      textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
  }

  /**
   * Sizes the compound drawables from width and height pairs for left, top, right and bottom; a
   * drawable whose pair has a 0 keeps its size.
   */
  public static void setDrawableBoundsArray(TextView textView, int[] sizes) {
    Drawable[] drawables = textView.getCompoundDrawables();
    for (int i = 0; i < 4; i++) {
      // sizes holds 8 values, width and height for each side in turn: {0,0, 24,24, 0,0, 0,0} sizes
      // only the top drawable, to 24 by 24.
      if (drawables[i] != null && sizes[i * 2] > 0 && sizes[i * 2 + 1] > 0) {
        drawables[i].setBounds(0, 0, sizes[i * 2], sizes[i * 2 + 1]);
      }
    }
    // Called even when no size changed, so the text view lays out with the drawables' current
    // bounds.
    textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
  }

  /**
   * Turns the list's item animations off, so changed rows are redrawn in place without a flash.
   */
  public static void resetItemAnimator(RecyclerView recyclerView) {
    recyclerView.setItemAnimator(null);
  }

  /**
   * Clips the view to its bounds with rounded corners.
   */
  public static void setRoundCorners(View view, final int radiusPx) {
    // Outline clipping exists only from API 21; below that the corners stay square.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      view.setOutlineProvider(new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
          // The view's size is read each time the outline is asked for, so the corners follow
          // later resizes.
          outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radiusPx);
        }
      });
      view.setClipToOutline(true);
    }
  }

  /**
   * Leaves an empty gap of spacePx between the rows of a vertical list.
   */
  public static void addItemSpacing(RecyclerView recyclerView, int spacePx) {
    DividerDecoration decoration = new DividerDecoration(RecyclerView.VERTICAL);
    decoration.setThickness(spacePx);
    // A transparent divider draws nothing, so only its thickness shows as the gap.
    decoration.setColor(Color.TRANSPARENT);
    recyclerView.addItemDecoration(decoration);
  }

  /**
   * Scrolls the list to the position after the delay; a list not created yet is skipped.
   */
  public static void scrollToPositionDelayed(final RecyclerView recyclerView, final int position, long delayMillis) {
    if (recyclerView == null) {
      return;
    }
    recyclerView.postDelayed(new Runnable() {
      @Override
      public void run() {
        recyclerView.scrollToPosition(position);
      }
    }, delayMillis);
  }

  /**
   * Whether the event lies inside the view on screen; a null event counts as outside.
   */
  public static boolean isTouchInside(MotionEvent event, View view) {
    if (event == null) {
      return false;
    }
    // location receives the x and then the y of the view's top-left corner on screen.
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    // Raw coordinates are measured on the screen, like getLocationOnScreen; getX and getY would be
    // relative to the view that got the event.
    float x = event.getRawX();
    float y = event.getRawY();
    // Right and bottom edges are exclusive: a view at x 100 with width 50 takes x 150 as outside.
    return x >= location[0] && x < location[0] + view.getWidth()
        && y >= location[1] && y < location[1] + view.getHeight();
  }
}
