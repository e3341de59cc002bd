/*
 * Plays one course at a time on top of CustomVideoPlayer, switching between live and recorded
 * behaviour and between inline and fullscreen layouts. setupPlayer must run first, because it
 * creates the OrientationUtils and the option builder that playCourse, toggleFullscreen and
 * clearVideo rely on. playCourse rebuilds the player for a course URL, applies the live flags, and
 * either starts playback at once or asks before using mobile data. VideoCallback resizes the
 * bottom bar and the whole view, and a PlayerStateListener is told of those changes and of
 * controls being shown or hidden.
 */
package com.velsadex.classlive.view.widget.monitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velsadex.classlive.R;
import com.velsadex.classlive.model.bean.ClassScheduleResult;
import com.velsadex.demo.frame.util.DensityUtils;
import com.velsadex.demo.frame.util.NetworkUtils;
import com.velsadex.demo.frame.util.ViewUtil;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class LiveClassPlayer extends CustomVideoPlayer implements LockClickListener {

    /**
     * Created in setupPlayer and kept disabled there, on lock clicks and in VideoCallback; while
     * it is null, toggleFullscreen returns false.
     */
    private OrientationUtils orientationUtils;
    private PlayerStateListener stateListener;

    private GSYVideoOptionBuilder optionBuilder;
    private View timeDivider;

    /**
     * Inline heights are saved by enterFullscreenLayout and restored by exitFullscreenLayout. The
     * fullscreen bar height is computed lazily, with 0 meaning not yet computed.
     */
    private int fullscreenBottomHeight,
            savedBottomHeight, savedHeight;

    /**
     * cacheWithPlay stays false within this class. allowMobileData records whether the user
     * allowed mobile data. isLive is set per course by playCourse.
     */
    private boolean cacheWithPlay = false, allowMobileData = false, isLive;

    private int dismissControlTime = 5000;

    public LiveClassPlayer(Context context) {
        super(context);
    }

    public LiveClassPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LiveClassPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveClassPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private GSYVideoPlayer getCurPlay() {
        return this;
    }

    /**
     * Fills the bar after each prepare, because setProgressAndTime leaves it untouched for live
     * playback.
     */
    private void showLiveProgress() {
        if (isLive) {
            mProgressBar.setMax(100);
            mProgressBar.setProgress(100);
        }
    }

    /**
     * Only configures the builder; playCourse later supplies the URL and builds it into this
     * player, so this must run before playCourse or clearVideo.
     */
    public void setupPlayer(Activity activity, ClassScheduleResult.Course course, boolean autoPlay) {
        orientationUtils = new OrientationUtils(activity, this);
        orientationUtils.setEnable(false);

        ImageView thumbImageView = new ImageView(this.getContext());
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbImageView.setBackgroundColor(Color.BLACK);
        optionBuilder = new GSYVideoOptionBuilder().setThumbImageView(thumbImageView)
                .setIsTouchWiget(true).setDismissControlTime(dismissControlTime)
                .setRotateViewAuto(false).setLockLand(false).setShowFullAnimation(false)
                .setNeedLockFull(false).setSeekRatio(1).setNeedShowWifiTip(true)
                .setVideoAllCallBack(new VideoCallback());

        this.getFullscreenButton().setOnClickListener(this);
        setLockClickListener(this);
        if (autoPlay) {
            playCourse(course);
        }
    }

    @Override
    public void onClick(View view, boolean lock) {
        // Only keeps orientation handling off; the lock flag is ignored.
        if (orientationUtils != null) {
            orientationUtils.setEnable(false);
        }
    }

    public void playCourse(ClassScheduleResult.Course course) {
        release();
        optionBuilder.setUrl(course.video_url)
                .setCacheWithPlay(cacheWithPlay).build(this);
        isLive = course.isLive();
        // Live courses cannot be seeked and hide the total time, which also widens the current
        // time's right margin; recorded courses get both back.
        setSeekable(!isLive);
        setTotalTimeVisible(!isLive);
        // Off Wi-Fi, every course goes through the confirmation dialog until the user allows
        // mobile data; declining asks again for the next course.
        if (allowMobileData || NetworkUtils.isWifiConnected(getContext())) {
            startPlayLogic();
        } else {
            checkNetworkAndPlay();
        }
    }

    /**
     * Returns false without acting when setupPlayer has not run or the fullscreen state already
     * matches the request; for example, asking for fullscreen while already fullscreen returns
     * false. Otherwise both directions call resolveByClick and startWindowFullscreen and return
     * true.
     */
    public boolean toggleFullscreen(Activity activity, boolean fullscreen) {
        if (orientationUtils != null) {
            if (fullscreen) {
                if (isIfCurrentIsFullscreen()) {
                    return false;
                }
            } else if (!isIfCurrentIsFullscreen()) {
                return false;
            }
            orientationUtils.resolveByClick();
            startWindowFullscreen(activity, true, true);
            return true;
        }
        return false;
    }

    @Override
    protected void hideControls() {
        super.hideControls();
        if (stateListener != null){
            // Runs after the base class hides the controls, passing the bottom bar as anchor and
            // the current fullscreen flag.
            stateListener.onControlHidden(mBottomContainer, mIfCurrentIsFullscreen);
        }
    }

    @Override
    protected void showControls() {
        super.showControls();
        if (stateListener != null){
            stateListener.onControlShown(mBottomContainer, mIfCurrentIsFullscreen);
        }
    }

    protected void checkNetworkAndPlay() {
        // Reached from playCourse only when Wi-Fi is off and mobile data has not been allowed;
        // without a mobile connection playback starts with no prompt.
        if (NetworkUtils.isMobileConnected(mContext)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
            builder.setMessage(getResources().getString(R.string.tips_not_wifi));
            builder.setPositiveButton(getResources().getString(R.string.tips_confirm_play), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Setting the flag lets later playCourse calls skip the prompt.
                    startPlayLogic();
                    allowMobileData = true;
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.tips_cancel_play), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    allowMobileData = false;
                }
            });
            builder.create().show();
        } else {
            startPlayLogic();
        }
    }

    public void clearVideo() {
        // Builds with a null URL and clears progress and time, leaving isLive as it was.
        optionBuilder.setUrl(null).build(this);
        resetProgressAndTime();
    }

    public ViewGroup getBottomContainer() {
        return mBottomContainer;
    }

    @Override
    public int getEnlargeImageRes() {
        return R.mipmap.ic_fullscreen_toogle;
    }

    public int getFullscreenBottomContainerHeight() {
        // 0 is the not-yet-computed marker, so 52 dp is converted on the first call and cached.
        if (fullscreenBottomHeight == 0) {
            fullscreenBottomHeight = DensityUtils.dp2px(getContext(), 52);
        }
        return fullscreenBottomHeight;
    }

    public int getFullscreenBottomContainerMaskColor() {
        return ContextCompat.getColor(getContext(), R.color.colorPlayerFullscreenMask);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_video_player;
    }

    @Override
    public int getShrinkImageRes() {
        return R.mipmap.ic_fullscreen_toogle;
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils, boolean hideActionBar, boolean hideStatusBar) {
        // In landscape it calls startWindowFullscreen only when not fullscreen; in portrait, only
        // when fullscreen. The passed OrientationUtils and hide flags are unused.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen) {
                startWindowFullscreen(activity, true, true);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mIfCurrentIsFullscreen) {
                startWindowFullscreen(activity, true, true);
            }
        }
    }

    @Override
    protected void showWifiDialog() {

    }

    public void destroy() {
        // Releases playback first, then detaches the listeners and callback this class registered,
        // and finally drops the context, so the player is not meant for use afterwards.
        getCurPlay().release();

        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }

        getFullscreenButton().setOnClickListener(null);
        setLockClickListener(null);
        if (optionBuilder != null) {
            optionBuilder.setVideoAllCallBack(null);
        }
        setOnPlayerStateChangedListener(null);

        getFullscreenButton().setOnClickListener(null);
        setLockClickListener(null);

        mContext = null;
    }

    protected void enterFullscreenLayout() {
        // Heights are saved before being overridden so exitFullscreenLayout can restore them; if
        // exit runs without a prior enter, both saved heights are 0.
        savedBottomHeight = mBottomContainer.getHeight();
        mBottomContainer.getLayoutParams().height = getFullscreenBottomContainerHeight();
        mBottomContainer.setBackgroundColor(getFullscreenBottomContainerMaskColor());
        savedHeight = getHeight();
        getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        setViewShowState(getFullscreenButton(), GONE);

        if (stateListener != null){
            stateListener.onEnterFullscreen();
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        timeDivider = findViewById(R.id.time_divider);
    }

    @Override
    protected boolean isShowNetConfirm() {
        return true;
    }

    protected void exitFullscreenLayout() {
        mBottomContainer.getLayoutParams().height = savedBottomHeight;
        // Resets the background to the portrait drawable rather than to whatever it was before
        // entering.
        mBottomContainer.setBackgroundResource(R.drawable.shape_mask_bg_player_bottom_portrait);
        getLayoutParams().height = savedHeight;
        setViewShowState(getFullscreenButton(), VISIBLE);

        if (stateListener != null){
            stateListener.onExitFullscreen();
        }
    }

    @Override
    protected void loopSetProgressAndTime() {
        super.loopSetProgressAndTime();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fullscreen) {
            // Requests the opposite of the current state; the cast requires this player's context
            // to be an Activity.
            toggleFullscreen((Activity) getContext(), !isIfCurrentIsFullscreen());
        }
    }

    @Override
    protected void prepareVideo() {
        super.prepareVideo();
        showLiveProgress();
    }

    @Override
    protected void resetProgressAndTime() {
        super.resetProgressAndTime();
    }

    public void setOnPlayerStateChangedListener(PlayerStateListener stateListener){
        this.stateListener = stateListener;
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        // In live mode the progress listener fires only while playing, the bar stays full, and the
        // current time is shown only once it is above 0; recorded playback uses the base
        // behaviour.
        if (isLive) {
            if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
                mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
            }
            if (mProgressBar == null || mTotalTimeTextView == null || mCurrentTimeTextView == null)
                return;
            if (currentTime > 0)
                mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        } else {
            super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        }
    }

    @Override
    protected void setSecondaryProgress(int progress) {
        super.setSecondaryProgress(progress);
    }

    @Override
    protected void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);
    }

    public void setTotalTimeVisible(boolean isVisible) {
        ViewGroup.MarginLayoutParams lp;
        int rightMargin;
        // Hiding the total time and divider gives the current time a 10 dp right margin; showing
        // them sets it back to 0.
        if (isVisible) {
            ViewUtil.show(timeDivider);
            ViewUtil.show(mTotalTimeTextView);
            lp = (ViewGroup.MarginLayoutParams) mCurrentTimeTextView.getLayoutParams();
            rightMargin = 0;
        } else {
            ViewUtil.hide(timeDivider);
            ViewUtil.hide(mTotalTimeTextView);
            lp = (ViewGroup.MarginLayoutParams) mCurrentTimeTextView.getLayoutParams();
            rightMargin = DensityUtils.dp2px(getContext(), 10);
        }
        lp.rightMargin = rightMargin;
    }

    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        //disabled
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        //disabled
    }

    //###############################################################################################
    //           Inner Classes and Interfaces
    //###############################################################################################
    class VideoCallback extends com.shuyu.gsyvideoplayer.c.b {
        @Override
        public void a(String url, Object... objects) {
            super.a(url, objects);
            // orientationUtils is non-null here, because only setupPlayer installs this callback,
            // after creating it.
            orientationUtils.setEnable(false);
        }

        @Override
        public void b(String url, Object... objects) {
            super.b(url, objects);
        }

        @Override
        public void c(String url, Object... objects) {
            super.c(url, objects);
        }

        @Override
        public void d(String url, Object... objects) {
            super.d(url, objects);
            // Applies the fullscreen layout after the base handling.
            enterFullscreenLayout();
        }

        @Override
        public void e(String url, Object... objects) {
            super.e(url, objects);
            // Restores the inline layout after the base handling.
            exitFullscreenLayout();
        }

        @Override
        public void f(String url, Object... objects) {
            super.f(url, objects);
        }
    }

    /**
     * Called from showControls and hideControls with the bottom bar as anchor, and from the
     * fullscreen layout methods after the heights have been changed.
     */
    public interface PlayerStateListener{

        void onControlShown(View anchorView, boolean fullscreen);

        void onControlHidden(View anchorView, boolean fullscreen);

        void onEnterFullscreen();

        void onExitFullscreen();
    }

}
