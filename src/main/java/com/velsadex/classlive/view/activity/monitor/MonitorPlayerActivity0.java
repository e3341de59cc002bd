/*
 * Plays a class's live stream next to that day's course schedule, in a portrait layout and a
 * fullscreen landscape layout, and lets the user switch to another class of the grade or pick a
 * course from the list to play. initData reads the grade and class from the intent, starts the
 * class stream through a placeholder course and loads the schedule. Presenter callbacks come back
 * through onStart, onSuccess, onError and onFinish, told apart by request code 1 for the schedule
 * and 2 for the class list. refreshCourseList works out each course's live state and sets
 * selectedIndex, liveIndex, hasLiveCourse and liveMode, which a once-a-minute TimeTickReceiver
 * then moves forward through updateLiveStatus. The portrait and landscape adapters wrap the same
 * courses list, and the landscape views are built on the first entry to fullscreen, then detached
 * on each exit and reattached on each entry.
 */
package com.velsadex.classlive.view.activity.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsadex.classlive.R;
import com.velsadex.classlive.net.ResponseHandler;
import com.velsadex.classlive.app.BaseActivity;
import com.velsadex.classlive.app.ServerConfig;
import com.velsadex.classlive.model.bean.ClassResult;
import com.velsadex.classlive.model.bean.ClassScheduleResult;
import com.velsadex.classlive.view.adapter.monitor.CourseAdapter;
import com.velsadex.classlive.view.adapter.monitor.CourseListAdapter;
import com.velsadex.classlive.view.helper.ClassViewHelper;
import com.velsadex.classlive.view.helper.NinePatchHelper;
import com.velsadex.classlive.view.widget.StatefulLayout;
import com.velsadex.classlive.view.widget.monitor.ClassListLayout;
import com.velsadex.classlive.view.widget.monitor.ColumnDividerDecoration;
import com.velsadex.classlive.view.widget.monitor.CourseListStatefulLayout;
import com.velsadex.classlive.view.widget.monitor.LandscapeCourseListStatefulLayout;
import com.velsadex.classlive.view.widget.monitor.LiveClassPlayer;
import com.velsadex.classlive.view.widget.monitor.ViewAnimator;
import com.velsadex.demo.frame.adapter.OnItemChildClickListener;
import com.velsadex.demo.frame.adapter.OnItemClickListener;
import com.velsadex.demo.frame.callback.ResponseContract;
import com.velsadex.demo.frame.notch.NotchStrategy;
import com.velsadex.demo.frame.util.DateFormatUtils;
import com.velsadex.demo.frame.util.DensityUtils;
import com.velsadex.demo.frame.util.ScreenUtils;
import com.velsadex.demo.frame.util.ToastUtil;
import com.velsadex.demo.frame.util.ViewUtil;
import com.velsadex.demo.frame.widget.ShadowDrawable;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import me.jessyan.autosize.AutoSize;

/**
 * 班级直播/回看播放界面.
 */

