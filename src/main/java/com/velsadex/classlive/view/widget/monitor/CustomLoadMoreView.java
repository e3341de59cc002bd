/*
 * Provides the load-more footer for the adapter library, using a default or caller-given layout
 * with fixed child ids, and can drop a single status update.
 */
package com.velsadex.classlive.view.widget.monitor;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.velsadex.classlive.R;

public final class CustomLoadMoreView extends LoadMoreView {

    private boolean statusUpdatable = true;

    /**
     * -1 means no custom layout, so passing -1 to the int constructor behaves like the no-argument
     * one.
     */
    private int customLayoutId = -1;

    public CustomLoadMoreView() {
        super();
    }

    public CustomLoadMoreView(int layoutId) {
        this.customLayoutId = layoutId;
    }

    public void setStatusUpdatable(boolean val){
        statusUpdatable = val;
    }

    @Override
    public int getLayoutId() {
        return customLayoutId != -1 ? customLayoutId :
                R.layout.custom_brvah_quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    public void setLoadMoreStatus(int loadMoreStatus) {
        // Acts as a one-shot skip. After setStatusUpdatable(false), the next status is ignored and
        // the flag resets, so the call after that applies normally.
        if (statusUpdatable){
            super.setLoadMoreStatus(loadMoreStatus);
        } else {
            statusUpdatable = true;
        }
    }
}
