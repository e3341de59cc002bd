/*
 * Fills the activity's view fields from its layout and clears them again. The constructor looks up
 * each id in the given root view, checks the view's type and stores it on the target. unbind later
 * nulls the same fields so the activity stops holding its view tree. The constructor runs once per
 * target, before unbind, and unbind succeeds only once.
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

public class MonitorPlayerActivity0_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets this to null, which marks the bindings as
   * cleared.
   */
  private MonitorPlayerActivity0 target;

  public MonitorPlayerActivity0_ViewBinding(MonitorPlayerActivity0 target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is missing from source or the view has
    // a different type. The quoted field name goes into that message, so a layout without rl_root
    // fails here rather than on first use.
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
    MonitorPlayerActivity0 target = this.target;
    // A second unbind call fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be collected even if the activity object outlives its
    // layout.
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
