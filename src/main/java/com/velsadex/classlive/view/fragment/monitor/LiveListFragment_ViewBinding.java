/*
 * Binds LiveListFragment's annotated view fields: the constructor looks up each id in the source
 * view and assigns it with a type check, and unbind clears them again. findRequiredViewAsType
 * throws an exception naming the field when an id is missing or holds another view type, so the
 * layout must contain all seven views. unbind may run only once, because the target is cleared
 * first and a second call throws IllegalStateException.
 */
package com.velsadex.classlive.view.fragment.monitor;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsadex.classlive.R;
import com.velsadex.classlive.view.widget.monitor.GradeListStatefulLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class LiveListFragment_ViewBinding implements Unbinder {
    private LiveListFragment target;

    public LiveListFragment_ViewBinding(LiveListFragment target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivExit = Utils.findRequiredViewAsType(source, R.id.iv_exit, "field 'ivExit'", ImageView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.gradeIndicator = Utils.findRequiredViewAsType(source, R.id.grade_indicator, "field 'gradeIndicator'", MagicIndicator.class);
        target.vpList = Utils.findRequiredViewAsType(source, R.id.vp_list, "field 'vpList'", ViewPager.class);
        target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
        target.gradeListStatefulLayout = Utils.findRequiredViewAsType(source, R.id.grade_list_stateful_layout, "field 'gradeListStatefulLayout'", GradeListStatefulLayout.class);
    }

    @Override
    public void unbind() {
        LiveListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the destroyed view hierarchy.
        target.tvTitle = null;
        target.ivExit = null;
        target.rlTitle = null;
        target.gradeIndicator = null;
        target.vpList = null;
        target.ll = null;
        target.gradeListStatefulLayout = null;
    }
}
