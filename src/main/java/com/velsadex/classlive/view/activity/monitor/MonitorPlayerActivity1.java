/*
 * Shows one class's live video stream next to that class's course schedule for a day. It lets the
 * user switch classes or pick a course, and keeps each course's state in step with the clock.
 * initData reads the grade and class from the intent, starts the player on the class stream and
 * requests the schedule. A successful request of type 1 goes to applySchedule, which sets every
 * course's state and picks the live and playing indices. A receiver registered for the minute tick
 * calls refreshLiveStates to recompute those states. Entering fullscreen builds a horizontal
 * course list and title hints once, then re-adds them on each later entry.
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
import com.velsadex.classlive.app.UserSession;
import com.velsadex.classlive.model.bean.ClassResult;
import com.velsadex.classlive.model.bean.ClassScheduleResult;
import com.velsadex.classlive.model.bean.SchoolResult;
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
 * The activity is its own listener for clicks, player state changes, class list paging and network
 * callbacks. Request type 1 marks the schedule fetch and type 2 the class list fetch, and every
 * callback switches on that number to tell them apart.
 */
public class MonitorPlayerActivity1 extends BaseActivity<ResponseHandler>
        implements
        View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener,
        LiveClassPlayer.PlayerStateListener,
        ClassListLayout.ClassDataProvider,
        OnItemChildClickListener,
        OnItemClickListener,
        ResponseContract.ResponseListener
{
    /**
     * 切换ListView状态
     * @param portrait true-使用竖屏列表；false-使用横屏列表
     */
    private void updateListState(boolean portrait)
    {
        // The landscape layout exists only after the first fullscreen entry, so until then there
        // is no second list to keep in step and the method returns.
        if (statefulLayout == null || landscapeStatefulLayout == null)
            return;
        // 1-空，2-加载中，3-出错，4-内容
        switch (portrait ? landscapeStatefulLayout.getCurrentState() : statefulLayout.getCurrentState())
        {
            // The state is read from the list being left and applied to the list being shown.
            // Switching to portrait reads the landscape layout's state, and switching to landscape
            // reads the portrait one.
            case StatefulLayout.EMPTY:
                if (portrait)
                {
                    rvCourseList.setVisibility(View.GONE);
                    statefulLayout.showEmpty();
                } else
                {
                    rvLandscapeCourseList.setVisibility(View.GONE);
                    landscapeStatefulLayout.showEmpty();
                }
                break;
            case StatefulLayout.CONTENT:
                if (portrait)
                    statefulLayout.showContent();
                else
                    landscapeStatefulLayout.showContent();

                if (portrait)
                    rvCourseList.setVisibility(View.VISIBLE);
                else
                    rvLandscapeCourseList.setVisibility(View.VISIBLE);

                // Scroll target priority is the playing course, then liveIndex, then the top. For
                // example, playingIndex -1 and liveIndex 3 scrolls to item 3 with no delay.
                if (playingIndex != -1)
                {
                    if (portrait)
                        ViewUtil.scrollToPositionDelayed(rvCourseList, playingIndex, 0);
                    else
                        ViewUtil.scrollToPositionDelayed(rvLandscapeCourseList, playingIndex, 0);
                } else if (liveIndex != -1)
                {
                    if (portrait)
                        ViewUtil.scrollToPositionDelayed(rvCourseList, liveIndex, 0);
                    else
                        ViewUtil.scrollToPositionDelayed(rvLandscapeCourseList, liveIndex, 0);
                } else if (portrait)
                    ViewUtil.scrollToPositionDelayed(rvCourseList, 0, 0);
                else
                    ViewUtil.scrollToPositionDelayed(rvLandscapeCourseList, 0, 0);
                break;
            case StatefulLayout.LOADING:
                if (portrait)
                {
                    rvCourseList.setVisibility(View.GONE);
                    statefulLayout.showLoading();
                } else
                {
                    rvLandscapeCourseList.setVisibility(View.GONE);
                    landscapeStatefulLayout.showLoading();
                }
                break;
            case StatefulLayout.ERROR:
                if (portrait)
                {
                    rvCourseList.setVisibility(View.GONE);
                    statefulLayout.showError();
                } else
                {
                    rvLandscapeCourseList.setVisibility(View.GONE);
                    landscapeStatefulLayout.showError();
                }
                break;
        }
    }

    /**
     * Hint priority runs from outside school hours, to a break, to the playing course's details.
     * When no course is playing, updateCourseHints gets null and every hint view receives null
     * text.
     */
    private void refreshHints()
    {
        if (outsideSchoolHours)
            showNonSchoolHint();
        else if (inBreak)
            showBreakHint();
        else
            updateCourseHints(playingIndex != -1 ? courses.get(playingIndex) : null);
    }

    /**
     * 刷新列表中的一项
     *
     * @param index 项索引
     */
    private void refreshItem(int index)
    {
        // Both adapters are notified because both were built on the courses list. The landscape
        // one is null until fullscreen has been entered once.
        courseAdapter.notifyItemChanged(index);
        if (landscapeAdapter != null)
            landscapeAdapter.notifyItemChanged(index);

        // The hints follow this item only while playingLive is true and the item carries the
        // playing mark. When a non-live course was chosen, the hints are left as they are.
        if (playingLive && courses.get(index).isPlaying)
            updateCourseHints(courses.get(index));
    }

    private void playCourse(int position)
    {
        // A repeat tap on the current item does nothing. Otherwise the old item's mark is cleared
        // before the new one is set, so at most one item shows as playing.
        if (playingIndex == position)
            return;

        // 取消上一个播放项
        if (playingIndex != -1)
        {
            courses.get(playingIndex).isPlaying = false;
            refreshItem(playingIndex);
        }

        // 更新播放状态
        playingIndex = position;
        courses.get(playingIndex).isPlaying = true;
        refreshItem(playingIndex);

        // 直播课程使用班级视频流
        if (courses.get(position).isLive())
        {
            // A live course is played through a copy whose video_url is the current class's stream
            // address. The schedule entry keeps its own URL.
            player.playCourse(cloneCourseWithStream(courses.get(position)));
        } else
            player.playCourse(courses.get(position));
        // Once a course has been chosen, initialLoad is off, so the next resetState releases and
        // clears the player.
        initialLoad = false;
        playingLive = courses.get(position).isLive();
        updateCourseHints(courses.get(position));
    }

    /**
     * 显示指定日期
     */
    private void showDate(Date date)
    {
        // A null date shows today, since Calendar.getInstance() starts at the current time.
        Calendar calendar = Calendar.getInstance();
        if (date != null)
            calendar.setTime(date);

        tvMonth.setText(DateFormatUtils.getMonth(calendar) + "月");
        int day = DateFormatUtils.getDayOfMonth(calendar);
        // Pads the day to two digits: 7 becomes "07" while 12 stays "12".
        tvDayOfMonth.setText(day < 10 ? "0" + day : day + "");
        tvDayOfWeek.setText(DateFormatUtils.getDayOfWeek(calendar));
    }

    /**
     * 显示班级列表
     */
    private void showClassPopup(ClassResult.Class clazz)
    {
        // The popup is built and wired to this activity once. Later calls only re-add and show it.
        if (classPopup == null)
        {
            classPopup = new ClassListLayout(this);
            classPopup.setSchool(school);
            classPopup.setDataProvider(this);
            classPopup.setOnItemClickListener(this);
        }

        // 设置宽度
        int width = DensityUtils.dp2px(this, 250f);
        // Existing layout params are reused, so the 250dp width and right alignment set on the
        // first show carry over.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) classPopup.getLayoutParams();
        if (lp == null)
        {
            lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        // 加到右侧
        rlRoot.removeView(classPopup);
        // Removing the popup first avoids adding a view that already has a parent, which Android
        // rejects. It also puts the popup last in rlRoot, so it draws above the other children.
        rlRoot.addView(classPopup, lp);

        // lessonTime stays null when neither flag is set and no course is live or upcoming, for
        // example with an empty schedule.
        String lessonTime = null;
        if (outsideSchoolHours)
            lessonTime = "非在校时间";
        else if (inBreak)
            lessonTime = "课间时间";
        else if (liveIndex != -1)
            lessonTime = courses.get(liveIndex).start_time + "-" + courses.get(liveIndex).end_time;
        classPopup.show(gradeId, gradeName, clazz.gid, lessonTime);

        // 隐藏横屏控件
        onControlHidden(null, true);

        // 开始动画
        ViewAnimator.fadeInOut(true, classPopup);
    }

    /**
     * 显示课程信息
     */
    private void updateCourseHints(ClassScheduleResult.Course course)
    {
        // The three hint views exist only after fullscreen has been entered, so each one is
        // null-checked. With no course, null is passed for every view.
        if (course != null)
        {
            if (tvCourseTime != null)
                ClassViewHelper.setTextOrHide(tvCourseTime, course.start_time + "-" + course.end_time);
            if (tvTeacher != null)
                ClassViewHelper.setTextOrHide(tvTeacher, course.teacher_name);
            if (tvPeriod != null)
                ClassViewHelper.setTextOrHide(tvPeriod, course.period_name);
        } else
        {
            if (tvCourseTime != null)
                ClassViewHelper.setTextOrHide(tvCourseTime, null);
            if (tvTeacher != null)
                ClassViewHelper.setTextOrHide(tvTeacher, null);
            if (tvPeriod != null)
                ClassViewHelper.setTextOrHide(tvPeriod, null);
        }
    }

    /**
     * 显示非在校时间状态
     */
    private void showNonSchoolHint()
    {
        if (tvCourseTime != null)
            ClassViewHelper.setTextOrHide(tvCourseTime, "非在校时间");
        if (tvTeacher != null)
            ClassViewHelper.setTextOrHide(tvTeacher, null);
        if (tvPeriod != null)
            ClassViewHelper.setTextOrHide(tvPeriod, null);
    }

    /**
     * 显示课间时间状态
     */
    private void showBreakHint()
    {
        if (tvCourseTime != null)
            ClassViewHelper.setTextOrHide(tvCourseTime, "课间时间");
        if (tvTeacher != null)
            ClassViewHelper.setTextOrHide(tvTeacher, null);
        if (tvPeriod != null)
            ClassViewHelper.setTextOrHide(tvPeriod, null);
    }

    /**
     * Fullscreen-only views. showFullscreenViews creates them on first use and keeps them for
     * later entries.
     */
    private ImageView ivShowClasses;
    private TextView tvCourseTime, tvTeacher, tvPeriod;
    private View landscapeListView;
    private RecyclerView rvLandscapeCourseList;
    private LandscapeCourseListStatefulLayout landscapeStatefulLayout;
    private CourseAdapter landscapeAdapter;

    /**
     * 显示横屏布局
     */
    private void showFullscreenViews()
    {
        // Each view is created once. Every fullscreen entry adds them to llTitle and every exit
        // removes them, so they are never added twice.
        if (tvCourseTime == null)
            tvCourseTime = createHintView(R.mipmap.ic_course_time);
        if (tvTeacher == null)
            tvTeacher = createHintView(R.mipmap.ic_teacher);
        if (tvPeriod == null)
            tvPeriod = createHintView(R.mipmap.ic_course);

        // 切换班级
        if (ivShowClasses == null)
        {
            ivShowClasses = new ImageView(this);
            // The 22dp padding on each side of a 59dp square leaves a 15dp area for the icon.
            int px = DensityUtils.dp2px(this, 22f);
            ivShowClasses.setPadding(px, px, px, px);
            px = DensityUtils.dp2px(this, 59f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(px, px);
            lp.leftMargin = DensityUtils.dp2px(this, 3f);
            ivShowClasses.setLayoutParams(lp);
            ivShowClasses.setImageResource(R.mipmap.ic_show_classes);
            ivShowClasses.setId(R.id.iv_show_classes_fullscreen);
            ivShowClasses.setOnClickListener(this);
        }
        llTitle.addView(tvCourseTime);
        llTitle.addView(tvTeacher);
        llTitle.addView(tvPeriod);
        llTitle.addView(ivShowClasses);

        // 初始化横屏课程列表
        if (landscapeListView == null)
        {
            int height = DensityUtils.dp2px(this, 67f);
            landscapeListView = View.inflate(this, R.layout.landscape_layout_course_list, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    height);
            // The bottom margin equals the player's fullscreen bottom container height, so the
            // 67dp course strip sits directly above that container.
            lp.bottomMargin = player.getFullscreenBottomContainerHeight();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            landscapeListView.setLayoutParams(lp);
            rvLandscapeCourseList = landscapeListView.findViewById(R.id.rv_course_list_fullscreen);
            rvLandscapeCourseList.addItemDecoration(new ColumnDividerDecoration());
            rvLandscapeCourseList.setClipToPadding(false);    // 允许在padding区域内绘制
            ViewUtil.resetItemAnimator(rvLandscapeCourseList);
            rvLandscapeCourseList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // Built on the same courses list as the portrait adapter, so a notify on both keeps
            // the two lists identical.
            landscapeAdapter = new CourseAdapter(courses);
            landscapeAdapter.setItemClickListener(this);
            rvLandscapeCourseList.setAdapter(landscapeAdapter);
            landscapeStatefulLayout = landscapeListView.findViewById(R.id.horizontal_course_list_stateful_layout);
            landscapeStatefulLayout.setOnErrorClickListener(this);
        }
        // Added on every entry and removed again by hideFullscreenViews on exit.
        rlRoot.addView(landscapeListView);

        int maskColor = ContextCompat.getColor(this, R.color.colorPlayerFullscreenMask);
        llTitle.setBackgroundColor(maskColor);
        landscapeListView.setBackgroundColor(maskColor);
        // Copies the portrait list's loading, empty, error or content state onto the landscape
        // list.
        updateListState(false);
    }

    /**
     * 隐藏横屏控件
     */
    private void hideFullscreenViews()
    {
        if (tvCourseTime != null)
            llTitle.removeView(tvCourseTime);
        if (tvTeacher != null)
            llTitle.removeView(tvTeacher);
        if (tvPeriod != null)
            llTitle.removeView(tvPeriod);
        if (ivShowClasses != null)
            llTitle.removeView(ivShowClasses);
        // rvLandscapeCourseList and landscapeListView are assigned together in
        // showFullscreenViews, so a non-null list means the container exists.
        if (rvLandscapeCourseList != null)
            rlRoot.removeView(landscapeListView);

        if (classPopup != null)
            rlRoot.removeView(classPopup);
        // Drops the mask color set on entry, leaving the portrait title without a background of
        // its own.
        llTitle.setBackground(null);
        updateListState(true);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_show_classes_fullscreen:
                // 展示班级列表
                showClassPopup(currentClass);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.fl_data_error:
                // A retry after a schedule error reloads the current class for the date last
                // requested.
                requestSchedule(currentClass.gid, date);
                break;
        }
    }

    /**
     * Set in onPause from the player state and read in onResume to decide whether to resume.
     */
    private boolean wasPlaying;
    private CourseListAdapter courseAdapter;
    private ClassResult.Class currentClass;
    private ClassListLayout classPopup;
    private String date;
    private SchoolResult.School school;
    private ArrayList<ClassScheduleResult.Course> courses;
    private boolean playingLive;
    /**
     * Index of the course in progress or, failing that, the first upcoming course; -1 when neither
     * exists.
     */
    private int liveIndex;
    /**
     * Index of the item marked as playing, or -1 for none. playCourse and both click handlers
     * compare against it to skip repeat taps.
     */
    private int playingIndex;
    /**
     * The portrait title height and top padding are saved when the compact landscape title is
     * applied and restored on exit.
     */
    private int titleHeight;
    private int titlePaddingTop;
    private com.a.a.d.b guideHelper;
    /**
     * 非在校时间
     */
    private boolean outsideSchoolHours;
    /**
     * 课间时间
     */
    private boolean inBreak;
    /**
     * A single Date is reused by isInSchoolHours, so a new object is not allocated on every minute
     * tick.
     */
    private Date tempDate;
    /**
     * Created on first use by whichever of getLiveState or isInSchoolHours runs first, with the
     * default date-time pattern.
     */
    private SimpleDateFormat timeFormat;
    private TimeTickReceiver timeTickReceiver;
    private String gradeId;
    private String gradeName;

    /**
     * 是否已由班级信息加载视频流
     */
    private boolean initialLoad;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.player)
    LiveClassPlayer player;
    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.rv_course_list)
    RecyclerView rvCourseList;
    @BindView(R.id.cl_error)
    CourseListStatefulLayout statefulLayout;
    @BindView(R.id.rl_hint1)
    RelativeLayout rlHint1;
    @BindView(R.id.rl_hint2)
    RelativeLayout rlHint2;
    @BindView(R.id.tv_month_monitor)
    TextView tvMonth;
    @BindView(R.id.tv_day_of_month)
    TextView tvDayOfMonth;
    @BindView(R.id.tv_day_of_week)
    TextView tvDayOfWeek;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_calendar)
    ImageView ivCalendar;
    @BindView(R.id.rl_root_monitor)
    RelativeLayout rlRoot;

    @Override
    protected void onPendingResult(NotchStrategy strategy)
    {
        super.onPendingResult(strategy);
        // After the window mode is applied, the title's top padding is set to zero and its height
        // reset to title_height, replacing the padding and height given in initView.
        strategy.applyNotchMode(getWindow(), 1);
        /**
         * 启用 刘海区域
         */
        llTitle.setPadding(
                llTitle.getPaddingLeft(),
                0,
                llTitle.getPaddingRight(),
                llTitle.getPaddingBottom());
        llTitle.getLayoutParams().height = DensityUtils.getDimensionPixelSize(this, R.dimen.title_height);
    }

    /**
     * 在正式尺寸上覆盖标题高度
     */
    private void setTitleCompact(boolean compact)
    {
        if (compact)    // 紧凑尺寸（横屏）
        {
            // The true branch saves the values the false branch restores, so calls must alternate
            // true then false. onEnterFullscreen and onExitFullscreen keep that order.
            titleHeight = llTitle.getHeight();
            llTitle.getLayoutParams().height = DensityUtils.dp2px(this, 64f);
            titlePaddingTop = llTitle.getPaddingTop();
            llTitle.setPadding(
                    llTitle.getPaddingLeft(),
                    DensityUtils.dp2px(this, 10f),
                    llTitle.getPaddingRight(),
                    llTitle.getPaddingBottom());
        } else        // 正常尺寸（竖屏）
        {
            llTitle.getLayoutParams().height = titleHeight;
            llTitle.setPadding(
                    llTitle.getPaddingLeft(),
                    titlePaddingTop,
                    llTitle.getPaddingRight(),
                    llTitle.getPaddingBottom());
        }
    }

    @Override
    protected int getStatusBarColor()
    {
        return android.R.color.transparent;
    }

    @Override
    protected boolean isTransparentStatusBar()
    {
        return true;
    }

    @Override
    protected boolean isDarkStatusBar()
    {
        return false;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_player;
    }

    @Override
    protected void initData()
    {
        Intent intent = getIntent();
        gradeId = intent.getStringExtra("gradeId");
        gradeName = intent.getStringExtra("gradeName");
        currentClass = (ClassResult.Class) intent.getSerializableExtra("class");
        // Without a grade id or a class nothing can be requested, so the screen closes right after
        // the toast. No receiver has been registered at that point.
        if (TextUtils.isEmpty(gradeId) || currentClass == null)
        {
            ToastUtil.showToast("无效信息");
            finish();
            return;
        }

        school = UserSession.getChosenSchool();
        attachPresenter(new ResponseHandler(), this);

        // 注册时间广播
        registerTimeTickReceiver();

        // buildCourseFromClass sets initialLoad and playingLive to true as a side effect. A
        // class_status of 0 then turns initialLoad back off before the player receives it.
        ClassScheduleResult.Course course = buildCourseFromClass(currentClass);
        if (currentClass.class_status == 0)
            initialLoad = false;
        player.setupPlayer(this, course, initialLoad);
        showDate(null);
        // showDate(null) displays today. The first schedule request uses
        // ClassViewHelper.formatDate(null) as its date.
        switchClass(currentClass, ClassViewHelper.formatDate(null));
    }

    /**
     * 注册广播，用于监视时间刷新
     */
    private void registerTimeTickReceiver()
    {
        // ACTION_TIME_TICK arrives once a minute and reaches only receivers registered in code.
        // That is why it is registered here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new TimeTickReceiver();
        registerReceiver(timeTickReceiver, filter);
    }

    /**
     * 重置数据
     */
    private void resetState()
    {
        // The list is cleared in place because both adapters were built on it. While initialLoad
        // is true the player is left running, so the class stream started in initData or by a
        // class switch survives that schedule load.
        courses.clear();
        liveIndex = -1;
        outsideSchoolHours = false;
        inBreak = false;

        if (!initialLoad)
        {
            player.release();
            player.clearVideo();
        }
        playingIndex = -1;
    }

    /**
     * 获取课程在指定时间的状态
     *
     * @param course 课程对象
     * @param tm     时间戳
     */
    private int getLiveState(ClassScheduleResult.Course course, long tm)
    {
        // Course times are times of day, so the current schedule date is prefixed to each one to
        // build full date-time strings for ClassViewHelper. Callers treat the result 1 as in
        // progress and 2 as not started.
        if (timeFormat == null)
            timeFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
        return ClassViewHelper.getClassStatus(
                date + " " + course.start_time,
                date + " " + course.end_time,
                tm,
                timeFormat);
    }

    /**
     * 由班级信息创建课程信息
     */
    private ClassScheduleResult.Course buildCourseFromClass(ClassResult.Class clazz)
    {
        // The course carries only the stream URL, live state 1 and the playing mark. The method
        // also sets initialLoad and playingLive, which initData and the class click rely on.
        ClassScheduleResult.Course course = new ClassScheduleResult.Course();
        course.video_url = clazz.stream_addr;
        course.liveState = 1;
        course.isPlaying = true;

        initialLoad = true;
        playingLive = true;
        return course;
    }

    private ClassScheduleResult.Course cloneCourseWithStream(ClassScheduleResult.Course course)
    {
        ClassScheduleResult.Course copy = new ClassScheduleResult.Course();
        // copyTo fills the new object from the schedule entry. Only the copy then gets the class
        // stream URL.
        course.copyTo(copy);
        copy.video_url = currentClass.stream_addr;
        return copy;
    }

    /**
     * 切换班级时的处理
     */
    private void switchClass(ClassResult.Class clazz, String date)
    {
        // The title shows the class name only in fullscreen. In portrait, tvClassName carries it.
        if (player.isIfCurrentIsFullscreen())
            tvTitle.setText(clazz.class_name);
        else
            tvTitle.setText(null);
        tvClassName.setText(clazz.class_name);

        // 重置状态
        liveIndex = -1;
        playingIndex = -1;
        outsideSchoolHours = false;
        inBreak = false;
        // With the indices at -1 and both flags off, refreshHints passes null for every hint view
        // until the new schedule arrives.
        refreshHints();

        // 重新获取数据
        requestSchedule(clazz.gid, date);
    }

    /**
     * 刷新课表
     *
     * @param gid      班级id
     * @param showDate 显示日期
     */
    private void requestSchedule(String gid, String showDate)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gid", gid);
        params.put("date", showDate);
        // date is stored before the request is sent, so a retry, a class switch and getLiveState
        // all work against this date.
        date = showDate;
        // 1-课表请求
        presenter.fetch(
                ServerConfig.buildUrl("service_get_class_schedule"),
                params,
                ClassScheduleResult.class,
                true,
                1);
    }

    /**
     * 刷新活动的课程状态
     */
    public synchronized void refreshLiveStates()
    {
        // Runs on each minute tick and does nothing until a non-empty schedule has loaded.
        if (courses == null || courses.isEmpty())
            return;

        long tm = System.currentTimeMillis();
        // isInSchoolHours also sets outsideSchoolHours as a side effect. When it returns false,
        // course states and hints are left unchanged for this tick.
        if (!isInSchoolHours(school.monitor_start_time, school.monitor_end_time, tm))
            return;

        // A break is assumed until some course turns out to be in progress.
        inBreak = true;
        liveIndex = -1;
        int newState;
        for (int i = 0; i < courses.size(); i++)
        {
            ClassScheduleResult.Course course = courses.get(i);
            newState = getLiveState(course, tm);

            // 按课程状态更新：0-已结束，1-进行中，2-未开始
            switch (newState)
            {
                case 0:
                    // An ended course loses its playing mark only while live playback is being
                    // followed, so a non-live course the user picked keeps its mark.
                    if (playingLive && course.isPlaying)
                        course.isPlaying = false;
                    break;
                case 1:
                    inBreak = false;
                    // 标记为正在播放
                    if (playingLive && !course.isPlaying)
                    {
                        // A course that has started takes the playing mark when live playback is
                        // being followed, and playingIndex moves to it.
                        course.isPlaying = true;
                        playingIndex = i;
                    }
                    liveIndex = i;
                    break;
                case 2:
                    // A later in-progress course overrides this. For example, states [0, 2, 1]
                    // first set liveIndex to 1 at the upcoming course, then to 2 at the one in
                    // progress.
                    if (liveIndex == -1)
                        liveIndex = i;
                    break;
            }

            // 更新状态
            if (newState != course.liveState)
                course.liveState = newState;
        }
        // Every row is rebound, since any course's state or mark may have changed.
        courseAdapter.notifyItemRangeChanged(0, courses.size());
        if (landscapeAdapter != null)
            landscapeAdapter.notifyItemRangeChanged(0, courses.size());
        // 非在校时间不应显示课间时间
        if (outsideSchoolHours)
            inBreak = false;
        refreshHints();
    }

    /**
     * 更新非在校时间标记，并判断是否需要刷新课程状态
     */
    private boolean isInSchoolHours(String start, String end, long tm)
    {
        // start and end are times of day placed on the date of tm. If tm falls outside [st, ed],
        // outsideSchoolHours becomes true and the result is whatever
        // ClassViewHelper.isWithinWindow(ed, tm) returns. Inside the range the result is always
        // true.
        if (timeFormat == null)
            timeFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
        if (tempDate == null)
            tempDate = new Date();
        tempDate.setTime(tm);

        long st = ClassViewHelper.parseTimeOnDate(start, tempDate, timeFormat);
        long ed = ClassViewHelper.parseTimeOnDate(end, tempDate, timeFormat);
        outsideSchoolHours = ClassViewHelper.isOutsideRange(st, ed, tm);

        if (outsideSchoolHours)
        {
            if (ClassViewHelper.isWithinWindow(ed, tm))
                return true;
            else
                return false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setStatusBarColor(getBackgroundResId());
        applyStatusBarPadding(llTitle, DensityUtils.getDimensionPixelSize(this, R.dimen.title_height));
        // playingIndex starts at -1, so the first tap on any item plays it.
        playingIndex = -1;
        rvCourseList.setLayoutManager(new LinearLayoutManager(this));
        // This one list object is kept for the activity's life. resetState and applySchedule clear
        // and refill it rather than replacing it.
        courses = new ArrayList<>();
        courseAdapter = new CourseListAdapter(this, courses);
        courseAdapter.setItemChildClickListener(this);
        rvCourseList.setAdapter(courseAdapter);
        ViewUtil.resetItemAnimator(rvCourseList);
        ivBack.setOnClickListener(this);
        statefulLayout.setOnErrorClickListener(this);
        player.setOnPlayerStateChangedListener(this);
        rlHint1.setOnClickListener(this);
        ViewUtil.addItemSpacing(rvCourseList, DensityUtils.dp2px(this, 10f));
        ViewUtil.setRoundCorners(statefulLayout, DensityUtils.dp2px(this, 10f));

        // 绘制阴影
        initHintShadows();
    }

    /**
     * 点击ListView项
     */
    @Override
    public void onItemClick(View component, int position)
    {
        // Taps on the landscape list. They take the same path as child clicks on the portrait
        // list.
        if (playingIndex != position)
            playCourse(position);
    }

    @Override
    public void onControlHidden(View view, boolean user)
    {
        // With user true, the whole fullscreen control set is hidden together. Otherwise only the
        // given view is hidden.
        if (user)
            toggleFullscreenControls(false);
        else
            ViewUtil.hide(view);
    }

    /**
     * 显示/隐藏 横屏控件
     *
     * @param show true-显示；false-隐藏
     */
    private void toggleFullscreenControls(boolean show)
    {
        // Does nothing outside fullscreen. The player's bottom container visibility decides
        // whether controls count as shown, and the title and landscape list always follow it.
        if (player.isIfCurrentIsFullscreen())
        {
            if (show)
            {
                if (player.getBottomContainer().getVisibility() != View.VISIBLE)
                {
                    // clearAnimation stops any running fade before the new visibility and the new
                    // fade are applied to all three views.
                    llTitle.clearAnimation();
                    llTitle.setVisibility(View.VISIBLE);

                    landscapeListView.clearAnimation();
                    landscapeListView.setVisibility(View.VISIBLE);

                    player.getBottomContainer().clearAnimation();
                    player.getBottomContainer().setVisibility(View.VISIBLE);

                    ViewAnimator.fadeInOut(true, llTitle, player.getBottomContainer(), landscapeListView);
                }
            } else
            {
                if (player.getBottomContainer().getVisibility() == View.VISIBLE)
                {
                    llTitle.clearAnimation();
                    llTitle.setVisibility(View.GONE);
                    landscapeListView.clearAnimation();
                    landscapeListView.setVisibility(View.GONE);
                    player.getBottomContainer().clearAnimation();
                    player.getBottomContainer().setVisibility(View.GONE);
                    ViewAnimator.fadeInOut(false, llTitle, player.getBottomContainer(), landscapeListView);
                }
            }
        }
    }

    @Override
    public void onControlShown(View view, boolean user)
    {
        if (user)
        {
            toggleFullscreenControls(true);
        } else
            ViewUtil.show(view);
    }

    /**
     * 创建时间等提示信息视图
     */
    private TextView createHintView(@DrawableRes int drawableRes)
    {
        TextView tv = new TextView(this);
        tv.setTextColor(Color.WHITE);
        // The same 14dp pixel size is used for the text and for the icon bounds, so the icon
        // matches the text height.
        int size = DensityUtils.dp2px(this, 14f);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER);
        // 图标
        Drawable drawable = ContextCompat.getDrawable(this, drawableRes);
        // setCompoundDrawables draws a drawable at its current bounds, so the bounds must be set
        // before the call.
        drawable.setBounds(0, 0, size, size);
        tv.setCompoundDrawablePadding(DensityUtils.dp2px(this, 5f));
        tv.setCompoundDrawables(drawable, null, null, null);
        // 参数
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtils.dp2px(this, 10f);
        lp.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(lp);
        // 字体
        CalligraphyUtils.applyFontToTextView(this, tv, "fonts/PingFangSCSemibold.ttf");
        return tv;
    }

    private void initHintShadows()
    {
        ShadowDrawable shadowDrawable = new ShadowDrawable(
                ContextCompat.getDrawable(this, R.drawable.shadow_course_info),
                Color.WHITE,
                DensityUtils.dp2px(this, 10f));
        int margin = DensityUtils.dp2px(this, 10f);
        // Width is the screen width minus a 10dp margin on each side. For example, a 1080px screen
        // at 3x density gives 1080 - 60 = 1020px.
        int width = ScreenUtils.getDisplayMetrics(this).widthPixels - margin * 2;
        int height = DensityUtils.dp2px(this, 79f);
        NinePatchHelper.applyNinePatchSizeAndPadding(rlHint1, shadowDrawable, width, height, true);

        shadowDrawable = new ShadowDrawable(
                ContextCompat.getDrawable(this, R.drawable.shadow_course_info),
                Color.WHITE,
                DensityUtils.dp2px(this, 10f));
        final ShadowDrawable finalShadowDrawable = shadowDrawable;
        // rlHint2's height is known only after layout, so its shadow is applied in the first
        // global layout pass. The listener then removes itself so it runs once.
        rlHint2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                NinePatchHelper.applyNinePatchSizeAndPadding(rlHint2, finalShadowDrawable, width, rlHint2.getHeight(), true);
                rlHint2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back first tries to close the class popup, then to leave fullscreen. The activity
        // finishes only when toggleFullscreen returns false.
        if (hideClassPopupIfOutside(null))
            return;
        if (!player.toggleFullscreen(this, false))
            super.onBackPressed();
    }

    /**
     * 处理ListView子控件的点击事件
     */
    @Override
    public void onItemChildClick(View component, int position)
    {
        if (playingIndex != position)
            playCourse(position);
    }

    /**
     * 应用布局配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Density is rebased on 375 units of height in landscape or 375 units of width in portrait
        // before the superclass and the player handle the new configuration.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            AutoSize.autoConvertDensityBaseOnHeight(this, 375f);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            AutoSize.autoConvertDensityBaseOnWidth(this, 375f);
        }
        super.onConfigurationChanged(newConfig);
        player.onConfigurationChanged(this, newConfig, null, true, true);
    }

    /**
     * 触摸点在班级列表外部时关闭班级列表
     */
    private boolean hideClassPopupIfOutside(MotionEvent ev)
    {
        // 是否消费事件
        boolean intercept = false;
        // Returns true only when a visible popup gets closed, so the touch that closes it is not
        // passed on.
        if (classPopup != null && classPopup.getVisibility() == View.VISIBLE)
        {
            // 只有在外部时才关闭。如果在内部则不处理。
            if (!ViewUtil.isTouchInside(ev, classPopup))
            {
                // The visibility is set to GONE before the fade-out starts, so the popup ends
                // hidden even if the animation is cleared.
                classPopup.clearAnimation();
                classPopup.setVisibility(View.GONE);
                ViewAnimator.fadeInOut(false, classPopup);
                intercept = true;
            }
        }
        return intercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // A touch that closes the popup is consumed entirely. Otherwise the player's dismiss timer
        // is paused on press and resumed on release, so the controls stay up during a touch.
        if (hideClassPopupIfOutside(ev))
            return true;
        if (player != null)
        {
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
            {
                player.pauseDismissTimer();
            } else if (ev.getAction() == MotionEvent.ACTION_UP)
            {
                player.resumeDismissTimer();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 开始加载状态
     */
    @Override
    public void onStart(int requestType, Object extra)
    {
        switch (requestType)
        {
            case 1: // 课表
                rvCourseList.setVisibility(View.GONE);
                statefulLayout.showLoading();
                // The landscape list is changed only in fullscreen, where showFullscreenViews has
                // created it.
                if (player.isIfCurrentIsFullscreen())
                {
                    rvLandscapeCourseList.setVisibility(View.GONE);
                    landscapeStatefulLayout.showLoading();
                }
                break;
            case 2: // 班级列表
                if (classPopup != null)
                    classPopup.hideList();
                break;
        }
    }

    /**
     * 班级列表项被点击
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        // Tapping the class already selected does nothing. Any other class starts its stream at
        // once, then its schedule is reloaded for the current date.
        ClassResult.Class clazz = classPopup.getClasses().get(position);
        // 已选中的班级不重复加载
        if (!clazz.gid.equals(classPopup.getGidOfSelectedClass()))
        {
            classPopup.selectClass(position);
            currentClass = clazz;
            // buildCourseFromClass sets initialLoad, so the resetState run by the coming schedule
            // load leaves this new stream playing.
            player.playCourse(buildCourseFromClass(currentClass));
            switchClass(currentClass, date);
        }
    }

    /**
     * 加载结束
     */
    @Override
    public void onFinish(int requestType, Object extra)
    {
        if (requestType == 1)
        {
            // After a schedule load in fullscreen, the controls are shown again so the refreshed
            // landscape list is visible.
            if (player.isIfCurrentIsFullscreen())
                onControlShown(null, true);
        }
    }

    /**
     * 成功
     */
    @Override
    public void onSuccess(Object result, int requestType, Object extra)
    {
        switch (requestType)
        {
            case 1: // 课表
                applySchedule((ArrayList) result);
                break;
            case 2: // 班级列表
                if (classPopup != null)
                    classPopup.setClassList((ArrayList) result);
                break;
        }
    }

    private void applySchedule(ArrayList<ClassScheduleResult.Course> list)
    {
        // The old list is cleared first. The new courses are appended only after each one's state
        // and playing mark have been set.
        resetState();
        inBreak = true;

        long now = System.currentTimeMillis();
        int state;
        boolean foundLive = false;
        // 刷新状态：1-进行中，2-未开始
        for (int i = 0; i < list.size(); i++)
        {
            ClassScheduleResult.Course course = list.get(i);
            state = getLiveState(course, now);
            course.liveState = state;
            course.isPlaying = false;

            switch (state)
            {
                // With initialLoad true the class stream is already playing, so the in-progress
                // course is only marked. Otherwise the player switches to a copy that carries the
                // class stream.
                case 1:
                    liveIndex = i;
                    course.isPlaying = true;
                    if (!initialLoad)
                    {
                        player.playCourse(cloneCourseWithStream(course));
                        playingLive = course.isLive();
                    }

                    playingIndex = i;
                    inBreak = false;
                    foundLive = true;
                    break;
                case 2:
                    // foundLive keeps a later upcoming course from replacing an in-progress one.
                    // States [2, 1] set liveIndex to 0 and then 1, while states [1, 2] keep it at
                    // 0.
                    if (!foundLive && liveIndex == -1)
                        liveIndex = i;
                    break;
            }
        }
        // From here on, the next resetState releases and clears the player.
        initialLoad = false;

        // 刷新课程列表
        courses.addAll(list);
        courseAdapter.notifyDataSetChanged();
        if (landscapeAdapter != null)
            landscapeAdapter.notifyDataSetChanged();
        // 设置位置
        if (liveIndex != -1)
        {
            // The list scrolls to the live or upcoming course after 500ms. With neither, it
            // returns to the top without delay.
            ViewUtil.scrollToPositionDelayed(rvCourseList, liveIndex, 500);
            ViewUtil.scrollToPositionDelayed(rvLandscapeCourseList, liveIndex, 500);
        } else
        {
            ViewUtil.scrollToPositionDelayed(rvCourseList, 0, 0);
            ViewUtil.scrollToPositionDelayed(rvLandscapeCourseList, 0, 0);
        }

        // 判断是否显示空页面
        if (courses.isEmpty())
        {
            rvCourseList.setVisibility(View.GONE);
            statefulLayout.showEmpty();
            if (rvLandscapeCourseList != null)
            {
                rvLandscapeCourseList.setVisibility(View.GONE);
                landscapeStatefulLayout.showEmpty();
            }
            // An empty schedule does not count as a break.
            inBreak = false;
        } else
        {
            statefulLayout.showContent();
            rvCourseList.setVisibility(View.VISIBLE);
            if (rvLandscapeCourseList != null)
            {
                landscapeStatefulLayout.showContent();
                rvLandscapeCourseList.setVisibility(View.VISIBLE);
            }
        }

        // 刷新提示信息
        outsideSchoolHours = !ClassViewHelper.isNowInSchoolTime(
                school.monitor_start_time, school.monitor_end_time);
        // outsideSchoolHours is recomputed from the school's monitor hours, and it overrides the
        // break flag, so the hints show one state or the other.
        if (outsideSchoolHours)
            inBreak = false;
        refreshHints();
    }

    /**
     * 获取班级列表
     */
    @Override
    public void loadClasses(String gradeId, int curPage)
    {
        // Called by ClassListLayout through ClassDataProvider for each page. The results come back
        // to onSuccess or onError as request type 2.
        HashMap<String, Object> params = new HashMap<>();
        params.put("grade_id", gradeId);
        params.put("page_num", curPage);
        // 2-班级列表请求
        presenter.fetch(ServerConfig.buildUrl("service_get_grade_class_list"),
                params,
                ClassResult.class,
                true,
                2);
    }

    /**
     * 出错
     */
    @Override
    public void onError(Throwable e, int requestType, Object extra)
    {
        e.printStackTrace();
        switch (requestType)
        {
            case 1: // 课表
                // A failed schedule load still runs resetState, which releases the player unless
                // initialLoad is set. It then shows the error view on each list that exists.
                resetState();
                courseAdapter.notifyDataSetChanged();
                rvCourseList.setVisibility(View.GONE);
                statefulLayout.showError();
                if (rvLandscapeCourseList != null)
                {
                    landscapeAdapter.notifyDataSetChanged();
                    rvLandscapeCourseList.setVisibility(View.GONE);
                    landscapeStatefulLayout.showError();
                }
                break;
            case 2: // 班级列表
                if (classPopup != null)
                    classPopup.showLoadError();
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Listeners are detached and the receiver is unregistered here. timeTickReceiver is null
        // when initData closed the screen before registering it.
        courseAdapter.setItemClickListener(null);
        if (landscapeAdapter != null)
            landscapeAdapter.setItemClickListener(null);
        if (classPopup != null)
            classPopup.reset();
        player.destroy();
        if (statefulLayout != null)
        {
            statefulLayout.showContent();
            statefulLayout.stopLoadingGif();
        }
        if (timeTickReceiver != null)
            unregisterReceiver(timeTickReceiver);
        super.onDestroy();
    }

    /**
     * 时间广播接收器，每分钟刷新课程状态
     */
    class TimeTickReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            switch (action)
            {
                case Intent.ACTION_TIME_TICK:
                    // A receiver registered without a handler runs on the main thread.
                    // refreshLiveStates is also synchronized on the activity.
                    refreshLiveStates();
            }
        }
    }

    @Override
    public void onEnterFullscreen()
    {
        if (guideHelper != null && guideHelper.a())
            guideHelper.b();

        // The portrait hint cards are hidden while the time, teacher and period hints are shown in
        // the title bar instead.
        rlHint1.setVisibility(View.GONE);
        rlHint2.setVisibility(View.GONE);
        showFullscreenViews();

        tvTitle.setText(currentClass.class_name);
        refreshHints();
        refreshCourseLists();

        // The new fullscreen views take the bottom container's current visibility, which keeps
        // them in step with toggleFullscreenControls.
        int visibility = player.getBottomContainer().getVisibility();
        landscapeListView.setVisibility(visibility);
        llTitle.setVisibility(visibility);

        setTitleCompact(true);
    }

    public void refreshCourseLists()
    {
        if (landscapeAdapter != null)
            landscapeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onExitFullscreen()
    {
        hideFullscreenViews();
        rlHint1.setVisibility(View.VISIBLE);
        rlHint2.setVisibility(View.VISIBLE);
        tvTitle.setText(null);

        setTitleCompact(false);
    }

    /**
     * 记录最后一次播放/暂停状态
     */
    private void recordPlayingState()
    {
        // States not listed here leave wasPlaying as it was.
        switch (player.getCurrentState())
        {
            // 准备中、播放中、缓冲中
            case LiveClassPlayer.CURRENT_STATE_PREPAREING:
            case LiveClassPlayer.CURRENT_STATE_PLAYING:
            case LiveClassPlayer.CURRENT_STATE_PLAYING_BUFFERING_START:
                wasPlaying = true;
                break;
            // 初始、暂停、播放完成、出错
            case LiveClassPlayer.CURRENT_STATE_NORMAL:
            case LiveClassPlayer.CURRENT_STATE_PAUSE:
            case LiveClassPlayer.CURRENT_STATE_AUTO_COMPLETE:
            case LiveClassPlayer.CURRENT_STATE_ERROR:
                wasPlaying = false;
                break;
        }
    }

    @Override
    protected void onPause()
    {
        recordPlayingState();
        // Playback is always paused here. onResume resumes it only when it had been preparing,
        // playing or buffering.
        player.onVideoPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (wasPlaying)
            player.onVideoResume();
        super.onResume();
    }
}
