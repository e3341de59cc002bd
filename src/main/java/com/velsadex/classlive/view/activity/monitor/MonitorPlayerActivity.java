package com.velsadex.classlive.view.activity.monitor;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsadex.classlive.R;
import com.velsadex.classlive.app.BaseActivity;
import com.velsadex.classlive.app.MyApplication;
import com.velsadex.classlive.app.ServerConfig;
import com.velsadex.classlive.app.UserSession;
import com.velsadex.classlive.model.bean.ClassResult;
import com.velsadex.classlive.model.bean.ClassScheduleResult;
import com.velsadex.classlive.model.bean.SchoolResult;
import com.velsadex.classlive.net.ResponseHandler;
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
import com.velsadex.demo.frame.util.DateFormatUtils;
import com.velsadex.demo.frame.util.DensityUtils;
import com.velsadex.demo.frame.util.ScreenUtils;
import com.velsadex.demo.frame.util.ToastUtil;
import com.velsadex.demo.frame.util.ViewUtil;
import com.velsadex.demo.frame.notch.NotchStrategy;
import com.velsadex.demo.frame.widget.ShadowDrawable;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import me.jessyan.autosize.AutoSize;

/**
 * 监控直播播放页面
 */
public class MonitorPlayerActivity extends BaseActivity<ResponseHandler> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, LiveClassPlayer.PlayerStateListener, ClassListLayout.ClassDataProvider, OnItemChildClickListener, OnItemClickListener, ResponseContract.ResponseListener {

    /**
     * Request ids passed to presenter.fetch and handed back to onStart, onSuccess, onError and
     * onFinish, which switch on them to tell a schedule load from a class-list page load.
     */
    private static final int CLASS_SCHEDULE_REQUEST_ID = 1;
    private static final int SUBJECT_LIST_REQUEST_ID = 2;

    // 控制栏
    private TextView tvCourseStatus;
    /**
     * Like tvCourseStatus, these title hints are created in code on the first fullscreen entry, so
     * they are null until then, and writers such as showCourseInfo check for null before using
     * them.
     */
    private TextView tvCourseTime;
    private TextView tvTeacherName;
    private TextView tvCourseName;

    /**
     * Horizontal course strip shown at the bottom in fullscreen; it is inflated once on the first
     * entry and is then added or removed on each switch, together with its stateful layout and
     * recycler view.
     */
    private View landscapeCourseView;
    private LandscapeCourseListStatefulLayout landscapeStatefulLayout;
    private RecyclerView rvFullscreenCourseList;

    // 课程列表
    @BindView(R.id.rv_course_list)
    RecyclerView rvCourseList;

    // 列表适配器
    private CourseListAdapter courseListAdapter;

    /**
     * Plays both the class live stream and recorded course videos; this activity listens to it as
     * PlayerStateListener for fullscreen changes and control visibility.
     */
    @BindView(R.id.player)
    LiveClassPlayer player;
    // 班级选择
    private ClassListLayout classPopup;

    // stateful layout
    @BindView(R.id.stateful_course_list)
    CourseListStatefulLayout statefulLayout;

    // 监听屏幕旋转
    private ComponentCallbacks componentCallbacks;

