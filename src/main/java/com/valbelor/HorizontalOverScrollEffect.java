/*
 * Adds a rubber-band over-scroll to a view supplied by a callback: when the user drags past the
 * first or last position, the drawn content shifts sideways, and it is animated back afterwards.
 * Touch events pass through onInterceptTouchEvent and onTouchEvent, which detect a drag at an edge
 * from the callback's positions, set state to OVER_SCROLL_START or OVER_SCROLL_END and accumulate
 * overScrollOffset. On release, or on onScrolled, the offset is handed to a PathAnimator. Each
 * frame, draw pulls the animated value, translates the canvas through the edge drawer and has the
 * callback paint the content. The host must route its touch, scroll and draw calls here for the
 * effect to appear.
 */
package com.valbelor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class HorizontalOverScrollEffect {

    /**
     * The default drawer keeps the base behaviour: a translation scaled by 0.36 and no edge
     * decoration.
     */
    private static final HorizontalEdgeDrawer DEFAULT_DRAWER = new HorizontalEdgeDrawer() {};

    private final View view;
    private final PathAnimator scroller;
    /**
     * Half of the platform's scaled touch slop, so an edge drag starts sooner than a normal scroll
     * would; a slop of 16 px gives 8.
     */
    private final int touchSlop;

    private HorizontalEdgeDrawer drawer;
    private HorizontalOverScrollCallback callback;
    private float lastTouchPos;
    /**
     * Signed horizontal pull in pixels: positive while the start edge is pulled (finger moving
     * right), negative at the end edge, and zero at rest.
     */
    private float overScrollOffset;

    /**
     * Holds one of the State constants; only OVER_SCROLL_START and OVER_SCROLL_END count as
     * over-scrolling, while in RELEASE and FLING the animator drives the offset.
     */
    private int state = State.IDLE;
    /**
     * Id of the pointer whose X is tracked; while it is INVALID_POINTER_ID, move events are
     * ignored.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    private boolean enabled = true;
    private boolean scrollEnabled = true;

    /**
     * Both curves are built once and shared by every instance, since they depend on nothing per
     * view.
     */
    private static final PathAnimator.PathSampler RELEASE_INTERPOLATOR = createReleaseInterpolator();
    private static final PathAnimator.PathSampler FLING_INTERPOLATOR = createFlingInterpolator();

    // Constructor
    public HorizontalOverScrollEffect(final HorizontalOverScrollCallback callback) {
        view = callback.getOverScrollableView();
        // A RecyclerView is put in OVER_SCROLL_ALWAYS, while any other view has platform
        // over-scroll turned off.
        if (view instanceof RecyclerView) {
            view.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        } else {
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        this.callback = callback;

        final Context context = view.getContext();

        scroller = new PathAnimator();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;

        drawer = DEFAULT_DRAWER;
    }

    // Private Functions
    private static PathAnimator.PathSampler createReleaseInterpolator() {
        // The release curve starts at 1 and falls to 0, dropping steeply early (control points
        // near 0.11) and then easing out, so a released pull snaps back fast and settles slowly.
        final Path p = new Path();

        p.moveTo(0f, 1f);
        p.cubicTo(0.11f, 0.11f, 0.36f, 0.05f, 1.0f, 0f);

        return new PathAnimator.PathSampler(p);
    }

    private void startFling(final int velocity) {
        // Seeds a one-pixel offset opposite in sign to the velocity and gives the animator the
        // velocity scaled by 0.07, for 550 ms on the fling curve; a velocity of 20 gives an offset
        // of -1 and a start value of 1.4.
        overScrollOffset = (velocity > 0) ? -1 : 1;
        scroller.start(velocity * 0.07f, 550, FLING_INTERPOLATOR);
        setState(State.FLING);

        view.invalidate();
    }

    private static PathAnimator.PathSampler createFlingInterpolator() {
        final Path p = new Path();

        // The fling curve rises from 0 to 0.88 by x 0.21, pulled up by a control point at 1.2,
        // then decays back to 0, giving a quick bump that settles.
        p.moveTo(0f, 0f);
        p.cubicTo(0.05f, 0.8f, 0.09f, 1.2f, 0.21f, 0.88f);
        p.cubicTo(0.48f, 0.1f, 0.72f, 0.02f, 1.0f, 0f);

        return new PathAnimator.PathSampler(p);
    }

    private void setState(final int state) {
        if (this.state != state) {
            this.state = state;

            if (this.state != State.IDLE && this.state != State.OVER_SCROLL_START && this.state != State.OVER_SCROLL_END
                    && this.state != State.RELEASE) {
                final int currentState = this.state;
            }
        }
    }

    private boolean isOverScrollingStart() {
        return state == State.OVER_SCROLL_START;
    }

    /**
     * Decides whether the host should take the gesture from its content: it returns true once
     * state is an over-scroll state. It tracks the pointer like handleTouchEvent but never changes
     * overScrollOffset.
     */
    private boolean handleInterceptTouchEvent(final MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        final int pointerIndex;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchPos = event.getX();
                activePointerId = event.getPointerId(0);

                // A touch during the snap-back freezes the animation at its current value and
                // resumes dragging in the matching edge state, so the finger catches the content
                // mid-bounce; if the animator yields no value, state stays RELEASE.
                if (state == State.RELEASE) {
                    if (scroller.update()) {
                        overScrollOffset = scroller.getValue();
                        scroller.cancel();
                        
                        if (overScrollOffset == 0f) {
                            setState(State.IDLE);
                        } else {
                            setState(overScrollOffset > 0f ? State.OVER_SCROLL_START : State.OVER_SCROLL_END);
                        }

                        view.invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    // No active pointer to track.
                    break;
                }

                pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);

                if (pointerIndex == -1) {
                    break;
                }

                final float pos = MotionEventCompat.getX(event, pointerIndex);
                final float diff = pos - lastTouchPos;
                lastTouchPos = pos;

                boolean startOverScrolling = false;

                if (!isOverScrolling()) {
                    final int currentPosition = callback.getCurrentPosition();
                    // itemCnt is last minus first. With first 0 and last 5, itemCnt is 5: position
                    // 0 allows only the end direction and position 4 only the start direction. An
                    // itemCnt of 0 leaves both flags false, so a drag either way can start
                    // over-scrolling.
                    final int itemCnt = callback.getLastPosition() - callback.getFirstPosition();

                    boolean canGoStart = false;
                    boolean canGoEnd = false;

                    if (itemCnt == 0) {
                        // no position
                    } else {
                        canGoStart = currentPosition > 0;
                        canGoEnd = currentPosition < (itemCnt - 1);
                    }

                    // Away from both ends the move is left to the content. At an end, a move
                    // beyond the slop toward the blocked side picks the state; the test is
                    // strictly greater here, but greater-or-equal in handleTouchEvent.
                    if (canGoStart && canGoEnd) {
                        // Do nothing.
                    } else if (Math.abs(diff) > touchSlop) {
                        if (canGoStart == false && diff > 0) {
                            setState(State.OVER_SCROLL_START);
                            startOverScrolling = true;
                        } else if (canGoEnd == false && diff < 0) {
                            setState(State.OVER_SCROLL_END);
                            startOverScrolling = true;
                        }
                    }

                    // A copy of the event retyped to ACTION_CANCEL makes the content drop its own
                    // gesture, and the parent is asked not to intercept so it cannot take over the
                    // drag; the copy is recycled after dispatch.
                    if (startOverScrolling) {
                        final MotionEvent cancelEvent = MotionEvent.obtain(event);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        callback.dispatchContentTouchEvent(cancelEvent);
                        cancelEvent.recycle();

                        callback.startOverScroll();

                        final ViewParent parent = view.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture only clears the pointer; state and offset are not touched
                // here.
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onPointerUp(event);
                // As in handleTouchEvent: the new pointer's position becomes the base.
                pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (pointerIndex != -1) {
                    lastTouchPos = MotionEventCompat.getX(event, pointerIndex);
                }
                break;
        }

        return isOverScrolling();
    }

    private boolean isOverScrollingEnd() {
        return state == State.OVER_SCROLL_END;
    }

    /**
     * Performs the drag itself: besides detecting an edge as handleInterceptTouchEvent does, it
     * adds each move delta to overScrollOffset, gives control back to the content when the pull
     * crosses back past zero, and starts the release animation when the finger lifts.
     */
    private boolean handleTouchEvent(final MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        final int pointerIndex;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchPos = event.getX();
                activePointerId = event.getPointerId(0);
                break;
                
            // A new finger takes over tracking at once, with its X as the base, so the jump
            // between fingers is not counted as movement.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(event);
                lastTouchPos = MotionEventCompat.getX(event, index);
                activePointerId = MotionEventCompat.getPointerId(event, index);
                break;
            }
            
            case MotionEvent.ACTION_MOVE: {
                boolean startOverScrolling = false;

                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    // No active pointer to track.
                    break;
                }

                pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);

                if (pointerIndex < 0) {
                    break;
                }

                final float pos = MotionEventCompat.getX(event, pointerIndex);
                final float diff = pos - lastTouchPos;

                lastTouchPos = pos;

                if (!isOverScrolling()) {
                    final int currentPosition = callback.getCurrentPosition();
                    final int itemCnt = callback.getLastPosition() - callback.getFirstPosition();

                    boolean canGoStart = false;
                    boolean canGoEnd = false;

                    if (itemCnt == 0) {
                        // no position
                    } else {
                        canGoStart = currentPosition > 0;
                        canGoEnd = currentPosition < (itemCnt - 1);
                    }

                    if (canGoStart && canGoEnd) {
                        // State cannot be over-scrolling on this path, so this returns false and
                        // leaves the event to the content.
                        return isOverScrolling();
                    } else {
                        if (Math.abs(diff) >= touchSlop) {
                            if (canGoStart == false && diff > 0) {
                                setState(State.OVER_SCROLL_START);
                                startOverScrolling = true;
                            } else if (canGoEnd == false && diff < 0) {
                                setState(State.OVER_SCROLL_END);
                                startOverScrolling = true;
                            }
                        }
                    }

                    if (startOverScrolling) {
                        final MotionEvent cancelEvent = MotionEvent.obtain(event);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        callback.dispatchContentTouchEvent(cancelEvent);
                        cancelEvent.recycle();

                        callback.startOverScroll();

                        final ViewParent parent = view.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                if (isOverScrolling()) {
                    // The raw finger delta is accumulated; the drawer scales it only when
                    // painting.
                    overScrollOffset += diff;

                    // If the pull reverses past rest, state returns to IDLE, the offset resets to
                    // 0 and a synthetic ACTION_DOWN lets the content scroll normally from here.
                    // Example: a start-edge offset of 5 followed by a move of -8 gives -3.
                    boolean sendDown = false;
                    if (isOverScrollingStart()) {
                        if (overScrollOffset <= 0f) {
                            sendDown = true;
                        }
                    } else if (isOverScrollingEnd()) {
                        if (overScrollOffset >= 0f) {
                            sendDown = true;
                        }
                    }

                    if (sendDown) {
                        setState(State.IDLE);
                        overScrollOffset = 0;

                        final MotionEvent downEvent = MotionEvent.obtain(event);
                        downEvent.setAction(MotionEvent.ACTION_DOWN);
                        callback.dispatchContentTouchEvent(downEvent);
                        downEvent.recycle();
                    }

                    view.invalidate();
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a nonzero offset is animated back. It is rounded to whole pixels, so 37.6
                // starts at 38, and it runs for 420 ms along the release curve.
                if (overScrollOffset != 0f) {
                    final int start = Math.round(overScrollOffset);
                    scroller.start(start, 420, RELEASE_INTERPOLATOR);
                    setState(State.RELEASE);

                    view.invalidate();
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onPointerUp(event);
                pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (pointerIndex != -1) {
                    lastTouchPos = MotionEventCompat.getX(event, pointerIndex);
                }
                break;
        }

        return isOverScrolling();
    }

    /**
     * When the lifting finger is the tracked one, tracking moves to index 1 if it was index 0,
     * otherwise to index 0; with fingers at 0 and 1, lifting 0 tracks 1. Any other finger lifting
     * changes nothing.
     */
    private void onPointerUp(final MotionEvent event) {
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
        
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
        }
    }

    private boolean isOverScrolling() {
        return (state == State.OVER_SCROLL_START || state == State.OVER_SCROLL_END);
    }

    /**
     * Each nonzero horizontal scroll step restarts a fling with dx negated, and dy is ignored. A
     * dx of 20 gives velocity -20, an offset of 1 and an animator start of -1.4.
     */
    public void onScrolled(final int dx, final int dy) {
        if (scrollEnabled) {
            if (dx != 0) {
                startFling(-dx);
            }
        }
    }

    /**
     * In IDLE the content is drawn untouched. Otherwise, in RELEASE or FLING, each frame takes the
     * animator's next value and schedules another frame, falling back to IDLE with offset 0 once
     * the animator is done.
     */
    public void draw(final Canvas canvas) {
        if (state == State.IDLE) {
            callback.drawContent(canvas);
        } else {
            if (state == State.RELEASE || state == State.FLING) {
                if (scroller.update()) {
                    overScrollOffset = scroller.getValue();
                } else {
                    setState(State.IDLE);
                    overScrollOffset = 0;
                }

                ViewCompat.postInvalidateOnAnimation(view);
            }
            // Separate save and restore pairs keep the content translation from shifting the edge
            // drawing. The edge hook is chosen by the sign of the offset, with none called at
            // exactly 0.
            int saveCount = canvas.save();
            drawer.translateCanvas(overScrollOffset, canvas, view);
            callback.drawContent(canvas);
            canvas.restoreToCount(saveCount);

            saveCount = canvas.save();
            if (overScrollOffset > 0) {
                drawer.drawStartEdge(overScrollOffset, canvas, view);
            } else if (overScrollOffset < 0) {
                drawer.drawEndEdge(overScrollOffset, canvas, view);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Both entry points return false and leave all state untouched while the effect is disabled.
     */
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (enabled) {
            return handleInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    public boolean onTouchEvent(final MotionEvent event) {
        if (enabled) {
            return handleTouchEvent(event);
        } else {
            return false;
        }
    }

    // Inner Class
    public abstract static class HorizontalEdgeDrawer {

        // Constant Fields
        public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

        // Public Functions
        public void translateCanvas(final float offset, final Canvas canvas, final View view) {
            // Moves the content by 36% of the pull, rounded to whole pixels: an offset of 100
            // shifts it 36 px right, and -50 shifts it 18 px left.
            canvas.translate(Math.round(offset * .36f), 0f);
        }

        /**
         * Hook for a subclass to paint at the start edge; it is called only with a positive
         * offset, on a canvas without the content translation.
         */
        public void drawStartEdge(final float offset, final Canvas canvas, final View view) {
        }

        /**
         * Hook for the end edge; it is called only with a negative offset, on a canvas without the
         * content translation.
         */
        public void drawEndEdge(final float offset, final Canvas canvas, final View view) {
        }
    }

    /**
     * Host contract: it supplies the view, paints the content, reports the positions used to judge
     * whether content can move further, and receives the synthetic cancel and down events.
     */
    public interface HorizontalOverScrollCallback {

        /**
         * Override to provide a custom View instance that will be used for over
         * scrolling.
         * 
         * @return View that will be over scrolled.
         */
        View getOverScrollableView();

        /**
         * Override to provide custom scrolling content.
         * 
         * @param canvas
         *            The surface used to draw.
         */
        void drawContent(Canvas canvas);

        /**
         * Override to provide current position.
         */
        int getCurrentPosition();

        /**
         * Override to provide first position.
         */
        int getFirstPosition();

        /**
         * Override to provide last position.
         */
        int getLastPosition();

        /**
         * Called when over scrolling starts.
         */
        boolean startOverScroll();

        /**
         * Override to dispatch touch event.
         */
        void dispatchContentTouchEvent(MotionEvent ev);
    }

    /**
     * Plain int constants for the five states; IDLE is the initial value.
     */
    private static class State {
        public static final int IDLE = 0;
        public static final int OVER_SCROLL_START = 1;
        public static final int OVER_SCROLL_END = 2;
        public static final int RELEASE = 3;
        public static final int FLING = 4;
    }
}
