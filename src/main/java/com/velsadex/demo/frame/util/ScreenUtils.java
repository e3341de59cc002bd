package com.velsadex.demo.frame.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

  /**
   * The metrics of the app's display area.
   */
  public static DisplayMetrics getDisplayMetrics(Context context) {
    return context.getResources().getDisplayMetrics();
  }

  /**
   * The metrics of the whole screen, system bars included.
   */
  public static DisplayMetrics getRealMetrics(Activity activity) {
    // getRealMetrics fills the object it is given, so a fresh one is made per call.
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
    return metrics;
  }
}