    // 头部日期显示
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.tv_day_of_month)
    TextView tvDayOfMonth;
    @BindView(R.id.tv_day_of_week)
    TextView tvDayOfWeek;
    // 头部班级
    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    /**
     * Shows the class name only while fullscreen: bindClass and onEnterFullscreen set it, and
     * onExitFullscreen clears it.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Button added to the title in fullscreen; its id iv_show_classes_fullscreen makes onClick
     * open the class popup.
     */
    private ImageView fullscreenButton;

    // bottom hint
    @BindView(R.id.rl_hint1)
    RelativeLayout rlHint1;
    /**
     * Sized by a one-shot layout listener in setupHintShadows, because its height is only known
     * after layout.
     */
    @BindView(R.id.rl_hint2)
    RelativeLayout rlHint2;

    /**
     * Parent to which the fullscreen-only views (course strip, class popup, end alert) are added
     * and from which they are removed.
     */
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    // title
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_calendar)
    ImageView ivCalendar;

    // data
    private String gradeId;
    /**
     * Passed with gradeId to the class popup; only gradeId is checked at startup.
     */
    private String gradeName;
    /**
     * Class whose stream is playing; it is replaced when another class is picked, and its
     * stream_addr is what copyWithStreamUrl puts into copies of live courses.
     */
    private ClassResult.Class currentClass;

    /**
     * Index in courses of the row marked isPlaying, or -1 when none; reset to -1 by initView,
     * bindClass and resetCourseState, and by onTimeTick during a break or outside school hours on
     * the live stream.
     */
    private int playingIndex;

    /**
     * Supplies monitor_start_time and monitor_end_time for the in-school checks in applySchedule
     * and onTimeTick, and is handed to the class popup.
     */
    private SchoolResult.School school;

    /**
     * A single list read by both adapters, so clearing or filling it here changes what both lists
     * show after a notify.
     */
    private ArrayList<ClassScheduleResult.Course> courses;

    /**
     * 日期格式化工具
     */
    private SimpleDateFormat dateFormat;

    /**
     * Registered in initData and unregistered in onDestroy; it stays null when initData returns
     * early, which is why onDestroy checks it.
     */
    private TimeTickReceiver timeTickReceiver;

    /**
     * 课程列表滑动到上课中的课程
     */
    private int liveCourseIndex = -1;

    /**
     * True when the player is on the class stream rather than a recorded video; set by
     * buildLiveCourse and, from Course.isLive(), by playCourseAt and applySchedule. While true,
     * onTimeTick moves the playing mark along with the live course and refreshCourseDisplay can
     * show the out-of-school or break hint.
     */
    private boolean playingLive;

    /**
     * Receives the system minute tick, which arrives once a minute while registered, and forwards
     * it to onTimeTick; any other action is ignored.
     */
    class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_TIME_TICK:
                    onTimeTick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 为true时，加载课表不会重新设置播放器的数据源
     */
    private boolean pendingStart = false;

    /**
     * 不在学校时间
     */
    private boolean notInSchoolTime = false;

    // 课间时间
    private boolean classTimeActive = false;

    /**
     * Written by saveResumeState in onPause and read in onResume; it is true only when the player
     * was preparing, playing or buffering at the moment of the pause.
     */
    private boolean resumeOnReturn = false;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        gradeId = intent.getStringExtra("gradeId");
        gradeName = intent.getStringExtra("gradeName");

        currentClass = (ClassResult.Class) intent.getSerializableExtra("class");
        // Without a grade id or a class there is nothing to show, so the page finishes before the
        // presenter, receiver or player are set up.
        if (TextUtils.isEmpty(gradeId) || currentClass == null) {
            ToastUtil.showToast("无效信息");
            finish();
            return;
        }

        // Read once; applySchedule, onTimeTick and the class popup all use its monitoring hours.
        school = UserSession.getChosenSchool();

        // Attaches the network presenter with this activity as listener, so every fetch result
        // comes back through onStart, onSuccess, onError and onFinish.
        attachPresenter(new ResponseHandler(), this);

        // 注册时间监听器
        registerTimeTickReceiver();

        // 将直播流转化为课程
        ClassScheduleResult.Course course = buildLiveCourse(currentClass);

        // buildLiveCourse has just set pendingStart to true; a class_status of 0 switches it back
        // off before setupPlayer gets it. While pendingStart stays true, the first schedule load
        // neither releases the player nor replaces the stream with a copy of the live course.
        if (currentClass.class_status == 0) pendingStart = false;
        player.setupPlayer(this, course, pendingStart);

        // 更新日期
        updateDateViews(null);

        // 注册配置变化监听
        registerConfigCallbacks();

        // Posted rather than called directly, so the fullscreen switch runs after initData has
        // returned.
        player.post(new Runnable() {
            @Override
            public void run() {
                player.toggleFullscreen(MonitorPlayerActivity.this, true);
            }
        });
        // 延迟加载当天课表
        player.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Loads the schedule one second after start, using the date string from
                // formatDate(null); requestSchedule stores it in scheduleDate.
                bindClass(currentClass, ClassViewHelper.formatDate(null));
            }
        }, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    /**
     * 注册配置变化监听
     */
    private void registerConfigCallbacks() {
        // Registered on the application object rather than on the activity, so onDestroy has to
        // unregister it from that same object.
        componentCallbacks = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // Switches the AutoSize base before the player handles the new configuration, so
                // views laid out for the new orientation use the matching density.
                applyAutoSizeWidth(newConfig.orientation);
                player.onConfigurationChanged(MonitorPlayerActivity.this, newConfig, null, true, true);
            }

            @Override
            public void onLowMemory() {

            }
        };
        MyApplication.getInstance().registerComponentCallbacks(componentCallbacks);
    }

    /**
     * 注册广播事件监听器
     */
    private void registerTimeTickReceiver() {
        // Registered in code, as the minute-tick broadcast is only delivered to receivers
        // registered at runtime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new TimeTickReceiver();
        registerReceiver(timeTickReceiver, intentFilter);
    }

    /**
     * 按横竖屏切换屏幕适配的基准
     *
     * @param screenOrientation 横竖屏标志
     */
    private void applyAutoSizeWidth(int screenOrientation) {
        // Both orientations use 375 as the design size, but landscape scales by screen height and
        // portrait by screen width, so the design size maps onto the shorter side of the screen in
        // each case.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横向
            AutoSize.autoConvertDensityBaseOnHeight(this, 375);
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖向
            AutoSize.autoConvertDensityBaseOnWidth(this, 375);
        }
    }

    /**
     * 记录暂停前播放器的状态，用于onResume时判断是否恢复播放
     */
    private void saveResumeState() {
        boolean saveStateOnStop;
        // Preparing, playing and buffering map to true; idle, paused, completed and error map to
        // false; any other state returns early and leaves resumeOnReturn as the previous pause set
        // it.
        switch (player.getCurrentState()) {
            case LiveClassPlayer.CURRENT_STATE_PREPAREING:
            case LiveClassPlayer.CURRENT_STATE_PLAYING:
            case LiveClassPlayer.CURRENT_STATE_PLAYING_BUFFERING_START:
                saveStateOnStop = true;
                break;
            case LiveClassPlayer.CURRENT_STATE_NORMAL:
            case LiveClassPlayer.CURRENT_STATE_PAUSE:
            case LiveClassPlayer.CURRENT_STATE_AUTO_COMPLETE:
            case LiveClassPlayer.CURRENT_STATE_ERROR:
                saveStateOnStop = false;
                break;
            default:
                return;
        }
        resumeOnReturn = saveStateOnStop;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarColor(getBackgroundResId());

        applyStatusBarPadding(llTitle, DensityUtils.getDimensionPixelSize(this, R.dimen.title_height));

        // 重置播放位置
        playingIndex = -1;

        rvCourseList.setLayoutManager(new LinearLayoutManager(this));

        courses = new ArrayList<>();
        // The adapter holds the same courses list, so later clear and addAll calls on courses only
        // need a notify to show up.
        courseListAdapter = new CourseListAdapter(this, courses);
        courseListAdapter.setItemChildClickListener(this);
        rvCourseList.setAdapter(courseListAdapter);
        ViewUtil.resetItemAnimator(rvCourseList);

        ivBack.setOnClickListener(this);

        // A tap on the error view reaches onClick, whose fl_data_error case re-requests the
        // schedule for scheduleDate.
        statefulLayout.setOnErrorClickListener(this);
        player.setOnPlayerStateChangedListener(this);

        // bottom hint
        rlHint1.setOnClickListener(this);

        // 设置背景圆角
        ViewUtil.setRoundCorners(rvCourseList, DensityUtils.dp2px(this, 10.0F));
        ViewUtil.setRoundCorners(statefulLayout, DensityUtils.dp2px(this, 10.0F));

        // 设置阴影
        setupHintShadows();
    }

    /**
     * 设置阴影
     */
    private void setupHintShadows() {
        ShadowDrawable hint1Shadow = new ShadowDrawable(
                ContextCompat.getDrawable(this, R.drawable.shadow_course_info
                ), Color.WHITE, DensityUtils.dp2px(this, 10.0F)
        );
        // The first hint card is sized up front to the screen width minus a 10dp margin on each
        // side, with a fixed 79dp height; for example, if 10dp is 30px on a 1080px-wide screen,
        // the card is 1080 - 60 = 1020px wide and 237px high.
        int margin = DensityUtils.dp2px(this, 10.0F);
        int width = ScreenUtils.getDisplayMetrics(this).widthPixels - margin * 2;
        int height = DensityUtils.dp2px(this, 79.0F);
        NinePatchHelper.applyNinePatchSizeAndPadding(rlHint1, hint1Shadow, width, height, true);
        final ShadowDrawable hint2Shadow = new ShadowDrawable(
                ContextCompat.getDrawable(this, R.drawable.shadow_course_info),
                Color.WHITE, DensityUtils.dp2px(this, 10.0F)
        );
        // The second card's height depends on its content, so the code waits for the first global
        // layout, reads the real height, applies the nine-patch and then removes the listener, so
        // this runs only once.
        rlHint2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                NinePatchHelper.applyNinePatchSizeAndPadding(rlHint2, hint2Shadow, width, rlHint2.getHeight(), true);
                rlHint2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * In fullscreen the player has the activity hide its own title and course strip along with the
     * bottom bar; otherwise only the given progress bar is hidden. Callers in this class pass null
     * with true, because the bar is only used in the false branch.
     */
    @Override
    public void onControlHidden(View bottomProgressBar, boolean changeVideoPlayerControl) {
        if (changeVideoPlayerControl) {
            setFullscreenControlsVisible(false);
        } else {
            ViewUtil.hide(bottomProgressBar);
        }
    }

    /**
     * Mirror of onControlHidden: in fullscreen the title, strip and bottom bar fade in, and
     * otherwise only the progress bar is shown.
     */
    @Override
    public void onControlShown(View bottomProgressBar, boolean changeVideoPlayerControl) {
        if (changeVideoPlayerControl) {
            setFullscreenControlsVisible(true);
        } else {
            ViewUtil.show(bottomProgressBar);
        }
    }

    @Override
    protected void onPendingResult(NotchStrategy strategy) {
        super.onPendingResult(strategy);
        // After the notch mode is applied, the title's top padding is set to 0 and its height back
        // to title_height.
        strategy.applyNotchMode(getWindow(), 1);
        llTitle.setPadding(llTitle.getPaddingLeft(), 0, llTitle.getPaddingRight(), llTitle.getPaddingBottom());
        // 设置 title 的高度
        llTitle.getLayoutParams().height = DensityUtils.getDimensionPixelSize(this, R.dimen.title_height);
    }

    @Override
    public void onSuccess(Object data, int requestId, Object extra) {
        // Routes by request id: the schedule goes to applySchedule, and a class page goes to the
        // popup, which is skipped if the popup was never created.
        switch (requestId) {
            case CLASS_SCHEDULE_REQUEST_ID:
                applySchedule((ArrayList<ClassScheduleResult.Course>) data);
                break;
            case SUBJECT_LIST_REQUEST_ID:
                // 展示班级列表
                if (classPopup != null) {
                    classPopup.setClassList((ArrayList<ClassResult.Class>) data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public void loadClasses(String gradeId, int pageNum) {
        // Paged request for a grade's classes, made by ClassListLayout through the
        // ClassDataProvider interface; the reply comes back under SUBJECT_LIST_REQUEST_ID.
        HashMap<String, Object> params = new HashMap<>();
        params.put("grade_id", gradeId);
        params.put("page_num", pageNum);

        presenter.fetch(
                ServerConfig.buildUrl("service_get_grade_class_list"),
                params,
                ClassResult.class, true, SUBJECT_LIST_REQUEST_ID);
    }

    @Override
    protected int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    public void onError(Throwable error, int requestId, Object extra) {
        error.printStackTrace();
        switch (requestId) {
            case CLASS_SCHEDULE_REQUEST_ID:
                // A failed schedule leaves no courses and no playing position, and the lists
                // switch to their error views; resetCourseState also releases the player unless
                // pendingStart is set.
                resetCourseState();
                courseListAdapter.notifyDataSetChanged();
                rvCourseList.setVisibility(View.GONE);

                statefulLayout.showError();

                // The landscape list only exists after the first fullscreen entry.
                if (rvFullscreenCourseList != null) {
                    fullscreenCourseAdapter.notifyDataSetChanged();
                    rvFullscreenCourseList.setVisibility(View.GONE);
                    landscapeStatefulLayout.showError();
                }
                break;
            case SUBJECT_LIST_REQUEST_ID:
                if (classPopup != null) {
                    classPopup.showLoadError();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestId, Object extra) {
        switch (requestId) {
            case CLASS_SCHEDULE_REQUEST_ID:
                // Hides the list behind a loading view while the schedule loads; the landscape
                // strip is updated this way only while fullscreen.
                rvCourseList.setVisibility(View.GONE);
                statefulLayout.showLoading();

                if (player.isIfCurrentIsFullscreen()) {
                    rvFullscreenCourseList.setVisibility(View.GONE);
                    landscapeStatefulLayout.showLoading();
                }
                break;
            case SUBJECT_LIST_REQUEST_ID:
                // A new class page hides the popup's list until onSuccess or onError answers.
                if (classPopup != null) {
                    classPopup.hideList();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(int requestId, Object extra) {
        // When a schedule request ends in fullscreen, the title, strip and bottom bar are shown
        // again so the refreshed strip is visible.
        if (requestId == CLASS_SCHEDULE_REQUEST_ID) {
            if (player.isIfCurrentIsFullscreen()) {
                onControlShown(null, true);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ClassResult.Class clz = classPopup.getClasses().get(position);
        // Classes are compared by gid, not by position, so a reloaded list that repeats the
        // current class is still treated as the same class.
        if (!clz.gid.equals(classPopup.getGidOfSelectedClass())) {
            classPopup.selectClass(position);
            currentClass = clz;

            // 播放该班级的直播流
            ClassScheduleResult.Course course = buildLiveCourse(currentClass);
            // 立即播放
            player.playCourse(course);
            // 加载班级课表
            bindClass(currentClass, scheduleDate);
        }
    }

    /**
     * 加载班级信息
     *
     * @param clz            班级信息
     * @param date           课表日期
     */
    private void bindClass(ClassResult.Class clz, String date) {
        // The title shows the class name only in fullscreen, while the header label always shows
        // it.
        tvTitle.setText(player.isIfCurrentIsFullscreen() ? clz.class_name : null);
        tvClassName.setText(clz.class_name);

        // 先将播放位置重置
        liveCourseIndex = -1;
        // Positions and hint flags are cleared before the request, so refreshCourseDisplay shows
        // no stale course until the new schedule arrives.
        playingIndex = -1;

        notInSchoolTime = false;
        classTimeActive = false;
        refreshCourseDisplay();

        // 还需要加载课程列表才可以
        requestSchedule(clz.gid, date);
    }

    /**
     * 组装成直播课程
     */
    private ClassScheduleResult.Course buildLiveCourse(ClassResult.Class clz) {
        // Only the stream address and the live flags are filled in, so time, teacher and name stay
        // unset. Side effects: pendingStart and playingLive are set, so the next schedule load
        // keeps this stream playing instead of releasing it or replacing it with a copy of the
        // live course.
        ClassScheduleResult.Course course = new ClassScheduleResult.Course();
        course.video_url = clz.stream_addr;
        // 上课中
        course.liveState = 1;
        course.isPlaying = true;
        pendingStart = true;
        playingLive = true;
        return course;
    }

    /**
     * 复制一份课程并使用班级直播流地址，不操作原对象
     */
    private ClassScheduleResult.Course copyWithStreamUrl(ClassScheduleResult.Course course) {
        // The copy gets the class stream address, so a live course plays the stream while the list
        // row keeps the null video_url that applySchedule gave it.
        ClassScheduleResult.Course copyCourse = new ClassScheduleResult.Course();
        course.copyTo(copyCourse);
        copyCourse.video_url = currentClass.stream_addr;
        return copyCourse;
    }

    private void requestSchedule(String classId, String date) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gid", classId);
        params.put("date", date);
        // Stored before the reply arrives, so resolveLiveState, isInMonitorWindow, the retry in
        // onClick and a class switch all use the date of the latest request.
        scheduleDate = date;

        // 获取最新课表
        presenter.fetch(
                ServerConfig.buildUrl("service_get_class_schedule"),
                params, ClassScheduleResult.class, true, CLASS_SCHEDULE_REQUEST_ID);
    }

    /**
     * Date string of the shown schedule; resolveLiveState puts it, followed by a space, in front
     * of each course's start and end time to form full date-times.
     */
    private String scheduleDate;

    private void applySchedule(ArrayList<ClassScheduleResult.Course> list) {
        // 清除已有状态、进度等数据，并清除播放器数据源
        resetCourseState();
        // Starts as break time and is switched off when a live course is found, when the list is
        // empty or when it is outside school hours.
        classTimeActive = true;

        long timeNow = System.currentTimeMillis();
        int liveState;
        boolean live = false;
        for (int i = 0; i < list.size(); i++) {
            ClassScheduleResult.Course course = list.get(i);
            // Every course is judged against the single timestamp taken above: 0 is ended, 1 is in
            // class and 2 is not started.
            liveState = resolveLiveState(course, timeNow);

            course.liveState = liveState;
            course.isPlaying = false;
            course.isVideoGenerating = false;
            switch (liveState) {
                case 1:
                    // 上课中：清空视频，改用直播流
                    course.video_url = null;

                    // If more than one course is in class, the later one in the list sets both
                    // indexes.
                    liveCourseIndex = i;

                    course.isPlaying = true;
                    // While pendingStart is set, the class stream from buildLiveCourse is already
                    // playing, so it is left alone and only the list mark moves.
                    if (!pendingStart) {
                        // 播放直播流
                        player.playCourse(copyWithStreamUrl(course));
                        playingLive = course.isLive();
                    }
                    playingIndex = i;
                    classTimeActive = false;

                    live = true;
                    break;
                case 2:
                    // 未开始
                    course.video_url = null;
                    // The first not-started course becomes the scroll target only while no course
                    // has been live; for states [0, 2, 1, 2] the target is row 1 after the first
                    // upcoming course, then row 2 once the live course is seen, and row 3 is
                    // skipped.
                    if (!live && liveCourseIndex == -1) {
                        liveCourseIndex = i;
                    }
                    break;
            }
        }
        // Cleared after the loop, so the next reset or schedule load acts on the player again
        // unless buildLiveCourse sets it first.
        pendingStart = false;

        // 添加课程数据
        courses.addAll(list);
        courseListAdapter.notifyDataSetChanged();

        // 全屏列表
        if (fullscreenCourseAdapter != null) {
            fullscreenCourseAdapter.notifyDataSetChanged();
        }

        if (liveCourseIndex != -1) {
            // A target course is scrolled to after 500ms; without one, both lists go to the top at
            // once.
            ViewUtil.scrollToPositionDelayed(rvCourseList, liveCourseIndex, 500);
            ViewUtil.scrollToPositionDelayed(rvFullscreenCourseList, liveCourseIndex, 500);
        } else {
            ViewUtil.scrollToPositionDelayed(rvCourseList, 0, 0);
            ViewUtil.scrollToPositionDelayed(rvFullscreenCourseList, 0, 0);
        }
        // Both adapters read the same list, so an empty schedule puts both into their empty views,
        // and no break is reported.
        if (courses.isEmpty()) {
            rvCourseList.setVisibility(View.GONE);
            statefulLayout.showEmpty();
            if (rvFullscreenCourseList != null) {
                rvFullscreenCourseList.setVisibility(View.GONE);
                landscapeStatefulLayout.showEmpty();
            }

            classTimeActive = false;
        } else {
            statefulLayout.showContent();
            rvCourseList.setVisibility(View.VISIBLE);

            if (rvFullscreenCourseList != null) {
                landscapeStatefulLayout.showContent();
                rvFullscreenCourseList.setVisibility(View.VISIBLE);
            }
        }

        // 判断当前是否处于非在校时间
        notInSchoolTime = !ClassViewHelper.isNowInSchoolTime(school.monitor_start_time, school.monitor_end_time);
        if (notInSchoolTime)
            classTimeActive = false;

        refreshCourseDisplay();
    }

    /**
     * A null date shows today. Single-digit days get a leading zero: the 5th shows as "05" and the
     * 12th as "12".
     */
    private void updateDateViews(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        tvMonth.setText(DateFormatUtils.getMonth(calendar) + "月");
        int dayOfMonth = DateFormatUtils.getDayOfMonth(calendar);
        // 日期不足两位时补0
        tvDayOfMonth.setText(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "");
        tvDayOfWeek.setText(DateFormatUtils.getDayOfWeek(calendar));
    }

    /**
     * Builds one white, single-line, ellipsized hint for the fullscreen title; -1 means no icon,
     * and any other resource is scaled to the text size and placed on the left with 5dp spacing.
     */
    private TextView createHintTextView(int drawLeftIcon) {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.WHITE);

        // The same pixel value serves as text size and icon bounds, so the icon matches the text
        // height.
        int size = DensityUtils.dp2px(this, 14.0F);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        if (drawLeftIcon != -1) {
            Drawable drawable = ContextCompat.getDrawable(this, drawLeftIcon);
            drawable.setBounds(0, 0, size, size);

            textView.setCompoundDrawablePadding(DensityUtils.dp2px(this, 5.0F));
            textView.setCompoundDrawables(drawable, null, null, null);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.leftMargin = DensityUtils.dp2px(this, 10.0F);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);

        CalligraphyUtils.applyFontToTextView(this, textView, "fonts/PingFangSCSemibold.ttf");
        return textView;
    }

    /**
     * 刷新单个课程条目
     */
    private void refreshCourseItem(int index) {
        // Both lists redraw the row; if the player is on the live stream and this is the playing
        // row, the fullscreen hints are rewritten for it.
        courseListAdapter.notifyItemChanged(index);

        if (fullscreenCourseAdapter != null)
            fullscreenCourseAdapter.notifyItemChanged(index);

        if (playingLive && this.courses.get(index).isPlaying) {
            showCourseInfo(this.courses.get(index));
        }
    }

    private void enterFullscreen() {
        // Hint views and the class button are built once and kept, so later entries only re-add
        // them; exitFullscreen removes them from llTitle but keeps the fields.
        if (tvCourseStatus == null)
            tvCourseStatus = createHintTextView(-1);
        if (tvCourseTime == null)
            tvCourseTime = createHintTextView(R.mipmap.ic_course_time);
        if (tvTeacherName == null)
            tvTeacherName = createHintTextView(R.mipmap.ic_teacher);
        if (tvCourseName == null)
            tvCourseName = createHintTextView(R.mipmap.ic_course);
        if (fullscreenButton == null) {
            fullscreenButton = new ImageView(this);

            int padding = DensityUtils.dp2px(this, 22.0F);
            fullscreenButton.setPadding(padding, padding, padding, padding);

            int width = DensityUtils.dp2px(this, 59.0F);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.leftMargin = DensityUtils.dp2px(this, 3.0F);
            fullscreenButton.setLayoutParams(layoutParams);

            fullscreenButton.setImageResource(R.mipmap.ic_show_classes);
            fullscreenButton.setId(R.id.iv_show_classes_fullscreen);
            fullscreenButton.setOnClickListener(this);
        }
        // Added after the title's existing children in this order: status, time, teacher, course
        // name, then the button.
        llTitle.addView(tvCourseStatus);
        llTitle.addView(tvCourseTime);
        llTitle.addView(tvTeacherName);
        llTitle.addView(tvCourseName);
        llTitle.addView(fullscreenButton);

        // 全屏时底部的横向课程列表
        if (landscapeCourseView == null) {
            landscapeCourseView = View.inflate(this, R.layout.landscape_layout_course_list, null);
            int height = DensityUtils.dp2px(this, 67.0F);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.bottomMargin = player.getFullscreenBottomContainerHeight();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            landscapeCourseView.setLayoutParams(layoutParams);

            rvFullscreenCourseList = landscapeCourseView.findViewById(R.id.rv_course_list_fullscreen);
            rvFullscreenCourseList.addItemDecoration(new ColumnDividerDecoration());
            rvFullscreenCourseList.setClipToPadding(false);
            ViewUtil.resetItemAnimator(rvFullscreenCourseList);

            rvFullscreenCourseList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            // The landscape adapter uses the same courses list as the portrait one, so both show
            // the same data after a notify.
            fullscreenCourseAdapter = new CourseAdapter(this.courses);
            fullscreenCourseAdapter.setItemClickListener(this);
            rvFullscreenCourseList.setAdapter(fullscreenCourseAdapter);

            landscapeStatefulLayout = landscapeCourseView.findViewById(R.id.horizontal_course_list_stateful_layout);
            landscapeStatefulLayout.setOnErrorClickListener(this);
        }
        // Added again on every entry; exitFullscreen removes it.
        rlRoot.addView(landscapeCourseView);

        int colorPlayerFullscreenMask = ContextCompat.getColor(this, R.color.colorPlayerFullscreenMask);
        llTitle.setBackgroundColor(colorPlayerFullscreenMask);
        landscapeCourseView.setBackgroundColor(colorPlayerFullscreenMask);

        // Copies the portrait list's loading, empty, error or content state to the strip and
        // scrolls it to the playing, live or first course.
        syncCourseListState(false);
    }

    private void exitFullscreen() {
        if (tvCourseStatus != null)
            llTitle.removeView(tvCourseStatus);
        if (tvCourseTime != null)
            llTitle.removeView(tvCourseTime);
        if (tvTeacherName != null)
            llTitle.removeView(tvTeacherName);
        if (tvCourseName != null)
            llTitle.removeView(tvCourseName);
        if (fullscreenButton != null)
            llTitle.removeView(fullscreenButton);
        // The strip is removed only if it was ever built, which a non-null rvFullscreenCourseList
        // shows.
        if (rvFullscreenCourseList != null)
            rlRoot.removeView(landscapeCourseView);
        // The class popup and end alert are only added in fullscreen, so they are removed here
        // too.
        if (classPopup != null)
            rlRoot.removeView(classPopup);
        if (endAlertView != null)
            rlRoot.removeView(endAlertView);

        llTitle.setBackground(null);

        // Copies the strip's state back to the portrait list and scrolls it to the same target.
        syncCourseListState(true);
    }

    /**
     * 清空课程列表及播放状态
     */
    private void resetCourseState() {
        // Both adapters see the cleared list; callers notify them afterwards.
        this.courses.clear();

        this.liveCourseIndex = -1;
        this.notInSchoolTime = false;
        this.classTimeActive = false;

        // When pendingStart is set, a class stream that was just started is in the player, so it
        // is neither released nor cleared.
        if (!pendingStart) {
            player.release();
            player.clearVideo();
        }
        this.playingIndex = -1;
    }

    /**
     * 全屏时显示或隐藏标题栏、底部控制栏和课程列表
     *
     * @param controlsVisible true 显示，false 隐藏
     */
    private void setFullscreenControlsVisible(boolean controlsVisible) {
        // Acts only in fullscreen and treats the player's bottom bar as the current state: showing
        // happens only when the bar is hidden, and hiding only when it is visible, so repeated
        // calls don't restart the fade.
        if (player.isIfCurrentIsFullscreen()) {
            if (controlsVisible) {
                if (player.getBottomContainer().getVisibility() != View.VISIBLE) {
                    // Pending animations are cleared before the visibility change so that a
                    // running fade cannot undo it; fadeInOut then animates all three views
                    // together.
                    llTitle.clearAnimation();
                    llTitle.setVisibility(View.VISIBLE);

                    landscapeCourseView.clearAnimation();
                    landscapeCourseView.setVisibility(View.VISIBLE);

                    player.getBottomContainer().clearAnimation();
                    player.getBottomContainer().setVisibility(View.VISIBLE);

                    ViewAnimator.fadeInOut(true, llTitle, player.getBottomContainer(), landscapeCourseView);
                }
            } else {
                if (player.getBottomContainer().getVisibility() == View.VISIBLE) {
                    llTitle.clearAnimation();
                    llTitle.setVisibility(View.GONE);

                    landscapeCourseView.clearAnimation();
                    landscapeCourseView.setVisibility(View.GONE);

                    player.getBottomContainer().clearAnimation();
                    player.getBottomContainer().setVisibility(View.GONE);

                    ViewAnimator.fadeInOut(false, llTitle, player.getBottomContainer(), landscapeCourseView);
                }
            }
        }
    }

    public static void launch(final Fragment fragment,
                              String gradeId,
                              String gradeName,
                              ClassResult.Class clz) {
        // Starts the page from a fragment with the three extras that initData reads; initData
        // finishes at once if gradeId is empty or the class is null.
        Intent intent = new Intent(fragment.getActivity(), MonitorPlayerActivity.class);
        intent.putExtra("gradeId", gradeId);
        intent.putExtra("gradeName", gradeName);
        intent.putExtra("class", clz);

        fragment.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Detaches listeners, resets the popup and destroys the player, then undoes both
        // registrations made in initData.
        courseListAdapter.setItemClickListener(null);

        if (fullscreenCourseAdapter != null)
            fullscreenCourseAdapter.setItemClickListener(null);

        if (classPopup != null) {
            classPopup.reset();
        }
        player.destroy();

        if (statefulLayout != null) {
            statefulLayout.showContent();
            statefulLayout.stopLoadingGif();
        }
        // 参数无效时未注册广播
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }
        // Unregistered from the application object that registerConfigCallbacks used.
        MyApplication.getInstance().unregisterComponentCallbacks(componentCallbacks);
        super.onDestroy();
    }

    // 全屏课程列表适配器
    private CourseAdapter fullscreenCourseAdapter;

    private com.a.a.d.b pendingLoader;

    @Override
    public void onEnterFullscreen() {
        if (pendingLoader != null && pendingLoader.a()) {
            pendingLoader.b();
        }
        // The portrait hint cards are hidden while fullscreen and shown again in onExitFullscreen.
        rlHint1.setVisibility(View.GONE);
        rlHint2.setVisibility(View.GONE);

        enterFullscreen();

        // enterFullscreen runs first, because refreshCourseDisplay skips hint views that are still
        // null.
        tvTitle.setText(currentClass.class_name);
        refreshCourseDisplay();

        refreshFullscreenList();

        // 使控制栏与底部栏的显示状态一致
        int status = player.getBottomContainer().getVisibility();
        // The strip and title take the bottom bar's current visibility, so all three start in step
        // for later fades.
        landscapeCourseView.setVisibility(status);
        llTitle.setVisibility(status);

        adjustTitleBar(true);
    }

    /**
     * 刷新全屏课程列表
     */
    public void refreshFullscreenList() {
        // Does nothing before the first fullscreen entry, when the adapter has not been created
        // yet.
        if (fullscreenCourseAdapter != null) {
            fullscreenCourseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 调整标题栏的高度和上边距
     *
     * @param enteringFullscreen true 进入全屏，false 恢复之前保存的值
     */
    private void adjustTitleBar(boolean enteringFullscreen) {
        int paddingTop;
        if (enteringFullscreen) {
            // Saves the current height and top padding before switching to a 64dp height with 10dp
            // top padding; the false branch restores the saved values, so a call with true must
            // come first.
            savedTitleHeight = llTitle.getHeight();
            llTitle.getLayoutParams().height = DensityUtils.dp2px(this, 64.0F);

            savedTitlePaddingTop = llTitle.getPaddingTop();

            paddingTop = DensityUtils.dp2px(this, 10.0F);
        } else {
            llTitle.getLayoutParams().height = savedTitleHeight;
            paddingTop = savedTitlePaddingTop;
        }
        llTitle.setPadding(
                llTitle.getPaddingLeft(),
                paddingTop,
                llTitle.getPaddingRight(),
                llTitle.getPaddingBottom()
        );
    }

    /**
     * Saved by adjustTitleBar(true) and restored by adjustTitleBar(false).
     */
    private int savedTitleHeight = 0;
    private int savedTitlePaddingTop = 0;

    @Override
    public void onExitFullscreen() {
        exitFullscreen();

        rlHint1.setVisibility(View.VISIBLE);
        rlHint2.setVisibility(View.VISIBLE);

        tvTitle.setText(null);

        adjustTitleBar(false);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (playingIndex != position) {
            playCourseAt(position);
        }
    }

    @Override
    public void onItemChildClick(View view, int position) {
        if (playingIndex != position) {
            playCourseAt(position);
        }
    }

    private void playCourseAt(int position) {
        if (this.playingIndex != position) {
            // The previous row loses its playing mark and is redrawn before the new row gets it,
            // so only these two rows change.
            if (this.playingIndex != -1) {
                this.courses.get(playingIndex).isPlaying = false;
                refreshCourseItem(playingIndex);
            }
            playingIndex = position;
            // 修改当前播放的视频的属性
            courses.get(playingIndex).isPlaying = true;
            refreshCourseItem(playingIndex);

            // 上课中的课程播放班级直播流
            if (courses.get(playingIndex).isLive()) {
                this.player.playCourse(copyWithStreamUrl(courses.get(position)));
            } else {
                this.player.playCourse(courses.get(position));
            }
            // A user's choice ends any pending start, so the next schedule load may release the
            // player or restart the stream.
            pendingStart = false;

            playingLive = this.courses.get(playingIndex).isLive();

            showCourseInfo(courses.get(playingIndex));
        }
    }

    private void refreshCourseDisplay() {
        // On the live stream the hint order is: outside school hours, then break time, then the
        // playing course, else blank. For a recorded video the school and break flags are ignored.
        if (playingLive) {
            if (notInSchoolTime) {
                showNotInSchoolHint();
            } else if (classTimeActive) {
                showClassTimeHint();
            } else if (playingIndex != -1) {
                showCourseInfo(courses.get(playingIndex));
            } else {
                showCourseInfo(null);
            }
        } else {
            if (playingIndex != -1) {
                showCourseInfo(courses.get(playingIndex));
            } else {
                showCourseInfo(null);
            }
        }
    }

    /**
     * Only the time slot gets text; teacher and course name are passed null, and the status label
     * is hidden.
     */
    private void showClassTimeHint() {
        if (tvCourseTime != null)
            ClassViewHelper.setTextOrHide(tvCourseTime, "课间时间");
        if (tvTeacherName != null)
            ClassViewHelper.setTextOrHide(tvTeacherName, null);
        if (tvCourseName != null)
            ClassViewHelper.setTextOrHide(tvCourseName, null);
        ViewUtil.hide(tvCourseStatus);
    }

    /**
     * Same layout as the break hint, with the out-of-school text in the time slot.
     */
    private void showNotInSchoolHint() {
        if (tvCourseTime != null)
            ClassViewHelper.setTextOrHide(tvCourseTime, "非在校时间");
        if (tvTeacherName != null)
            ClassViewHelper.setTextOrHide(tvTeacherName, null);
        if (tvCourseName != null)
            ClassViewHelper.setTextOrHide(tvCourseName, null);
        ViewUtil.hide(tvCourseStatus);
    }

    /**
     * 每分钟根据当前时间刷新课程状态
     */
    public synchronized void onTimeTick() {
        // Nothing to update before a schedule has loaded, or when it is empty.
        if (courses == null || courses.isEmpty())
            return;

        long now = System.currentTimeMillis();

        // Returns false when scheduleDate is not today, so a schedule for another day is never
        // re-evaluated; as a side effect it also refreshes notInSchoolTime.
        if (!isInMonitorWindow(school.monitor_start_time, school.monitor_end_time, now)) {
            return;
        }

        // Assumes break time until a course in class is found on this tick, and rebuilds
        // liveCourseIndex from scratch.
        classTimeActive = true;
        liveCourseIndex = -1;
        int liveState;
        for (int i = 0; i < courses.size(); i++) {
            ClassScheduleResult.Course course = courses.get(i);
            liveState = resolveLiveState(course, now);
            switch (liveState) {
                case 0:
                    // 已结束
                    if (course.liveState != 0) {
                        // A course that has just moved to ended is flagged as generating its
                        // video; the check compares against the state stored on the last tick or
                        // load, which is updated at the bottom of the loop.
                        course.isVideoGenerating = true;
                    }
                    // If the live stream was marked on this course, the mark is dropped and the
                    // end alert is requested; showEndAlert does nothing outside fullscreen.
                    if (playingLive && course.isPlaying) {
                        course.isPlaying = false;
                        showEndAlert();
                    }
                    break;
                case 1:
                    // 上课中
                    classTimeActive = false;
                    // While the live stream is on, the playing mark follows the course now in
                    // class and any end alert is taken down.
                    if (playingLive && !course.isPlaying) {
                        course.isPlaying = true;
                        playingIndex = i;
                        hideEndAlert();
                    }
                    liveCourseIndex = i;
                    break;
                case 2:
                    // 未开始
                    if (liveCourseIndex == -1) {
                        liveCourseIndex = i;
                    }
                    break;
                default:
                    break;
            }

            // Stored after the switch, so the ended case above could compare the new state with
            // the old one.
            if (liveState != course.liveState)
                course.liveState = liveState;
        }

        // 所有课程状态均更新，刷新列表
        courseListAdapter.notifyItemRangeChanged(0, courses.size());
        if (fullscreenCourseAdapter != null)
            fullscreenCourseAdapter.notifyItemRangeChanged(0, courses.size());

        // notInSchoolTime has just been refreshed by isInMonitorWindow, and outside school hours
        // no break is reported.
        if (notInSchoolTime) {
            classTimeActive = false;
        }
        // On the live stream during a break or outside school hours, the playing position is
        // cleared, so a tap on any row starts that row and list syncing falls back to the live or
        // next course.
        if (playingLive) {
            if (notInSchoolTime || classTimeActive)
                playingIndex = -1;
        }
        refreshCourseDisplay();
    }

    private boolean isInMonitorWindow(String startTime, String endTime, long timeToCheck) {
        // The formatter and Date are created on first use and reused on later ticks.
        if (dateFormat == null)
            dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
        if (reusableDate == null)
            reusableDate = new Date();
        reusableDate.setTime(timeToCheck);
        // On the schedule's own day, notInSchoolTime is set from whether the time lies outside the
        // school's start..end range. Inside the range the result is true; outside it, the result
        // comes from isWithinWindow checked against the end time.
        if (ClassViewHelper.isSameDate(scheduleDate, reusableDate, dateFormat)) {
            long startMillis, endMillis;
            startMillis = ClassViewHelper.parseTimeOnDate(startTime, reusableDate, dateFormat);
            endMillis = ClassViewHelper.parseTimeOnDate(endTime, reusableDate, dateFormat);
            // True here means timeToCheck falls outside the start..end monitor range.
            notInSchoolTime = ClassViewHelper.isOutsideRange(startMillis, endMillis, timeToCheck);
            if (notInSchoolTime) {
                return ClassViewHelper.isWithinWindow(endMillis, timeToCheck);
            }
            return true;
        }
        return false;
    }

    /**
     * Joins scheduleDate to the course's start and end times and lets getClassStatus compare them
     * with now using the shared formatter; callers read the result as 0 ended, 1 in class, 2 not
     * started.
     */
    private int resolveLiveState(ClassScheduleResult.Course course, long now) {
        if (dateFormat == null)
            dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
        return ClassViewHelper.getClassStatus(
                scheduleDate + " " + course.start_time,
                scheduleDate + " " + course.end_time,
                now, dateFormat
        );
    }

    private Date reusableDate;

    /**
     * Fills the fullscreen hints from a course, or clears them all for null; the status reads "in
     * class" for a live course and "replay" otherwise. Every view is null-checked because they
     * exist only after the first fullscreen entry.
     */
    private void showCourseInfo(ClassScheduleResult.Course course) {
        if (course != null) {
            if (tvCourseTime != null)
                ClassViewHelper.setTextOrHide(tvCourseTime, course.start_time + "-" + course.end_time);
            if (tvTeacherName != null)
                ClassViewHelper.setTextOrHide(tvTeacherName, course.teacher_name);
            if (tvCourseName != null)
                ClassViewHelper.setTextOrHide(tvCourseName, course.period_name);
            if (tvCourseStatus != null) {
                ViewUtil.show(tvCourseStatus);
                tvCourseStatus.setText(course.isLive() ? "上课中" : "回看");
            }
        } else {
            if (tvCourseTime != null)
                ClassViewHelper.setTextOrHide(tvCourseTime, null);
            if (tvTeacherName != null)
                ClassViewHelper.setTextOrHide(tvTeacherName, null);
            if (tvCourseName != null)
                ClassViewHelper.setTextOrHide(tvCourseName, null);
            if (tvCourseStatus != null)
                ViewUtil.hide(tvCourseStatus);
        }
    }

    /**
     * Inflated on first use and kept for later alerts; exitFullscreen removes it from rlRoot.
     */
    private View endAlertView = null;

    private void showEndAlert() {
        // Only shown in fullscreen; in portrait the course just loses its playing mark.
        if (!player.isIfCurrentIsFullscreen())
            return;

        if (endAlertView == null) {
            endAlertView = LayoutInflater.from(this).inflate(R.layout.layout_end_alert, rlRoot, false);
            Button btnEnd = endAlertView.findViewById(R.id.btn_end_alert);
            btnEnd.setOnClickListener(this);
        }
        // Removed and then added, so it ends up as the top child of rlRoot even if it was already
        // attached.
        rlRoot.removeView(endAlertView);
        rlRoot.addView(endAlertView);

        // 暂停播放
        player.onVideoPause();
        // 隐藏全屏控制栏
        onControlHidden(null, true);
    }

    private void hideEndAlert() {
        if (playingLive && player.isIfCurrentIsFullscreen()) {
            // Acts only while the alert is on screen, and playback is resumed only from the paused
            // state.
            if (endAlertView != null && endAlertView.isAttachedToWindow()) {
                rlRoot.removeView(endAlertView);
                // 处于暂停时恢复播放
                if (player.getCurrentState() == LiveClassPlayer.CURRENT_STATE_PAUSE) {
                    player.onVideoResume();
                }
            }
        }
    }

    /**
     * 全屏切换时同步两个课程列表的状态和滑动位置
     *
     * @param toPortrait true 退出全屏，false 进入全屏
     */
    private void syncCourseListState(boolean toPortrait) {
        // Copies the state of the list being left to the list being shown: toPortrait reads the
        // landscape layout, otherwise the portrait one. Does nothing before the landscape strip
        // exists.
        if (statefulLayout == null || landscapeStatefulLayout == null)
            return;
        switch (toPortrait ? landscapeStatefulLayout.getCurrentState() : statefulLayout.getCurrentState()) {
            case StatefulLayout.EMPTY:
                // 空
                if (toPortrait) {
                    rvCourseList.setVisibility(View.GONE);
                    statefulLayout.showEmpty();
                } else {
                    rvFullscreenCourseList.setVisibility(View.GONE);
                    landscapeStatefulLayout.showEmpty();
                }
                break;
            case StatefulLayout.CONTENT:
                // 内容
                if (toPortrait) {
                    statefulLayout.showContent();
                    rvCourseList.setVisibility(View.VISIBLE);
                } else {
                    landscapeStatefulLayout.showContent();
                    rvFullscreenCourseList.setVisibility(View.VISIBLE);
                }

                // Scroll target order is the playing row, then the live or next course, then the
                // top; for example, with playingIndex -1 and liveCourseIndex 3 the list goes to
                // row 3.
                if (playingIndex != -1) {
                    if (toPortrait)
                        ViewUtil.scrollToPositionDelayed(rvCourseList, playingIndex, 0);
                    else
                        ViewUtil.scrollToPositionDelayed(rvFullscreenCourseList, playingIndex, 0);
                } else {
                    if (liveCourseIndex != -1) {
                        if (toPortrait)
                            ViewUtil.scrollToPositionDelayed(rvCourseList, liveCourseIndex, 0);
                        else
                            ViewUtil.scrollToPositionDelayed(rvFullscreenCourseList, liveCourseIndex, 0);
                    } else {
                        if (toPortrait)
                            ViewUtil.scrollToPositionDelayed(rvCourseList, 0, 0);
                        else
                            ViewUtil.scrollToPositionDelayed(rvFullscreenCourseList, 0, 0);
                    }
                }
                break;
            case StatefulLayout.ERROR:
                // 错误
                if (toPortrait) {
                    rvCourseList.setVisibility(View.GONE);
                    statefulLayout.showError();
                } else {
                    rvFullscreenCourseList.setVisibility(View.GONE);
                    landscapeStatefulLayout.showError();
                }
                break;
            case StatefulLayout.LOADING:
                // 加载中
                if (toPortrait) {
                    rvCourseList.setVisibility(View.GONE);
                    statefulLayout.showLoading();
                } else {
                    rvFullscreenCourseList.setVisibility(View.GONE);
                    landscapeStatefulLayout.showLoading();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_classes_fullscreen:
                // 打开班级列表
                showClassPopup(currentClass);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            // A retry from an error view reloads the current class's schedule for scheduleDate.
            case R.id.fl_data_error:
                requestSchedule(currentClass.gid, this.scheduleDate);
                break;
            case R.id.btn_end_alert:
                // Closing the end alert goes through hideEndAlert, which also resumes a paused
                // player.
                hideEndAlert();
                break;
            default:
                break;
        }
    }

    /**
     * 在右侧显示班级列表
     */
    private void showClassPopup(ClassResult.Class selectedClass) {
        // Built once, with this activity as data provider and item listener, so page loads go
        // through loadClasses and picks through onItemClick.
        if (classPopup == null) {
            classPopup = new ClassListLayout(this);

            classPopup.setSchool(this.school);
            classPopup.setDataProvider(this);
            classPopup.setOnItemClickListener(this);
        }

        int width = DensityUtils.dp2px(this, 250.0F);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) classPopup.getLayoutParams();
        // Layout params from an earlier show are reused; new ones pin a 250dp-wide panel to the
        // right edge at full height.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        // 使其上升到最顶层
        rlRoot.removeView(classPopup);
        // Removed and re-added so the popup is drawn above the other children of rlRoot.
        rlRoot.addView(classPopup, layoutParams);

        // The hint follows the same order as the fullscreen title: outside school hours, then
        // break time, then the live or next course's time slot, else none.
        String statusHint = null;
        if (notInSchoolTime) {
            statusHint = "非在校时间";
        } else if (classTimeActive) {
            statusHint = "课间时间";
        } else if (liveCourseIndex != -1) {
            statusHint = courses.get(liveCourseIndex).start_time + "-" + courses.get(liveCourseIndex).end_time;
        }
        classPopup.show(gradeId, gradeName, selectedClass.gid, statusHint);

        // 隐藏全屏控制栏
        onControlHidden(null, true);
        ViewAnimator.fadeInOut(true, classPopup);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 如果隐藏了classPopup则消费该事件
        if (!hideClassPopupOnOutsideTouch(ev)) {
            // Touches that don't close the popup hold the player's auto-hide timer while the
            // finger is down, restart it on release, then go through normal dispatch; a touch that
            // closes the popup is consumed.
            if (player != null) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    player.pauseDismissTimer();
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    player.resumeDismissTimer();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    /**
     * @param ev 为空，表示是其他逻辑触发的，例如物理返回键
     * @return 点击外部隐藏了classPopup
     */
    private boolean hideClassPopupOnOutsideTouch(MotionEvent ev) {
        // Closes the popup with a fade when it is visible and isTouchInside reports the event
        // outside it; returns true only in that case.
        if (classPopup != null
                && classPopup.getVisibility() == View.VISIBLE
                && !ViewUtil.isTouchInside(ev, classPopup)) {
            classPopup.clearAnimation();
            classPopup.setVisibility(View.GONE);
            ViewAnimator.fadeInOut(false, classPopup);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // If this call closed the popup, the back press ends there and the page stays open.
        if (hideClassPopupOnOutsideTouch(null))
            return;
        super.onBackPressed();
    }

    @Override
    protected boolean isDarkStatusBar() {
        return false;
    }

    @Override
    protected void onPause() {
        // The state is read before onVideoPause is called, so it reflects what the player was
        // doing when the user left.
        saveResumeState();
        player.onVideoPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resumes only if playback was under way at the last pause.
        if (resumeOnReturn) {
            player.onVideoResume();
        }
        super.onResume();
    }
}
