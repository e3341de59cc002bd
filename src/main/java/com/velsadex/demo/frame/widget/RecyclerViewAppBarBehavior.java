/*
 * Extends AppBarLayout.Behavior to pass a fling between the app bar and a RecyclerView. A fast
 * upward swipe on the bar, or a positive nested pre-fling, starts a ScrollerCompat fling toward
 * the collapsed offset and records the bar in appBarLayout. When setTopAndBottomOffset later sees
 * full collapse, the scroller's remaining speed goes to the RecyclerView. onNestedFling attaches a
 * FlingScrollListener that calls it again once a list flung toward its start returns to zero
 * tracked offset. nestedFling and scrollBlocked freeze the bar when a touch lands during a
 * non-touch fling.
 */
package com.velsadex.demo.frame.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class RecyclerViewAppBarBehavior extends AppBarLayout.Behavior {

  /**
   * Created only by the Context/AttributeSet constructor. With the no-argument constructor it
   * stays null, so flingScroller does nothing, the collapse hand-off never runs and no drag
   * callback is set.
   */
  private ScrollerCompat scroller;
  /**
   * Non-null while a collapse fling started here is tracked. onNestedPreFling starts one only when
   * it is null. It is cleared at full collapse or when a non-touch nested scroll stops.
   */
  private AppBarLayout appBarLayout;
  /**
   * The last RecyclerView seen by onNestedFling; it receives the hand-off fling.
   */
  private RecyclerView recyclerView;
  /**
   * One listener per RecyclerView, so each list is subscribed only once however many flings it
   * sees.
   */
  private Map<RecyclerView, FlingScrollListener> listeners = new HashMap<>();
  private VelocityTracker velocityTracker;
  private boolean stopPending;
  /**
   * Set when a fling starts and cleared at hand-off, including by FlingScrollListener, which reads
   * it before re-flinging.
   */
  private boolean flingPending;
  private boolean nestedFling;
  private boolean scrollBlocked;

  public RecyclerViewAppBarBehavior() {
    super();
  }

  public RecyclerViewAppBarBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);

    setupScroller(context);
  }

  /**
   * Depth-first search in child order that returns the first RecyclerView descendant, or null.
   * viewGroup itself is not tested.
   */
  private RecyclerView findRecyclerView(ViewGroup viewGroup) {
    RecyclerView rv = null;

    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View v = viewGroup.getChildAt(i);

      if (v instanceof RecyclerView) {
        rv = (RecyclerView) v;
        break;
      } else if (v instanceof ViewGroup) {
        rv = findRecyclerView((ViewGroup) v);
        if (rv != null) {
          break;
        }
      }
    }

    return rv;
  }

  /**
   * Only the scroller's state changes; this class never moves the bar from it and reads it only
   * for its remaining speed. For example, offset -100, range 300 and velocity -1999.6 start at y
   * -100 with velocity -2000, clamped to -300..0.
   */
  private void flingScroller(int minOffset, int maxOffset, float velocity) {
    if (scroller == null) {
      return;
    }
    scroller.fling(
        0, // startX
        getTopAndBottomOffset(), // startY
        0, // velocityX
        Math.round(velocity), // velocityY
        0, // minX
        0, // maxX
        minOffset, // minY
        maxOffset // maxY
    );
  }

  private void setupScroller(Context context) {
    if (scroller == null) {
      scroller = ScrollerCompat.create(context);
    }
    // canDrag always returns true, so the bar can be dragged by touch in every state.
    setDragCallback(new AppBarLayout.Behavior.DragCallback() {
      @Override
      public boolean canDrag(AppBarLayout appBarLayout) {
        return true;
      }
    });
  }


  @Override
  public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                AppBarLayout child,
                View target,
                int dxConsumed,
                int dyConsumed,
                int dxUnconsumed,
                int dyUnconsumed,
                int type) {
    if (scrollBlocked) {
      // consume without scrolling
    } else {
      super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
          dxUnconsumed, dyUnconsumed, type);
    }
  }

  @Override
  public void onStopNestedScroll(CoordinatorLayout coordinatorLayout,
                AppBarLayout appBarLayout,
                View target,
                int type) {
    super.onStopNestedScroll(coordinatorLayout, appBarLayout, target, type);
    nestedFling = false;
    scrollBlocked = false;
    if (type == ViewCompat.TYPE_NON_TOUCH) {
      // The nested fling is over, whether or not it collapsed the bar: the next may start anew.
      this.appBarLayout = null;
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
    // A non-touch type marks a fling, which onAppBarInterceptTouchEvent turns into a block.
    if (type == ViewCompat.TYPE_NON_TOUCH) {
      nestedFling = true;
    }
    if (scrollBlocked) {
      // consume without scrolling
    } else {
      super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed, type);
    }
  }

  @Override
  public boolean setTopAndBottomOffset(int top) {
    // The hand-off needs a tracked collapse fling, a known RecyclerView and a scroller, and fires
    // only at exactly full collapse, -getTotalScrollRange().
    if (recyclerView != null && appBarLayout != null && scroller != null) {
      if (top == -appBarLayout.getTotalScrollRange()) {
        if (scroller.computeScrollOffset()) {
          // computeScrollOffset advances the scroller to now and returns false once it has
          // finished; in that case nothing is passed on. getCurrVelocity is a speed, so the list
          // is flung forward at 40 percent of it: 2500 becomes fling(0, 1000).
          recyclerView.fling(0, (int) (scroller.getCurrVelocity() * 0.4f));
          flingPending = false;
        }
        // Clearing appBarLayout and aborting the scroller make the hand-off happen once per
        // collapse fling.
        appBarLayout = null;
        scroller.abortAnimation();
      }

    }

    // The offset is applied in every case; the block above only adds the hand-off.
    return super.setTopAndBottomOffset(top);
  }


  public boolean onAppBarTouchEvent(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, MotionEvent event) {
    switch (MotionEventCompat.getActionMasked(event)) {
      case MotionEvent.ACTION_DOWN:
        activePointerId = event.getPointerId(0);
        // A tracker is created on DOWN only if none exists. MOVE events reach it through the
        // addMovement after the switch.
        if (velocityTracker == null) {
          velocityTracker = VelocityTracker.obtain();
          velocityTracker.addMovement(event);
        }
        if (stopPending) {
          onStopNestedScroll(coordinatorLayout, appBarLayout, recyclerView);
          stopPending = false;
        }
        break;
      case MotionEvent.ACTION_UP:
        if (velocityTracker != null) {
          velocityTracker.addMovement(event);
          // Units of 1000 give velocity in pixels per second.
          velocityTracker.computeCurrentVelocity(1000);
          float yVelocity = VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
          // A negative velocity is an upward swipe, which moves the scroller toward the collapsed
          // offset. The collapse fling starts only if the bar is not already fully collapsed.
          if (yVelocity < 0 && appBarLayout.getTop() > -appBarLayout.getTotalScrollRange()) {
            this.appBarLayout = appBarLayout;
            // The fling starts from the behavior's current offset. For example, offset -40 with
            // range 200 flings from -40 toward -200.
            flingScroller(-appBarLayout.getTotalScrollRange(), 0, yVelocity);
            flingPending = true;
          } else {
            flingPending = false;
          }
          // Recycled and nulled on UP, so the addMovement after the switch is skipped and the next
          // DOWN gets a fresh tracker.
          velocityTracker.recycle();
          velocityTracker = null;
          activePointerId = MotionEvent.INVALID_POINTER_ID;
        }
        break;
    }

    if (velocityTracker != null) {
      velocityTracker.addMovement(event);
    }

    // super still performs the drag; this method only watches the gesture.
    return super.onTouchEvent(coordinatorLayout, appBarLayout, event);
  }

  /**
   * Pointer whose velocity is read on UP; it is set on DOWN and reset after UP.
   */
  private int activePointerId;

  @Override
  public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, float velocityX, float velocityY) {
    boolean flingConsumed = false;

    // A collapse starts only if none is tracked and the bar is not already fully collapsed.
    // onNestedFling then runs with consumed false.
    if (velocityY > 0 && appBarLayout.getTop() > -appBarLayout.getTotalScrollRange()
        && this.appBarLayout == null) {
      this.appBarLayout = appBarLayout;
      // A positive nested velocity collapses the bar, toward the negative offsets.
      flingScroller(-appBarLayout.getTotalScrollRange(), 0, -velocityY);
      flingConsumed = onNestedFling(coordinatorLayout, appBarLayout, target, velocityX, velocityY, false);
    } else {
      flingConsumed = super.onNestedPreFling(coordinatorLayout, appBarLayout, target, velocityX, velocityY);
    }

    return flingConsumed;
  }

  @Override
  public boolean onNestedFling(CoordinatorLayout coordinatorLayout,
                   AppBarLayout abl,
                   View target,
                   float velocityX,
                   float velocityY,
                   boolean consumed) {
    // Resolves target as follows: the target itself, its first RecyclerView descendant, or the
    // target unchanged, which skips the block below.
    View recyclerView = target instanceof RecyclerView ? target
        : target instanceof ViewGroup ? findRecyclerView((ViewGroup) target) : null;

    if (recyclerView == null) {
      recyclerView = target;
    }

    if (recyclerView instanceof RecyclerView) {
      RecyclerView rv = (RecyclerView) recyclerView;
      this.recyclerView = rv;
      if (listeners.get(rv) == null) {
        FlingScrollListener flingScrollListener = new FlingScrollListener(coordinatorLayout, abl, this);
        listeners.put(rv, flingScrollListener);
        rv.addOnScrollListener(flingScrollListener);
      }
      // Damped to 60 percent before it is stored and before super sees it, so -2000 becomes -1200.
      velocityY *= .6f;
      listeners.get(rv).setFlingVelocity(velocityY);

      flingPending = true;
      consumed = true;
      // consumed is forced true, then set back to false when the list's summed dy since the
      // listener was attached is at or below zero.
      if (listeners.get(rv).getScrollOffset() <= 0) {
        consumed = false;
      }
    }

    return super.onNestedFling(coordinatorLayout, abl, recyclerView, velocityX, velocityY, consumed);
  }

  @Override
  public boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, AppBarLayout child, MotionEvent ev) {
    return onAppBarInterceptTouchEvent(coordinatorLayout, child, ev);
  }


  public boolean onAppBarInterceptTouchEvent(CoordinatorLayout coordinatorLayout,
                   AppBarLayout appBarLayout, MotionEvent ev) {
    // Reset on each intercepted event. It stays set only while nestedFling is true, which
    // onNestedPreScroll sets and onStopNestedScroll clears.
    scrollBlocked = false;
    if (nestedFling) {
      // a non-touch fling is running: block nested scrolling until it stops
      scrollBlocked = true;
    }
    return super.onInterceptTouchEvent(coordinatorLayout, appBarLayout, ev);
  }

  @Override
  public boolean onTouchEvent(CoordinatorLayout coordinatorLayout, AppBarLayout child, MotionEvent ev) {
    return onAppBarTouchEvent(coordinatorLayout, child, ev);
  }

  /**
   * Sums one RecyclerView's vertical scroll. When a fling toward the list's start brings that sum
   * to zero or below, it passes the stored velocity to the behavior's onNestedFling.
   */
  private static class FlingScrollListener extends RecyclerView.OnScrollListener {

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout abl;
    private RecyclerViewAppBarBehavior behavior;
    /**
     * Sum of dy since this listener was attached, not the list's absolute position.
     */
    private int scrollOffset;
    private float flingVelocity;
    private boolean dragging;
    /**
     * Stored velocities with a magnitude under 50 are not passed back.
     */
    private int minVelocity = 50;

    public FlingScrollListener(CoordinatorLayout coordinatorLayout,
                               AppBarLayout appBarLayout, RecyclerViewAppBarBehavior behavior) {
      this.coordinatorLayout = coordinatorLayout;
      this.abl = appBarLayout;
      this.behavior = behavior;
    }

    public int getScrollOffset() {
      return scrollOffset;
    }

    public void setFlingVelocity(float flingVelocity) {
      this.flingVelocity = flingVelocity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      // Only DRAGGING counts, so both settling and idle allow the re-fling.
      dragging = newState == RecyclerView.SCROLL_STATE_DRAGGING;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      scrollOffset += dy;
      // If I was flinging and now I've scrolled all the way to the top,
      // end the fling and do the collapse/expand AppBarLayout.
      if (behavior != null
          && behavior.flingPending && scrollOffset <= 0 && !dragging
          && flingVelocity < 0
          && Math.abs(flingVelocity) >= minVelocity && abl != null && coordinatorLayout != null) {
        // Re-entering onNestedFling damps the velocity again, so -1200 arrives as -720 and goes to
        // super with consumed false because scrollOffset is at most zero.
        behavior.onNestedFling(coordinatorLayout, abl, recyclerView, 0, flingVelocity, false);
        // These resets must follow the call, because onNestedFling stores a new velocity and sets
        // flingPending true again. Clearing both afterward makes the re-fling happen once.
        flingVelocity = 0;
        behavior.flingPending = false;
      }
    }
  }
}
