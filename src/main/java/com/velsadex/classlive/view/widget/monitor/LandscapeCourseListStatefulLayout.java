/*
 * Supplies landscape course-list layouts for the empty, error and loading states of
 * StatefulLayout, and lets callers react to a tap anywhere on the error view.
 */
package com.velsadex.classlive.view.widget.monitor;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;

import com.velsadex.classlive.R;
import com.velsadex.classlive.view.widget.StatefulLayout;

public class LandscapeCourseListStatefulLayout extends StatefulLayout {
    public LandscapeCourseListStatefulLayout(Context context) {
        super(context);
    }

    public LandscapeCourseListStatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandscapeCourseListStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LandscapeCourseListStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initLayouts(Context context) {
        // Runs inside the base constructor before this class's own setup, and replaces the base
        // defaults without super, so the white background and clipping change are left out.
        inflateEmptyView(context, R.layout.landscape_layout_empty_course_list);
        inflateErrorView(context, R.layout.landscape_layout_error_course_list);
        inflateLoadingView(context, R.layout.landscape_layout_loading_course_list);
    }

    @IdRes
    public final int getErrorViewId(){
        return R.id.fl_data_error;
    }

    public void setOnErrorClickListener(OnClickListener onClicked){
        // Attaches to the root of whichever error view is current; call again after
        // inflateErrorView replaces it.
        if (errorView != null){
            errorView.setOnClickListener(onClicked);
        }
    }
}
