package com.velsadex.demo.frame.notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * The platform's display cutout, from API 28.
 */
@TargetApi(Build.VERSION_CODES.P)
public class AndroidPNotch implements NotchStrategy {

  @Override
  public boolean hasNotch(Activity activity) {
    // The insets are known once the window is attached; before that there is no cutout to see.
    WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
    return insets != null && insets.getDisplayCutout() != null;
  }

  @Override
  public void applyNotchMode(Window window, int mode) {
    // Mode 1 keeps the content out of the cutout; modes 2 to 4 let it reach into the cutout.
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    switch (mode) {
      case 1:
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        break;
      case 2:
      case 3:
      case 4:
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        break;
      default:
        // Any other mode returns here, so the window's attributes are left as they are and never
        // set again.
        return;
    }
    // Changes to the fetched attributes take effect only once they are set back on the window.
    window.setAttributes(layoutParams);
  }
}
