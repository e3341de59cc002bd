package com.velsadex.classlive.view.widget.monitor;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class ViewAnimator {

    /**
     * Only animates the alpha; callers set the final visibility themselves.
     */
    public static void fadeInOut(boolean fadeIn, View... views) {
        // All views share the direction. Without fill-after each returns to its own alpha when the
        // animation ends.
        for (View view : views) {
            AlphaAnimation animation = fadeIn ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // 200 ms per view.
            animation.setDuration(200);
            view.startAnimation(animation);
        }
    }
}
