/*
 * Supplies course-list layouts for the empty, error and loading states of StatefulLayout, and lets
 * callers react to a tap anywhere on the error view.
 */
package com.velsadex.classlive.view.widget.monitor;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;

import com.velsadex.classlive.R;
import com.velsadex.classlive.view.widget.StatefulLayout;

public class CourseListStatefulLayout extends StatefulLayout {
    public CourseListStatefulLayout(Context context) {
        super(context);
    }

    public CourseListStatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseListStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CourseListStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initLayouts(Context context) {
        // Called during the base constructor; without a call to super, the base white background
        // and clipping change are skipped.
        inflateEmptyView(context, R.layout.layout_empty_course_list);
        inflateErrorView(context, R.layout.layout_error_course_list);
        inflateLoadingView(context, R.layout.layout_loading_course_list);
    }

    @IdRes
    public final int getErrorViewId(){
        return R.id.fl_data_error;
    }

    public void setOnErrorClickListener(OnClickListener onClicked){
        // Attaches to the root of the current error view, so the listener must be set again after
        // inflateErrorView replaces that view.
        if (errorView != null){
            errorView.setOnClickListener(onClicked);
        }
    }
}
