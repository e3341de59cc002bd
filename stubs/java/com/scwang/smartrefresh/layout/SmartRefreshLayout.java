// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout (not served by any registry): wraps one
// content view (its first child, e.g. a RecyclerView). Pulling down while the content is at its top
// moves the content down by the pull distance and shows the header above it; released past the
// header's height it starts a refresh (OnRefreshListener.onRefresh) and holds the header until
// g() (finish refresh); otherwise it springs back. The setters keep the one-letter names the app
// calls them by.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.d.b;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private final int touchSlop;
    private b header;
    private OnRefreshListener onRefreshListener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableContentTranslation = true;
    private boolean enableOverScrollDrag = false;

    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Sets the refresh header (shown above the content while pulling and refreshing).
    public void a(b header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // Enables pull-up load more; this stand-in has no footer, so the flag is only kept.
    public void b(boolean enable) {
        enableLoadMore = enable;
    }

    // Enables pull-down refresh.
    public void c(boolean enable) {
        enableRefresh = enable;
    }

    // Moves the content with the pull (else the header slides over the content).
    public void d(boolean enable) {
        enableContentTranslation = enable;
    }

    // Lets the content be pulled (and spring back) even while refresh is disabled.
    public void e(boolean enable) {
        enableOverScrollDrag = enable;
    }

    // Finishes the refresh: the header says so and slides away.
    public void g() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (header != null) {
            header.onFinished();
        }
        animateTo(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View content = getContent();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (header != null) {
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
        View content = getContent();
        if (content != null) {
            content.layout(0, 0, r - l, bottom - t);
        }
        if (header != null) {
            // Laid out just above the top edge; the pull offset brings it into view.
            header.layout(0, -header.getMeasuredHeight(), r - l, 0);
        }
        setOffset(offset);
    }

    private int getThreshold() {
        return header != null ? header.getMeasuredHeight() : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private boolean canPull() {
        View content = getContent();
        return !refreshing && (enableRefresh || enableOverScrollDrag)
                && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the content does not take the touch (e.g. an empty area).
                downY = ev.getY();
                dragging = false;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                if (dragging) {
                    // The content follows the finger one to one here, with no drag rate and no
                    // maximum pull, unlike SmartRefreshLayout, which damps the pull.
                    setOffset(Math.max(0, (int) (ev.getY() - downY)));
                    if (header != null) {
                        header.onPulling(enableRefresh && offset >= getThreshold());
                    }
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && enableRefresh && offset >= getThreshold()) {
                        startRefresh();
                    } else {
                        animateTo(0);
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void startDragIfPulled(float y) {
        if (!dragging && y - downY > touchSlop && canPull()) {
            dragging = true;
            // The pull is measured from where the drag starts, so the content does not jump.
            downY = y;
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    private void startRefresh() {
        refreshing = true;
        if (header != null) {
            header.onRefreshing();
        }
        animateTo(getThreshold());
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(int offset) {
        this.offset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(enableContentTranslation ? offset : 0);
        }
        if (header != null) {
            header.setTranslationY(offset);
        }
    }
}
