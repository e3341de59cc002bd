package com.velsadex.demo.frame.util;

import android.app.Activity;
import android.view.View;

public class WindowUtils {

  public static void setWindowFlags(Activity activity, int flags) {
    // addFlags keeps any flags already set on the window.
    activity.getWindow().addFlags(flags);
  }

  /**
   * Lays the content out over the whole screen, under the status bar.
   */
  public static void setFullScreen(Activity activity) {
    View decorView = activity.getWindow().getDecorView();
    // The current flags are kept and these are added; LAYOUT_STABLE keeps the insets the same when
    // the bars show or hide.
    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
  }

  /**
   * The system's navigation bar height in pixels, or 0 when the system does not tell it.
   */
  public static int getNavigationBarHeight(Activity activity) {
    int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
    // This only reads a resource, so it does not tell whether a navigation bar is actually shown.
    return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
  }
}
