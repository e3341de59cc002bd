/*
 * Extends AppBarLayout.Behavior so that, once a non-touch nested scroll has reached the bar, a new
 * touch on the bar stops nested scrolling from moving it. onNestedPreScroll records the non-touch
 * scroll, onInterceptTouchEvent turns it into a block, and onStopNestedScroll clears both flags.
 */
package com.velsadex.demo.frame.widget;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

public class FlingAppBarBehavior extends AppBarLayout.Behavior {

  private boolean flingInProgress;
  private boolean scrollBlocked;

  @Override
  public void onStopNestedScroll(CoordinatorLayout coordinatorLayout,
                AppBarLayout appBarLayout,
                View target,
                int type) {
    super.onStopNestedScroll(coordinatorLayout, appBarLayout, target, type);
    flingInProgress = false;
    scrollBlocked = false;
  }

  @Override
  public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                AppBarLayout appBarLayout,
                View target,
                int dxConsumed,
                int dyConsumed,
                int dxUnconsumed,
                int dyUnconsumed,
                int type) {
    if (scrollBlocked) {
      // consume without scrolling
    } else {
      super.onNestedScroll(coordinatorLayout, appBarLayout, target, dxConsumed, dyConsumed,
          dxUnconsumed, dyUnconsumed, type);
    }
  }

  @Override
  public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                AppBarLayout appBarLayout,
                View target,
                int dx,
                int dy,
                int[] consumed,
                int type) {
    if (type == ViewCompat.TYPE_NON_TOUCH) {
      flingInProgress = true;
    }
    // Skipping super leaves consumed unchanged, so the scrolling child keeps the whole delta while
    // the bar stays put.
    if (scrollBlocked) {
      // consume without scrolling
    } else {
      super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed, type);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, MotionEvent ev) {
    // Reset on each intercepted event, so the block lasts only while flingInProgress stays true,
    // and only onStopNestedScroll clears that.
    scrollBlocked = false;
    if (flingInProgress) {
      // a non-touch fling is running: block nested scrolling until it stops
      scrollBlocked = true;
    }
    return super.onInterceptTouchEvent(coordinatorLayout, appBarLayout, ev);
  }

}
