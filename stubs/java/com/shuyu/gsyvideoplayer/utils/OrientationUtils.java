// Stand-in for GSYVideoPlayer's OrientationUtils (not served by any registry): turns the activity
// to landscape or back to portrait on request; there is no sensor-driven rotation.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    private Activity mActivity;
    private GSYBaseVideoPlayer mVideoPlayer;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        mActivity = activity;
        mVideoPlayer = videoPlayer;
    }

    /**
     * Landscape when the player is not yet fullscreen, portrait when it is.
     */
    public void resolveByClick() {
        mActivity.setRequestedOrientation(mVideoPlayer.isIfCurrentIsFullscreen()
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    // No sensor listener exists, so there is nothing to enable or release.

    public void setEnable(boolean enable) {
    }

    public void releaseListener() {
    }
}
