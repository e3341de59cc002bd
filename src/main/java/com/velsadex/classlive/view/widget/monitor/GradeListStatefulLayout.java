/*
 * Supplies grade-list layouts for the empty, error and loading states of StatefulLayout, and lets
 * callers react to a tap anywhere on the error view.
 */
package com.velsadex.classlive.view.widget.monitor;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;

import com.velsadex.classlive.R;
import com.velsadex.classlive.view.widget.StatefulLayout;

public class GradeListStatefulLayout extends StatefulLayout {
    public GradeListStatefulLayout(Context context) {
        super(context);
    }

    public GradeListStatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradeListStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GradeListStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initLayouts(Context context) {
        // Invoked from the base constructor; because super is not called, the white background and
        // clipping change from the base are not applied.
        inflateEmptyView(context, R.layout.layout_empty_grade_list);
        inflateErrorView(context, R.layout.layout_error_grade_list);
        inflateLoadingView(context, R.layout.layout_loading_grade_list);
    }

    @IdRes
    public final int getErrorViewId(){
        return R.id.fl_data_error;
    }

    public void setOnErrorClickListener(OnClickListener onClicked){
        // Listens on the whole current error view rather than a child; re-register after
        // inflateErrorView replaces it.
        if (errorView != null){
            errorView.setOnClickListener(onClicked);
        }
    }
}