public class MonitorPlayerActivity0 extends BaseActivity<ResponseHandler> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, LiveClassPlayer.PlayerStateListener, ClassListLayout.ClassDataProvider, OnItemChildClickListener, OnItemClickListener, ResponseContract.ResponseListener {
    /**
     * Static, so it holds for every instance. When false, tapping a course in either list only
     * shows a toast, and playback stays on the current course.
     */
    public static boolean replayEnabled = true;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.rv_course_list)
    RecyclerView rvCourseList;
    @BindView(R.id.stateful_layout)
    CourseListStatefulLayout statefulLayout;
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.tv_date_of_month)
    TextView tvDayOfMonth;
    @BindView(R.id.tv_date_of_week)
    TextView tvDayOfWeek;
    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.iv_calendar)
    ImageView ivCalendar;
    @BindView(R.id.rl_hint1)
    RelativeLayout rlHint1;
    @BindView(R.id.rl_hint2)
    RelativeLayout rlHint2;
    @BindView(R.id.player)
    LiveClassPlayer player;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    /**
     * The single list that both adapters wrap. It is filled with addAll and emptied with clear,
     * never replaced, so the two adapters always show the same data and the same indices line up
     * with selectedIndex and liveIndex.
     */
    private ArrayList<ClassScheduleResult.Course> courses;
    private CourseListAdapter courseAdapter;
    private CourseAdapter landscapeAdapter;
    /**
     * 班级选择
     */
    private ClassListLayout classSelector;
    /**
     * 当前年级
     */
    private String gradeId;
    /**
     * 年级名
     */
    private String gradeName;
    /**
     * 当前班级
     */
    private ClassResult.Class currentClass;
    /**
     * The three info views and the button below are created lazily by setupFullscreenViews on the
     * first entry to fullscreen. Until then they are null, which is why updateCourseInfo and
     * clearFullscreenViews check each one.
     */
    private TextView tvCourseTime;
    private TextView tvTeacher;
    private TextView tvCourseName;
    private ImageView showClassesButton;
    /**
     * 当前选中的课索引
     */
    private int selectedIndex;
    /**
     * 正在直播课的索引
     */
    private int liveIndex;
    /**
     * 是否存在正在直播的课
     */
    private boolean hasLiveCourse;
    /**
     * 当前是否是直播模式
     */
    private boolean liveMode;
    /**
     * 当前选择日期
     */
    private String date;
    /**
     * Inflated on the first entry to fullscreen and kept afterwards. landscapeCourseList and
     * landscapeStatefulLayout stay null until then, so the schedule callbacks check
     * landscapeCourseList before touching the landscape views.
     */
    private View landscapeCourseListView;
    private RecyclerView landscapeCourseList;
    private LandscapeCourseListStatefulLayout landscapeStatefulLayout;
    /**
     * Created on first use in computeLiveState and handed to ClassViewHelper.getClassStatus
     * together with the date-prefixed start and end strings.
     */
    private SimpleDateFormat timeFormat;
    private TimeTickReceiver timeTickReceiver;
    /**
     * 是否正在切换班级
     */
    private boolean pendingSwitch;
    /**
     * Filled by setTitleCollapsed(true) and read back by setTitleCollapsed(false). A collapse must
     * therefore come before the matching expand, or the title is restored to the initial values of
     * 0.
     */
    private int titleHeightBackup;
    private int titlePaddingTopBackup;
    private com.a.a.d.b hintDialog;
    /**
     * Set in onPause from the player state and read in onResume, so playback resumes only if it
     * was running or preparing when the activity was paused.
     */
    private boolean wasPlaying;

    @Override
    public void onClick(View v) {
        // Back closes the class selector first (see onBackPressed). The error view of either
        // stateful layout retries the schedule for the current class and date, and the fullscreen
        // button opens the class selector for the current class.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.fl_data_error:
                loadCourseSchedule(currentClass.gid, date);
                break;
            case R.id.iv_show_classes_fullscreen:
                showClassSelector(currentClass);
                break;
        }
    }

    @Override
    public void onControlShown(View controlView, boolean isBottomView) {
        // Shown bottom controls bring back the fullscreen overlays, while any other control
        // view is kept visible.
        if (isBottomView) {// 播放控制view显示时
            updateFullscreenControls(true);
        } else {
            ViewUtil.show(controlView);
        }
    }

    @Override
    public void onControlHidden(View controlView, boolean isBottomView) {
        if (isBottomView) {// 播放控制view隐藏时
            updateFullscreenControls(false);
        } else {
            ViewUtil.hide(controlView);
        }
    }

    /**
     * Only acts while the player is fullscreen, when landscapeCourseListView has already been
     * inflated by onEnterFullscreen. Its visibility marks whether the overlays are shown, so a
     * repeated show or hide returns early and does not restart the fade. Each view's running
     * animation is cleared and its final visibility set before fadeInOut runs on the title, the
     * bottom controls and the landscape list together.
     */
    private void updateFullscreenControls(boolean visible) {
        if (player.isIfCurrentIsFullscreen()) {// 当前在全屏界面
            if (visible) {
                if (landscapeCourseListView.getVisibility() == View.VISIBLE) {
                    return;
                }
                llTitle.clearAnimation();
                llTitle.setVisibility(View.VISIBLE);
                landscapeCourseListView.clearAnimation();
                landscapeCourseListView.setVisibility(View.VISIBLE);
                player.getBottomContainer().clearAnimation();
                player.getBottomContainer().setVisibility(View.VISIBLE);
                ViewAnimator.fadeInOut(true, llTitle, player.getBottomContainer(), landscapeCourseListView);
            } else {
                if (landscapeCourseListView.getVisibility() != View.VISIBLE) {
                    return;
                }
                llTitle.clearAnimation();
                llTitle.setVisibility(View.GONE);
                landscapeCourseListView.clearAnimation();
                landscapeCourseListView.setVisibility(View.GONE);
                player.getBottomContainer().clearAnimation();
                player.getBottomContainer().setVisibility(View.GONE);
                ViewAnimator.fadeInOut(false, llTitle, player.getBottomContainer(), landscapeCourseListView);
            }
        }
    }

    @Override
    public void onStart(int requestCode, Object moreTag) {
        // Code 1 is the schedule request from loadCourseSchedule: both lists are hidden behind a
        // loading state, the landscape one only while fullscreen. Code 2 is a class-list page from
        // loadClasses, during which the selector hides its list.
        switch (requestCode) {
            case 1:
                rvCourseList.setVisibility(View.GONE);
                statefulLayout.showLoading();
                if (player.isIfCurrentIsFullscreen()) {// 全屏时
                    landscapeCourseList.setVisibility(View.GONE);
                    landscapeStatefulLayout.showLoading();
                }
                break;
            case 2:
                if (classSelector != null) {
                    classSelector.hideList();
                }
                break;
        }
    }

    @Override
    public void onFinish(int requestCode, Object moreTag) {
        if (requestCode == 1) {
            // After the schedule finishes loading in fullscreen, the overlays are brought back the
            // same way shown controls would bring them back.
            if (player.isIfCurrentIsFullscreen()) {
                onControlShown(null, true);
            }
        }
    }

    @Override
    public void onSuccess(Object response, int requestCode, Object moreTag) {
        // The response is cast straight to a list, so the presenter must hand over the unwrapped
        // course list for code 1 and the class list for code 2.
        switch (requestCode) {
            case 1:
                refreshCourseList((ArrayList<ClassScheduleResult.Course>) response);
                break;
            case 2:
                if (classSelector != null) {
                    classSelector.setClassList((ArrayList<ClassResult.Class>) response);
                }
                break;
        }
    }

    @Override
    public void onError(Throwable e, int requestCode, Object moreTag) {
        e.printStackTrace();
        // On a failed schedule load, both lists switch to their error state and the course state
        // is reset, so selectedIndex and liveIndex no longer point into the emptied list.
        switch (requestCode) {
            case 1:
                rvCourseList.setVisibility(View.GONE);
                statefulLayout.showError();

                if (landscapeCourseList != null) {
                    landscapeCourseList.setVisibility(View.GONE);
                    landscapeStatefulLayout.showError();
                }

                resetCourseState();
                break;
            case 2:
                if (classSelector != null) {
                    classSelector.showLoadError();
                }
                break;
        }
    }

    /**
     * 重置课程相关状态.
     */
    private void resetCourseState() {
        // Empties the shared list and clears every index, so updateLiveStatus and selectCourse see
        // no course until the next successful load.
        courses.clear();
        liveIndex = -1; // 索引为-1
        hasLiveCourse = false;

        // When pendingSwitch is set, the new class's stream was already started through
        // createLiveCourse, so releasing the player here would stop the stream the user just
        // switched to.
        if (!pendingSwitch) {// 不是班级切换
            player.release();
            player.clearVideo();
        }

        selectedIndex = -1;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the selector's own class list. A class is switched to only when its
        // class_status is not 0 and its gid differs from the one already selected. Tapping the
        // current class, or one with status 0, does nothing.
        ClassResult.Class targetClass = classSelector.getClasses().get(position);
        // 非直播的班级不可选 && 不是当前播放班级
        if (targetClass.class_status != 0 && targetClass.gid.equals(classSelector.getGidOfSelectedClass()) == false) {
            classSelector.selectClass(position);
            currentClass = targetClass;

            // createLiveCourse also sets pendingSwitch and liveMode, so the stream plays at once,
            // and the schedule that showClassInfo then loads will mark the live course without
            // starting playback a second time.
            ClassScheduleResult.Course course = createLiveCourse(currentClass);
            player.playCourse(course);

            showClassInfo(currentClass, date);
        }
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // Called by the portrait adapter. Tapping the course already selected does nothing, and
        // otherwise the replayEnabled flag decides between playing it and a toast.
        if (selectedIndex == position) {
            return;
        }

        if (replayEnabled) {
            selectCourse(position);
        } else {
            ToastUtil.showToast("暂不支持回看");
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Same rule as the portrait handler above, for taps in the landscape adapter.
        if (selectedIndex == position) {
            return;
        }

        if (replayEnabled) {
            selectCourse(position);
        } else {
            ToastUtil.showToast("暂不支持回看");
        }
    }

    /**
     * 注册时间变化广播接收器.
     */
    private void registerTimeTickReceiver() {
        // ACTION_TIME_TICK is sent by the system once a minute and reaches only receivers
        // registered in code, as this one is. onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new TimeTickReceiver();
        registerReceiver(timeTickReceiver, intentFilter);
    }

    @Override
    protected int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    protected boolean isDarkStatusBar() {
        return false;
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onPendingResult(NotchStrategy notchStrategy) {
        super.onPendingResult(notchStrategy);
        // After the notch handling is applied to the window, the title's top padding is reset to 0
        // and its height to the title_height dimension, replacing the values applyStatusBarPadding
        // gave it in initView.
        notchStrategy.applyNotchMode(getWindow(), 1);
        llTitle.setPadding(llTitle.getPaddingLeft(), 0, llTitle.getPaddingRight(), llTitle.getPaddingBottom());
        llTitle.getLayoutParams().height = DensityUtils.getDimensionPixelSize(this, R.dimen.title_height);
    }

    /**
     * Both times are prefixed with the schedule date and a single space, so a course is judged
     * against the day being shown, not today. Elsewhere in this class, state 1 is treated as live
     * and state 2 as ended.
     */
    private int computeLiveState(ClassScheduleResult.Course course, long curTime) {
        if (timeFormat == null) {
            timeFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
        }
        return ClassViewHelper.getClassStatus(date + " " + course.start_time, date + " " + course.end_time, curTime, timeFormat);
    }

    /**
     * Builds a placeholder course that plays the class stream as live, and as a side effect sets
     * pendingSwitch and liveMode. The next refreshCourseList then marks the live course as playing
     * without asking the player to start it again.
     */
    private ClassScheduleResult.Course createLiveCourse(ClassResult.Class c) {
        ClassScheduleResult.Course course = new ClassScheduleResult.Course();
        course.video_url = c.stream_addr;
        course.liveState = 1;
        course.isPlaying = true;

        pendingSwitch = true;

        liveMode = true;
        return course;
    }

    private void showClassInfo(ClassResult.Class c, String date) {
        // The title shows the class name only in fullscreen, since the portrait layout shows it in
        // tvClassName instead. The schedule reload that follows uses the given date.
        tvTitle.setText(player.isIfCurrentIsFullscreen() ? c.class_name : null);
        tvClassName.setText(c.class_name);
        loadCourseSchedule(c.gid, date);
    }

    /**
     * Fills the three fullscreen info views from the course, or clears them when the course is
     * null. Views not created yet are skipped, and onEnterFullscreen calls this again once they
     * exist.
     */
    private void updateCourseInfo(ClassScheduleResult.Course course) {
        if (course != null) {
            if (tvCourseTime != null) {
                ClassViewHelper.setTextOrHide(tvCourseTime, course.start_time + "-" + course.end_time);
            }

            if (tvTeacher != null) {
                ClassViewHelper.setTextOrHide(tvTeacher, course.teacher_name);
            }

            if (tvCourseName != null) {
                ClassViewHelper.setTextOrHide(tvCourseName, course.period_name);
            }
        } else {
            if (tvCourseTime != null) {
                ClassViewHelper.setTextOrHide(tvCourseTime, null);
            }

            if (tvTeacher != null) {
                ClassViewHelper.setTextOrHide(tvTeacher, null);
            }

            if (tvCourseName != null) {
                ClassViewHelper.setTextOrHide(tvCourseName, null);
            }
        }
    }

    /**
     * 加载课表.
     *
     * @param gid  班级id
     * @param date 日期
     */
    private void loadCourseSchedule(String gid, String date) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        params.put("date", date);
        // The date is stored before the request is sent, because computeLiveState and the retry in
        // onClick both read this field. Request code 1 routes the result to refreshCourseList.
        this.date = date;
        presenter.fetch(ServerConfig.buildUrl("service_get_class_schedule"), params, ClassScheduleResult.class, true, 1);
    }

    /**
     * 刷新课程列表.
     *
     * @param courseList 课程列表
     */
    private void refreshCourseList(ArrayList<ClassScheduleResult.Course> courseList) {
        // Starts from a cleared state, so liveIndex, hasLiveCourse and selectedIndex are rebuilt
        // from this response alone.
        resetCourseState();

        long currentTimeMillis = System.currentTimeMillis();
        // 记录位置
        int index = -1;
        // Example with states [2, 2, 1, 0]. At i=0 no live course has been seen, so liveIndex=0
        // and index=0. At i=2 the live course sets liveIndex=2, selectedIndex=2 and index=2, and
        // the list scrolls to 2. With [2, 2, 0], liveIndex stays at 0 (the first ended course),
        // index=0, and selectedIndex stays -1.
        for (int i = 0; i < courseList.size(); ++i) {
            ClassScheduleResult.Course course = courseList.get(i);
            course.liveState = computeLiveState(course, currentTimeMillis);
            course.isPlaying = false;

            if (course.liveState == 1) {// 直播中课
                liveIndex = i;
                hasLiveCourse = true;
                // 先重置地址为当前直播地址，再开始播放课程
                course.video_url = currentClass.stream_addr;
                course.isPlaying = true;

                if (pendingSwitch == false) {
                    player.playCourse(course);
                    liveMode = course.isLive();
                }

                selectedIndex = i;
                index = selectedIndex;
            } else if (course.liveState == 2) {// 已结束的课
                if (hasLiveCourse == false && liveIndex == -1) {// 没有直播课时，从第一节结束的课开始更新
                    // 记位置
                    liveIndex = i;
                }

                if (index == -1) {
                    index = i;
                }
            }
        }

        // Clearing the flag here means it affects only the first schedule load after a class
        // switch or after initData.
        if (pendingSwitch) {
            pendingSwitch = false;
        }

        courses.addAll(courseList);
        courseAdapter.notifyDataSetChanged();

        if (landscapeAdapter != null) {// 全屏界面显示有课时
            landscapeAdapter.notifyDataSetChanged();
        }

        // 滑动到指定位置
        if (index != -1) {
            ViewUtil.scrollToPositionDelayed(rvCourseList, index, 500);
            ViewUtil.scrollToPositionDelayed(landscapeCourseList, index, 500);
        } else {
            ViewUtil.scrollToPositionDelayed(rvCourseList, 0, 0);
            ViewUtil.scrollToPositionDelayed(landscapeCourseList, 0, 0);
        }

        ClassScheduleResult.Course selectedCourse = null;
        if (courses.isEmpty()) {
            rvCourseList.setVisibility(View.GONE);
            statefulLayout.showEmpty();

            if (landscapeCourseList != null) {
                landscapeCourseList.setVisibility(View.GONE);
                landscapeStatefulLayout.showEmpty();
            }
        } else {
            statefulLayout.showContent();
            rvCourseList.setVisibility(View.VISIBLE);

            if (landscapeCourseList != null) {
                landscapeStatefulLayout.showContent();
                landscapeCourseList.setVisibility(View.VISIBLE);
            }

            // No live course means nothing is selected, so the method returns early and the
            // fullscreen info views keep their previous text.
            if (selectedIndex == -1) {
                return;
            }

            selectedCourse = courseList.get(selectedIndex);
        }

        updateCourseInfo(selectedCourse);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the class selector is visible, a touch outside it closes the selector and is
        // consumed, so it never reaches the player or the lists.
        if (dismissClassSelector(ev)) {
            return true;
        }

        if (player != null) {
            // Holding a finger down stops the player's auto-hide timer for its controls, and
            // lifting it restarts the timer.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                player.pauseDismissTimer();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                player.resumeDismissTimer();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        // The state is captured first, so wasPlaying reflects playback before the player is
        // paused.
        captureVideoPlaying();
        player.onVideoPause();
        super.onPause();
    }

    /**
     * 捕获视频播放状态标识.
     */
    private void captureVideoPlaying() {
        // States not listed here leave wasPlaying as it was.
        switch (player.getCurrentState()) {
            case LiveClassPlayer.CURRENT_STATE_NORMAL:
            case LiveClassPlayer.CURRENT_STATE_PAUSE:
            case LiveClassPlayer.CURRENT_STATE_AUTO_COMPLETE:
            case LiveClassPlayer.CURRENT_STATE_ERROR:
                wasPlaying = false;
                break;
            case LiveClassPlayer.CURRENT_STATE_PREPAREING:
            case LiveClassPlayer.CURRENT_STATE_PLAYING:
            case LiveClassPlayer.CURRENT_STATE_PLAYING_BUFFERING_START:
                wasPlaying = true;
                break;
        }
    }

    /**
     * Returns true only when the selector was visible and has just been hidden, which tells
     * dispatchTouchEvent to consume the event and onBackPressed to skip the default back action.
     * onBackPressed passes a null event.
     */
    private boolean dismissClassSelector(MotionEvent ev) {
        if (classSelector != null && classSelector.getVisibility() == View.VISIBLE) {
            if (ViewUtil.isTouchInside(ev, classSelector) == false) {
                classSelector.clearAnimation();
                classSelector.setVisibility(View.GONE);
                ViewAnimator.fadeInOut(false, classSelector);
                return true;
            }
        }
        return false;
    }

    private void showClassSelector(ClassResult.Class c) {
        // Created once, with this activity supplying class pages through loadClasses and handling
        // item taps in onItemClick.
        if (classSelector == null) {
            classSelector = new ClassListLayout(this);
            classSelector.setDataProvider(this);
            classSelector.setOnItemClickListener(this);
        }

        // A new selector is 250 dp wide, full height and aligned to the right, and later calls
        // keep the params it already holds. Removing it and adding it again puts it last among
        // rlRoot's children, so it draws on top.
        int width = DensityUtils.dp2px(this, 250.0F);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) classSelector.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        rlRoot.removeView(classSelector);
        rlRoot.addView(classSelector, params);

        // The time range of the selected course, for example "08:00-08:45", is passed to the
        // selector, or null when no course is selected.
        String timeRange = null;
        if (selectedIndex != -1) {// 存在课程
            ClassScheduleResult.Course selectedCourse = courses.get(selectedIndex);
            timeRange = selectedCourse.start_time + "-" + selectedCourse.end_time;
        }
        classSelector.show(gradeId, gradeName, c.gid, timeRange);
        // The fullscreen overlays are hidden before the selector fades in, so the two never show
        // at the same time.
        onControlHidden(null, true);
        ViewAnimator.fadeInOut(true, classSelector);
    }

    @Override
    public void loadClasses(String gradeId, int page) {
        // Called by the selector for each page of the grade's classes. Request code 2 sends the
        // result to classSelector.setClassList, or to showLoadError on failure.
        HashMap<String, Object> params = new HashMap<>();
        params.put("grade_id", gradeId);
        params.put("page_num", page);
        presenter.fetch(ServerConfig.buildUrl("service_get_grade_class_list"), params, ClassResult.class, true, 2);
    }

    @Override
    public void onBackPressed() {
        if (!dismissClassSelector(null)) {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Order matters: courses must exist before the portrait adapter wraps it, and
        // selectedIndex starts at -1 so selectCourse does not unmark a course on the first tap.
        setStatusBarColor(getBackgroundResId());
        applyStatusBarPadding(llTitle, DensityUtils.getDimensionPixelSize(this, R.dimen.title_height));
        ivBack.setOnClickListener(this);
        statefulLayout.setOnErrorClickListener(this);
        selectedIndex = -1;
        rvCourseList.setLayoutManager(new LinearLayoutManager(this));
        courses = new ArrayList<>();
        courseAdapter = new CourseListAdapter(this, courses);
        courseAdapter.setItemChildClickListener(this);
        rvCourseList.setAdapter(courseAdapter);
        ViewUtil.resetItemAnimator(rvCourseList);
        ViewUtil.setRoundCorners(rvCourseList, DensityUtils.dp2px(this, 10.0F));
        ViewUtil.setRoundCorners(statefulLayout, DensityUtils.dp2px(this, 10.0F));
        player.setOnPlayerStateChangedListener(this);
        rlHint1.setOnClickListener(this);
        setupShadowHints();
    }

    /**
     * 设置提示阴影.
     */
    private void setupShadowHints() {
        // The first hint spans the screen width minus a 10 dp margin on each side, at a fixed 79
        // dp height. For example, a 1080 px wide screen at density 3 gives a 30 px margin and a
        // 1020 px width.
        ShadowDrawable shadowHint1 = new ShadowDrawable(ContextCompat.getDrawable(this, R.drawable.shadow_course_info), Color.WHITE, DensityUtils.dp2px(this, 10.0F));
        int margin = DensityUtils.dp2px(this, 10.0F);
        int hintWidth = ScreenUtils.getDisplayMetrics(this).widthPixels - margin * 2;
        int hintHeight = DensityUtils.dp2px(this, 79.0F);
        NinePatchHelper.applyNinePatchSizeAndPadding(rlHint1, shadowHint1, hintWidth, hintHeight, true);

        final ShadowDrawable shadowHint2 = new ShadowDrawable(ContextCompat.getDrawable(this, R.drawable.shadow_course_info), Color.WHITE, DensityUtils.dp2px(this, 10.0F));
        // The second hint's height is known only after layout, so its nine-patch sizing waits for
        // the first global layout pass, reuses the first hint's width, and then removes the
        // listener so it runs once.
        rlHint2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                NinePatchHelper.applyNinePatchSizeAndPadding(rlHint2, shadowHint2, hintWidth, rlHint2.getHeight(), true);
                rlHint2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Both the grade id and the class are required. Without them the activity shows a toast
        // and finishes before the presenter, receiver or player is set up.
        gradeId = intent.getStringExtra("gradeId");
        gradeName = intent.getStringExtra("gradeName");
        currentClass = (ClassResult.Class) intent.getSerializableExtra("class");

        if (TextUtils.isEmpty(gradeId) || currentClass == null) {
            ToastUtil.showToast("无效信息");
            finish();
            return;
        }

        attachPresenter(new ResponseHandler(), this);

        registerTimeTickReceiver();

        // 占位课
        ClassScheduleResult.Course course = createLiveCourse(currentClass);

        // A class whose status is 0 clears the flag set by createLiveCourse, so the first schedule
        // load starts the live course itself through refreshCourseList.
        if (currentClass.class_status == 0) {
            pendingSwitch = false;
        }

        player.setupPlayer(this, course, pendingSwitch);

        // The date header and the schedule both default to the current time here, and the schedule
        // date is the string ClassViewHelper.formatDate returns for null.
        updateDateHeader(null);
        String dateStr = ClassViewHelper.formatDate(null);
        showClassInfo(currentClass, dateStr);

        // Posting delays the switch to fullscreen until the player has been attached and the
        // message queue reaches this runnable.
        player.post(new Runnable() {
            @Override
            public void run() {
                player.toggleFullscreen(MonitorPlayerActivity0.this, true);
            }
        });
    }

    /**
     * 更新日期.
     *
     * @param date 日期
     */
    private void updateDateHeader(Date date) {
        // A null date keeps the current time. The day of the month is zero-padded, so 7 shows as
        // "07".
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }

        tvMonth.setText(DateFormatUtils.getMonth(calendar) + "月");
        int dayOfMonth = DateFormatUtils.getDayOfMonth(calendar);
        tvDayOfMonth.setText(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "");
        tvDayOfWeek.setText(DateFormatUtils.getDayOfWeek(calendar));
    }

    @Override
    public void onEnterFullscreen() {
        // The fullscreen layout replaces the portrait hint cards, so they are hidden before the
        // info views and the landscape list are attached.
        if (hintDialog != null && hintDialog.a()) {
            hintDialog.b();
        }

        rlHint1.setVisibility(View.GONE);
        rlHint2.setVisibility(View.GONE);

        setupFullscreenViews();
        tvTitle.setText(currentClass.class_name);
        updateCourseInfo(selectedIndex != -1 ? courses.get(selectedIndex) : null);
        refreshLandscapeAdapter();

        // The title and landscape list copy the bottom controls' current visibility, so all the
        // overlays start either shown or hidden together.
        int visibility = player.getBottomContainer().getVisibility(); // 控制显示/隐藏
        landscapeCourseListView.setVisibility(visibility);
        llTitle.setVisibility(visibility);

        setTitleCollapsed(true);
    }

    /**
     * 设置全屏界面相关控件.
     */
    private void setupFullscreenViews() {
        // The info views and the button are built once and reused. They are added to llTitle on
        // each entry and removed by clearFullscreenViews on exit, and that pairing is required
        // because adding a view that still has a parent throws.
        if (tvCourseTime == null) {
            tvCourseTime = createInfoTextView(R.mipmap.ic_course_time);
        }

        if (tvTeacher == null) {
            tvTeacher = createInfoTextView(R.mipmap.ic_teacher);
        }

        if (tvCourseName == null) {
            tvCourseName = createInfoTextView(R.mipmap.ic_course);
        }

        if (showClassesButton == null) {
            showClassesButton = new ImageView(this);
            int padding = DensityUtils.dp2px(this, 22.0F);
            showClassesButton.setPadding(padding, padding, padding, padding);
            int buttonWidth = DensityUtils.dp2px(this, 59.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
            params.leftMargin = DensityUtils.dp2px(this, 3.0F);
            showClassesButton.setLayoutParams(params);
            showClassesButton.setImageResource(R.mipmap.ic_show_classes);
            showClassesButton.setId(R.id.iv_show_classes_fullscreen);
            showClassesButton.setOnClickListener(this);
        }
        llTitle.addView(tvCourseTime);
        llTitle.addView(tvTeacher);
        llTitle.addView(tvCourseName);
        llTitle.addView(showClassesButton);

        // The landscape list sits above the player's fullscreen bottom controls through a bottom
        // margin equal to their height. Its adapter wraps the same courses list as the portrait
        // one, and its error view reports to onClick.
        if (landscapeCourseListView == null) {
            landscapeCourseListView = View.inflate(this, R.layout.landscape_layout_course_list, null);
            int height = DensityUtils.dp2px(this, 67.0F);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            params.bottomMargin = player.getFullscreenBottomContainerHeight();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            landscapeCourseListView.setLayoutParams(params);

            landscapeCourseList = landscapeCourseListView.findViewById(R.id.rv_course_list_fullscreen);
            landscapeCourseList.addItemDecoration(new ColumnDividerDecoration());
            landscapeCourseList.setClipToPadding(false);
            ViewUtil.resetItemAnimator(landscapeCourseList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            landscapeCourseList.setLayoutManager(layoutManager);
            landscapeAdapter = new CourseAdapter(courses);
            landscapeAdapter.setItemClickListener(this);
            landscapeCourseList.setAdapter(landscapeAdapter);

            landscapeStatefulLayout = landscapeCourseListView.findViewById(R.id.horizontal_course_list_stateful_layout);
            landscapeStatefulLayout.setOnErrorClickListener(this);
        }
        rlRoot.addView(landscapeCourseListView);

        int color = ContextCompat.getColor(this, R.color.colorPlayerFullscreenMask);
        llTitle.setBackgroundColor(color);
        landscapeCourseListView.setBackgroundColor(color);
        // The landscape list starts from whatever state the portrait list is in: empty, loading,
        // error or content.
        syncCourseListState(false);
    }

    private TextView createInfoTextView(@DrawableRes int icon) {
        TextView v = new TextView(this);
        v.setTextColor(Color.WHITE);
        // The 14 dp size is converted to pixels and set in pixels, and the icon is a square of the
        // same size. At density 3 both are 42 px.
        int textSize = DensityUtils.dp2px(this, 14.0F);
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        v.setMaxLines(1);
        v.setEllipsize(TextUtils.TruncateAt.END);
        v.setGravity(Gravity.CENTER);
        Drawable drawable = ContextCompat.getDrawable(this, icon);
        drawable.setBounds(0, 0, textSize, textSize);
        v.setCompoundDrawablePadding(DensityUtils.dp2px(this, 5.0F));
        v.setCompoundDrawables(drawable, null, null, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(this, 10.0F);
        params.gravity = Gravity.CENTER_VERTICAL;
        v.setLayoutParams(params);
        CalligraphyUtils.applyFontToTextView(this, v, "fonts/PingFangSCSemibold.ttf");
        return v;
    }

    @Override
    public void onExitFullscreen() {
        // Detaches the fullscreen views, brings the portrait hints back, clears the title and
        // restores the title height and padding saved when it was collapsed.
        clearFullscreenViews();
        rlHint1.setVisibility(View.VISIBLE);
        rlHint2.setVisibility(View.VISIBLE);

        tvTitle.setText(null);

        setTitleCollapsed(false);
    }

    private void setTitleCollapsed(boolean collapsed) {
        if (collapsed) {
            // When collapsing, the current height and top padding are saved before the title is
            // set to 64 dp high with a 10 dp top padding.
            titleHeightBackup = llTitle.getHeight();
            llTitle.getLayoutParams().height = DensityUtils.dp2px(this, 64.0F);
            titlePaddingTopBackup = llTitle.getPaddingTop();
            llTitle.setPadding(llTitle.getPaddingLeft(), DensityUtils.dp2px(this, 10.0F), llTitle.getPaddingRight(), llTitle.getPaddingBottom());
        } else {
            llTitle.getLayoutParams().height = titleHeightBackup;
            llTitle.setPadding(llTitle.getPaddingLeft(), titlePaddingTopBackup, llTitle.getPaddingRight(), llTitle.getPaddingBottom());
        }
    }

    /**
     * 同步课程列表状态.
     *
     * @param isPortrait 是否竖屏模式
     */
    private void syncCourseListState(boolean isPortrait) {
        // Copies the state of one stateful layout onto the other: isPortrait=true copies landscape
        // onto portrait, false copies the other way. Nothing happens before the first fullscreen
        // entry, because landscapeStatefulLayout is null until then.
        if (statefulLayout != null && landscapeStatefulLayout != null) {
            // 同步竖屏模式界面
            if (isPortrait) {
                switch (landscapeStatefulLayout.getCurrentState()) {
                    case StatefulLayout.EMPTY:
                        rvCourseList.setVisibility(View.GONE);
                        statefulLayout.showEmpty();
                        break;
                    case StatefulLayout.LOADING:
                        rvCourseList.setVisibility(View.GONE);
                        statefulLayout.showLoading();
                        break;
                    case StatefulLayout.ERROR:
                        rvCourseList.setVisibility(View.GONE);
                        statefulLayout.showError();
                        break;
                    case StatefulLayout.CONTENT:
                        statefulLayout.showContent();
                        rvCourseList.setVisibility(View.VISIBLE);
                        ViewUtil.scrollToPositionDelayed(rvCourseList, selectedIndex, 0);
                        break;
                }
            } else {// 同步横屏模式界面
                switch (statefulLayout.getCurrentState()) {
                    case StatefulLayout.EMPTY:
                        landscapeCourseList.setVisibility(View.GONE);
                        landscapeStatefulLayout.showEmpty();
                        break;
                    case StatefulLayout.LOADING:
                        landscapeCourseList.setVisibility(View.GONE);
                        landscapeStatefulLayout.showLoading();
                        break;
                    case StatefulLayout.ERROR:
                        landscapeCourseList.setVisibility(View.GONE);
                        landscapeStatefulLayout.showError();
                        break;
                    case StatefulLayout.CONTENT:
                        landscapeStatefulLayout.showContent();
                        landscapeCourseList.setVisibility(View.VISIBLE);
                        ViewUtil.scrollToPositionDelayed(landscapeCourseList, selectedIndex, 0);
                        break;
                }
            }
        }
    }

    private void clearFullscreenViews() {
        if (tvCourseTime != null) {
            llTitle.removeView(tvCourseTime);
        }

        if (tvTeacher != null) {
            llTitle.removeView(tvTeacher);
        }

        if (tvCourseName != null) {
            llTitle.removeView(tvCourseName);
        }

        if (showClassesButton != null) {
            llTitle.removeView(showClassesButton);
        }

        // landscapeCourseList is non-null once the landscape view has been inflated. The class
        // selector is also removed, so it is shown only inside fullscreen.
        if (landscapeCourseList != null) {
            rlRoot.removeView(landscapeCourseListView);
        }

        if (classSelector != null) {
            rlRoot.removeView(classSelector);
        }

        llTitle.setBackground(null);

        // The portrait list takes on whatever state the landscape list reached while fullscreen.
        syncCourseListState(true);
    }

    /**
     * Redraws the row in both lists. In live mode, if that row is the one playing, the fullscreen
     * info views are refreshed to match it.
     */
    private void refreshCourseItem(int position) {
        courseAdapter.notifyItemChanged(position);

        if (landscapeAdapter != null) {
            landscapeAdapter.notifyItemChanged(position);
        }

        if (liveMode && courses.get(position).isPlaying) {// 直播模式，且当前播放课的状态发生改变时
            // 即切换直播模式后，当前播放为直播课
            updateCourseInfo(courses.get(position));
        }
    }

    /**
     * 更新课程直播状态.
     */
    public void updateLiveStatus() {
        // Called once a minute by TimeTickReceiver. It does nothing until refreshCourseList has
        // set liveIndex to a live or ended course.
        if (courses == null || courses.isEmpty() || liveIndex == -1) {// 该年级无课程 或 索引未正确设置
            return;
        }
        ClassScheduleResult.Course liveCourse;
        // Example with states [2, 1, 0] and liveIndex=1. When course 1 reaches its end it becomes
        // 2 and is redrawn, and liveIndex moves to 2. If course 2 is now live it is marked with
        // the class stream, and also as playing and selected in live mode. If it is still 0,
        // hasLiveCourse turns false and later ticks check it in the else branch.
        if (hasLiveCourse) {// 存在直播课
            liveCourse = courses.get(liveIndex);
            long curTime = System.currentTimeMillis();
            int _liveState = computeLiveState(liveCourse, curTime);
            if (_liveState == liveCourse.liveState) {
                return;
            }
            // 直播状态发生变更
            liveCourse.liveState = _liveState;

            // Only in live mode does the ended course stop being marked as playing. A replay the
            // user chose stays marked.
            if (liveMode) {
                liveCourse.isPlaying = false;
            }

            refreshCourseItem(liveIndex);

            boolean searchNextLiving = true; // 查找下一个可播放课程

            // When the last course has changed state, there is no next course to track. In live
            // mode the selection and the info views are cleared as well.
            if (liveIndex + 1 > courses.size() - 1) {// 是最后一节
                hasLiveCourse = false;
                liveIndex = -1;
                searchNextLiving = false;

                if (liveMode) {
                    selectedIndex = -1;
                    updateCourseInfo(null);
                }
            } else {
                ++liveIndex;
                liveCourse = courses.get(liveIndex);
            }

            if (searchNextLiving) {// 存在下一课且应查找下一个可播放课程时
                _liveState = computeLiveState(liveCourse, curTime);

                // The next course has not changed yet, so only hasLiveCourse is updated and this
                // index is checked again on the next tick.
                if (_liveState == liveCourse.liveState) {
                    hasLiveCourse = _liveState == 1;
                    return;
                }
                liveCourse.liveState = _liveState;
                liveCourse.video_url = currentClass.stream_addr;

                if (liveMode) {
                    liveCourse.isPlaying = true;
                    selectedIndex = liveIndex;
                }

                refreshCourseItem(liveIndex);
                hasLiveCourse = _liveState == 1;
            }
        } else {
            // No course is live; liveIndex points at the first ended course found by
            // refreshCourseList, or one past the last course after advancing, which is the
            // end-of-day case handled here.
            if (liveIndex > courses.size() - 1) {// 最后一节
                liveIndex = -1;
                if (liveMode) {
                    selectedIndex = -1;
                    updateCourseInfo(null);
                }
                return;
            }
            liveCourse = courses.get(liveIndex);
            int _liveState = computeLiveState(liveCourse, System.currentTimeMillis());
            // Unchanged state: the same course is checked again on the next tick.
            if (_liveState == liveCourse.liveState) {
                hasLiveCourse = _liveState == 1;
                return;
            }
            liveCourse.liveState = _liveState;
            // A course that has just become live plays the class stream, as in refreshCourseList.
            liveCourse.video_url = currentClass.stream_addr; // 视频地址复用

            if (liveMode) {
                liveCourse.isPlaying = true;
                selectedIndex = liveIndex;
            }

            refreshCourseItem(liveIndex);
            hasLiveCourse = _liveState == 1;
        }
    }

    private void selectCourse(int index) {
        // Does nothing when the course is already selected. Otherwise the previous selection, if
        // any, is unmarked and redrawn before the new one is marked.
        if (selectedIndex == index) {
            return;
        }

        if (selectedIndex != -1) {// 初次进入页面时，无课选中
            courses.get(selectedIndex).isPlaying = false;
            refreshCourseItem(selectedIndex);
        }

        // 不判断 hasLiveCourse 是否为 true
        selectedIndex = index;
        courses.get(selectedIndex).isPlaying = true;
        refreshCourseItem(selectedIndex);
        // Playing a course chosen by the user ends any pending class switch, and liveMode follows
        // whether that course is live, so updateLiveStatus moves the selection along only while a
        // live course is playing.
        player.playCourse(courses.get(index));
        pendingSwitch = false; // 记切换标识
        liveMode = courses.get(index).isLive();
        updateCourseInfo(courses.get(index));
    }

    /**
     * Public so callers outside this class can redraw the landscape list. It does nothing before
     * the first fullscreen entry.
     */
    public void refreshLandscapeAdapter() {
        if (landscapeAdapter != null) {
            landscapeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // AutoSize rescales density against a 375 dp design on the height in landscape and on the
        // width in portrait, and it does so before super and the player handle the new
        // configuration.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            AutoSize.autoConvertDensityBaseOnHeight(this, 375.0F);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            AutoSize.autoConvertDensityBaseOnWidth(this, 375.0F);
        }
        super.onConfigurationChanged(newConfig);

        player.onConfigurationChanged(this, newConfig, null, true, true);
    }

    @Override
    protected void onResume() {
        // 恢复播放
        if (wasPlaying) {
            player.onVideoResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Listeners are cleared and the player destroyed before the receiver is unregistered. The
        // receiver was registered in initData and is removed here.
        courseAdapter.setItemClickListener(null);

        if (landscapeAdapter != null) { // 全屏过才有
            landscapeAdapter.setItemClickListener(null);
        }

        if (classSelector != null) {
            classSelector.reset();
        }

        player.destroy();

        if (statefulLayout != null) {
            statefulLayout.showContent();
            statefulLayout.stopLoadingGif();
        }

        unregisterReceiver(timeTickReceiver);
        super.onDestroy();
    }

    /**
     * 时间变化广播接收器.
     */
    class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_TIME_TICK: // 每分钟变化一次
                    updateLiveStatus();
                    break;
            }
        }
    }
}
