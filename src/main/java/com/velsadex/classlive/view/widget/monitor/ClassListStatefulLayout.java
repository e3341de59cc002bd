/*
 * Supplies class-list layouts for the empty, error and loading states of StatefulLayout, and lets
 * callers react to a tap anywhere on the error view.
 */
package com.velsadex.classlive.view.widget.monitor;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;

import com.velsadex.classlive.R;
import com.velsadex.classlive.view.widget.StatefulLayout;

public class ClassListStatefulLayout extends StatefulLayout {
    public ClassListStatefulLayout(Context context) {
        super(context);
    }

    public ClassListStatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassListStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClassListStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initLayouts(Context context) {
        // Runs from the base constructor and replaces the defaults without calling super, so the
        // white background and the clipping change are not applied.
        inflateEmptyView(context, R.layout.landscape_layout_empty_class_list);
        inflateErrorView(context, R.layout.landscape_layout_error_class_list);
        inflateLoadingView(context, R.layout.layout_loading_course_list);
    }

    @IdRes
    public final int getErrorViewId(){
        return R.id.fl_data_error;
    }

    public void setOnErrorClickListener(OnClickListener onClicked){
        // The listener goes on the root of the current error view; set it again after
        // inflateErrorView swaps that view.
        if (errorView != null){
            errorView.setOnClickListener(onClicked);
        }
    }
}
