/*
 * Binds this activity's views to its fields and later releases them. The constructor resolves each
 * id under source, casts the view to the declared widget type and assigns it to the target. unbind
 * drops the target first and then nulls each field, so the views are no longer reachable from the
 * activity. Binding happens once per instance, and unbind may follow only once.
 */
package com.velsadex.classlive.view.activity.monitor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsadex.classlive.R;
import com.velsadex.classlive.view.widget.monitor.CourseListStatefulLayout;
import com.velsadex.classlive.view.widget.monitor.LiveClassPlayer;

public class MonitorPlayerActivity1_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is null after unbind, which is how a repeated unbind is detected.
   */
  private MonitorPlayerActivity1 target;

  public MonitorPlayerActivity1_ViewBinding(MonitorPlayerActivity1 target, View source) {
    this.target = target;

    // A missing id or a view of another type makes this throw IllegalStateException. The message
    // carries the quoted field name, so a broken layout fails while binding instead of later in
    // use.
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.statefulLayout = Utils.findRequiredViewAsType(source, R.id.stateful_layout, "field 'statefulLayout'", CourseListStatefulLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvCourseList = Utils.findRequiredViewAsType(source, R.id.rv_course_list, "field 'rvCourseList'", RecyclerView.class);
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", LiveClassPlayer.class);
    target.rlHint1 = Utils.findRequiredViewAsType(source, R.id.rl_hint1, "field 'rlHint1'", RelativeLayout.class);
    target.rlHint2 = Utils.findRequiredViewAsType(source, R.id.rl_hint2, "field 'rlHint2'", RelativeLayout.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
    target.tvDayOfMonth = Utils.findRequiredViewAsType(source, R.id.tv_day_of_month, "field 'tvDayOfMonth'", TextView.class);
    target.tvDayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_day_of_week, "field 'tvDayOfWeek'", TextView.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tvClassName'", TextView.class);
    target.ivCalendar = Utils.findRequiredViewAsType(source, R.id.iv_calendar, "field 'ivCalendar'", ImageView.class);
  }

  @Override
  public void unbind() {
    MonitorPlayerActivity1 target = this.target;
    // Calling unbind twice throws here rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the view tree even if the activity instance itself stays
    // referenced.
    target.rlRoot = null;
    target.statefulLayout = null;
    target.llTitle = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.rvCourseList = null;
    target.player = null;
    target.rlHint1 = null;
    target.rlHint2 = null;
    target.tvMonth = null;
    target.tvDayOfMonth = null;
    target.tvDayOfWeek = null;
    target.tvClassName = null;
    target.ivCalendar = null;
  }
}
