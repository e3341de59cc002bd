/*
 * Extends GSYVideoPlayer with its own layout and its own mapping from player state to the
 * thumbnail, lock button, start icon and a PlayerLoadingView that becomes a tappable refresh
 * button after an error or completion. The base dismiss timer is replaced by a HideControlsTask
 * posted on a Handler. A finger held down keeps that timer paused while the bottom controls are
 * visible. Volume and brightness gestures show non-touchable dialogs laid exactly over the player,
 * while the seek dialog is not shown. Fullscreen is toggled on this same instance, and on mobile
 * data playback waits for the user to confirm in a dialog.
 */
package com.velsadex.classlive.view.widget.monitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsadex.classlive.R;
import com.velsadex.demo.frame.util.NetworkUtils;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class CustomVideoPlayer extends GSYVideoPlayer {
    /**
     * Created in init; posts and cancels HideControlsTask, and release clears everything posted on
     * it.
     */
    protected Handler handler;

    public CustomVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CustomVideoPlayer(Context context) {
        super(context);
    }

    /**
     * Created once and reused, so removeCallbacks targets the same instance that was posted.
     */
    private HideControlsTask hideTask;
    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Removes the thumbnail layer's own click handling, so taps on it do nothing through that
        // view.
        mThumbImageViewLayout.setOnClickListener(null);
        mThumbImageViewLayout.setClickable(false);
        handler = new Handler();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_video_player;
    }

    @Override
    public void onClick(View v) {
        // In the error state the surface tap reaches the base handler with the state briefly set
        // to normal, then the error state is put back.
        if (v.getId() == R.id.surface_container && mCurrentState == CURRENT_STATE_ERROR) {
            mCurrentState = CURRENT_STATE_NORMAL;
            super.onClick(v);
            mCurrentState = CURRENT_STATE_ERROR;
        } else if (v.getId() == R.id.loading) {
            if (mVideoAllCallBack != null) {
                Debuger.printfLog("CustomVideoPlayer onClickStartError");
                mVideoAllCallBack.i(mOriginUrl, mTitle, CustomVideoPlayer.this);
            }
            prepareVideo();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Left empty because showProgressDialog never shows a dialog.
     */
    @Override
    protected void dismissProgressDialog() {
    }

    @Override
    protected void dismissVolumeDialog() {
        // Nulling the dialog makes showVolumeDialog build it again next time, with the player's
        // size and position at that moment.
        if (volumeDialog != null) {
            volumeDialog.dismiss();
            volumeDialog = null;
        }
    }

    @Override
    protected void dismissBrightnessDialog() {
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
            brightnessDialog = null;
        }
    }

    @Override
    protected void changeUiToNormal() {
        Debuger.printfLog("changeUiToNormal");
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        updateStartButton();
        hideLoading(mLoadingProgressBar);
    }

    @Override
    protected void changeUiToPreparingShow() {
        Debuger.printfLog("changeUiToPreparingShow");
        setViewShowState(mLockScreen, GONE);
        showLoading(mLoadingProgressBar);
        updateStartButton();
        // With no source URL, preparing turns straight into the error state and its refresh
        // button.
        if (TextUtils.isEmpty(mOriginUrl)) {
            setStateAndUi(CURRENT_STATE_ERROR);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        Debuger.printfLog("changeUiToPlayingShow");
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        hideLoading(mLoadingProgressBar);
        updateStartButton();
    }

    /**
     * Buffering only shows the loader; thumbnail, lock button and start icon keep their playing
     * look.
     */
    @Override
    protected void changeUiToPlayingBufferingShow() {
        Debuger.printfLog("changeUiToPlayingBufferingShow, mCurrentState=" + mCurrentState);
        showLoading(mLoadingProgressBar);
    }

    @Override
    protected void changeUiToPauseShow() {
        Debuger.printfLog("changeUiToPauseShow");
        showControls();
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        hideLoading(mLoadingProgressBar);
        updateStartButton();
        updatePauseCover();
    }

    @Override
    protected void changeUiToError() {
        Debuger.printfLog("changeUiToError");
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        hideLoading(mLoadingProgressBar);
        updateStartButton();
        ((PlayerLoadingView) mLoadingProgressBar).setMode(PlayerLoadingView.MODE_REFRESH);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        mLoadingProgressBar.setOnClickListener(this);
    }

    @Override
    protected void changeUiToCompleteShow() {
        Debuger.printfLog("changeUiToCompleteShow");
        showControls();
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        hideLoading(mLoadingProgressBar);
        updateStartButton();
        ((PlayerLoadingView) mLoadingProgressBar).setMode(PlayerLoadingView.MODE_REFRESH);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        mLoadingProgressBar.setOnClickListener(this);
    }

    @Override
    protected void hideAllWidget() {
        Debuger.printfLog("hideAllWidget");
        hideControls();
    }

    /**
     * Normal, pause, auto-complete and error show the play icon, preparing and playing show pause,
     * and any other state keeps the current icon.
     */
    protected void updateStartButton() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            int imageRes;
            switch (mCurrentState) {
                case CURRENT_STATE_NORMAL:
                case CURRENT_STATE_PAUSE:
                case CURRENT_STATE_AUTO_COMPLETE:
                case CURRENT_STATE_ERROR:
                    imageRes = R.mipmap.ic_play_video;
                    break;
                case CURRENT_STATE_PREPAREING:
                case CURRENT_STATE_PLAYING:
                    imageRes = R.mipmap.ic_pause_video;
                    break;
                default:
                    return;
            }

            imageView.setImageResource(imageRes);
        }
    }

    private void showLoading(View loader) {
        setViewShowState(loader, VISIBLE);
        // Loading mode clears the click listener so a spinning loader cannot start a retry.
        if (loader != null && loader instanceof PlayerLoadingView) {
            ((PlayerLoadingView) mLoadingProgressBar).setMode(PlayerLoadingView.MODE_LOADING);
            loader.setOnClickListener(null);
            ((PlayerLoadingView) loader).startAnimation();
        }
    }

    private void hideLoading(View loader) {
        setViewShowState(loader, GONE);
        if (loader != null && loader instanceof PlayerLoadingView) {
            ((PlayerLoadingView) loader).stopAnimation();
            loader.setOnClickListener(null);
        }
    }

    protected void showControls() {
    }

    protected void hideControls() {
    }

    /**
     * Called on touch down: only when the bottom controls are visible does it cancel the hide
     * timer and note that in touchHeld.
     */
    public void pauseDismissTimer() {
        if (mBottomContainer.getVisibility() == VISIBLE) {
            cancelDismissControlViewTimer();
            touchHeld = true;
        }
    }

    private boolean touchHeld = false;

    /**
     * Restarts the timer only if this gesture paused it and the controls are still visible, so a
     * touch that began with hidden controls schedules no hide.
     */
    public void resumeDismissTimer() {
        if (touchHeld && mBottomContainer.getVisibility() == VISIBLE) {
            startDismissControlViewTimer();
            touchHeld = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checking in dispatchTouchEvent catches each touch on the player and its children before
        // a child consumes it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pauseDismissTimer();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            resumeDismissTimer();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void cancelDismissControlViewTimer() {
        if (hideTask != null) {
            handler.removeCallbacks(hideTask);
        }
    }

    @Override
    protected void startDismissControlViewTimer() {
        // Cancelling first keeps at most one hide pending; each call restarts the countdown of
        // mDismissControlTime milliseconds.
        cancelDismissControlViewTimer();
        if (hideTask == null) {
            hideTask = new HideControlsTask();
        }

        handler.postDelayed(hideTask, mDismissControlTime);
    }

    @Override
    protected void touchSurfaceUp() {
        mChangePosition = false;
        super.touchSurfaceUp();
    }

    /**
     * Layout and view ids read by the dialog builders; subclasses can override them to use other
     * layouts.
     */
    protected int getBrightnessLayoutId() {
        return R.layout.video_brightness;
    }

    protected int getVolumeLayoutId() {
        return R.layout.video_volume_dialog;
    }

    protected int getBrightnessTextId() {
        return R.id.app_video_brightness;
    }

    protected int getVolumeProgressId() {
        return R.id.volume_progressbar;
    }

    protected TextView brightnessText;
    protected Dialog volumeDialog;
    protected Dialog brightnessDialog;
    /**
     * Optional drawable put on the volume bar when its dialog is built; when null the layout's own
     * drawable stays.
     */
    protected Drawable volumeProgressDrawable;
    protected ProgressBar volumeProgressBar;

    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        // Built once and reused until dismissVolumeDialog sets it to null.
        if (volumeDialog == null) {
            View localView = LayoutInflater.from(getActivityContext())
                    .inflate(getVolumeLayoutId(), null);

            // If the id is missing or not a ProgressBar, volumeProgressBar is not assigned, and
            // updates are skipped while it is null.
            if (localView.findViewById(getVolumeProgressId()) instanceof ProgressBar) {
                volumeProgressBar = localView.findViewById(getVolumeProgressId());
                if (volumeProgressDrawable != null && volumeProgressBar != null)
                    volumeProgressBar.setProgressDrawable(volumeProgressDrawable);

            }
            volumeDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            volumeDialog.setContentView(localView);
            // These three flags let touches pass through the dialog to the player underneath, so
            // the swipe continues while the overlay is shown.
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            volumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = volumeDialog.getWindow().getAttributes();
            // Top-left gravity makes x and y absolute screen offsets, and the player's size and
            // location are copied, so the dialog covers it exactly: a 1080x608 player at screen
            // (0, 120) gets a 1080x608 window at (0, 120).
            localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();

            int location[] = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];

            volumeDialog.getWindow().setAttributes(localLayoutParams);
        }

        if (!volumeDialog.isShowing()) {
            volumeDialog.show();
        }

        if (volumeProgressBar != null) {
            // volumePercent is passed unchanged, so the bar's maximum sets its scale.
            volumeProgressBar.setProgress(volumePercent);
        }
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime,
                                      int totalTimeDuration) {
        // Intentionally empty: no seek progress dialog is shown.
    }

    @Override
    protected void showBrightnessDialog(float percent) {
        if (brightnessDialog == null) {
            View localView = LayoutInflater.from(getActivityContext())
                    .inflate(getBrightnessLayoutId(), null);

            if (localView.findViewById(getBrightnessTextId()) instanceof TextView) {
                brightnessText = localView.findViewById(getBrightnessTextId());
            }
            brightnessDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            brightnessDialog.setContentView(localView);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            brightnessDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = brightnessDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();

            int location[] = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];

            brightnessDialog.getWindow().setAttributes(localLayoutParams);

        }
        if (!brightnessDialog.isShowing()) {
            brightnessDialog.show();
        }
        if (brightnessText != null) {
            // percent is a fraction: 0.456 becomes 45 by truncation and shows as 45%.
            brightnessText.setText((int) (percent * 100) + "%");
        }
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        // Both players must be CustomVideoPlayer or the casts throw ClassCastException; progress,
        // buffered progress, seek enabling and time labels are copied so the target shows the same
        // position.
        CustomVideoPlayer sf = (CustomVideoPlayer) from;
        CustomVideoPlayer st = (CustomVideoPlayer) to;
        if (st.mProgressBar != null && sf.mProgressBar != null) {
            st.mProgressBar.setProgress(sf.mProgressBar.getProgress());
            st.mProgressBar.setSecondaryProgress(sf.mProgressBar.getSecondaryProgress());
            st.mProgressBar.setEnabled(sf.mProgressBar.isEnabled());
        }

        if (st.mTotalTimeTextView != null && sf.mTotalTimeTextView != null) {
            st.mTotalTimeTextView.setText(sf.mTotalTimeTextView.getText());
        }

        if (st.mCurrentTimeTextView != null && sf.mCurrentTimeTextView != null) {
            st.mCurrentTimeTextView.setText(sf.mCurrentTimeTextView.getText());
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
    }

    public void setSeekable(boolean seekable) {
        // Seeking is blocked by disabling the progress bar, and cloneParams carries that enabled
        // state across.
        if (mProgressBar != null)
            mProgressBar.setEnabled(seekable);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Debuger.printfLog("startWindowFullscreen");
        // Entering saves the decor view's system UI flags so leaving can restore them through
        // showNavKey; context must be an Activity or the cast fails.
        if (!mIfCurrentIsFullscreen) {
            setIfCurrentIsFullscreen(true);
            mSystemUiVisibility = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();

            CommonUtil.hideSupportActionBar(context, actionBar, statusBar);

            if (mHideKey) {
                CommonUtil.hideNavKey(context);
            }
            mActionBar = actionBar;
            mStatusBar = statusBar;

            setLockClickListener(mLockClickListener);
            setNeedLockFull(isNeedLockFull());

            if (mFullscreenButton != null) {
                mFullscreenButton.setImageResource(getShrinkImageRes());
            }
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.d(mOriginUrl, mTitle, CustomVideoPlayer.this);
            }
        } else {
            setIfCurrentIsFullscreen(false);
            if (mHideKey) {
                CommonUtil.showNavKey(mContext, mSystemUiVisibility);
            }
            CommonUtil.showSupportActionBar(mContext, actionBar, statusBar);
            mActionBar = actionBar;
            mStatusBar = statusBar;
            setViewShowState(mLockScreen, GONE);
            setLockClickListener(null);
            setNeedLockFull(isNeedLockFull());
            if (mFullscreenButton != null) {
                mFullscreenButton.setImageResource(getEnlargeImageRes());
            }
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.e(mOriginUrl, mTitle, CustomVideoPlayer.this);
            }
        }

        // Both branches return null because no separate fullscreen player is created.
        return null;
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        Debuger.printfLog("showSmallVideo");
        // Small-window mode only clears the fullscreen flag and returns null.
        setIfCurrentIsFullscreen(false);

        return null;
    }

    @Override
    public void hideSmallVideo() {
        Debuger.printfLog("hideSmallVideo");
    }

    @Override
    public void release() {
        // Removes the pending hide task and anything else posted on the handler before the base
        // release.
        handler.removeCallbacksAndMessages(null);
        super.release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void showWifiDialog() {
        // When isMobileConnected is false playback starts at once; otherwise the user must
        // confirm, and cancel only closes the dialog.
        if (!NetworkUtils.isMobileConnected(mContext)) {
            startPlayLogic();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tips_confirm_play),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startPlayLogic();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.tips_cancel_play),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            Debuger.printfLog("onClickStartThumb");
            mVideoAllCallBack.v(mOriginUrl, mTitle, CustomVideoPlayer.this);
        }
        // Starting the hide timer right after prepareVideo hides the controls after
        // mDismissControlTime unless a held touch keeps them.
        prepareVideo();
        startDismissControlViewTimer();
    }

    @Override
    protected void onClickUiToggle() {
        Debuger.printfLog("onClickUiToggle, mCurrentState=" + mCurrentState + ", mIfCurrentIsFullscreen="
                + mIfCurrentIsFullscreen);
        // With the screen locked in fullscreen, a tap only reveals the lock button and leaves the
        // other controls alone.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }

        Debuger.printfLog("onClickUiToggle, mBottomContainer=" + mBottomContainer
                + ", mBottomContainer.getVisibility()=" + mBottomContainer.getVisibility());

        // The bottom bar's visibility decides the toggle, which goes through the showControls and
        // hideControls hooks.
        if (mBottomContainer != null) {
            if (mBottomContainer.getVisibility() == VISIBLE) {
                hideControls();
            } else {
                showControls();
            }
        }
    }

    /**
     * Posted by startDismissControlViewTimer; when it runs it hides the controls and the lock
     * button unless the state check below returns early.
     */
    private class HideControlsTask implements Runnable {

        @Override
        public void run() {
            // Normal, error, auto-complete and pause keep the controls up, as does a missing
            // activity context.
            if (mCurrentState == CURRENT_STATE_NORMAL ||
                    mCurrentState == CURRENT_STATE_ERROR ||
                    mCurrentState == CURRENT_STATE_AUTO_COMPLETE ||
                    mCurrentState == CURRENT_STATE_PAUSE ||
                    getActivityContext() == null) {
                return;
            }

            hideAllWidget();
            setViewShowState(mLockScreen, GONE);

            // In fullscreen with key hiding on, the navigation keys are hidden again along with
            // the controls.
            if (mHideKey && mIfCurrentIsFullscreen && mShowVKey) {
                CommonUtil.hideNavKey(mContext);
            }
        }
    }

}
