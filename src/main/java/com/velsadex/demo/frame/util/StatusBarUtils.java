package com.velsadex.demo.frame.util;

import android.content.Context;

public class StatusBarUtils {

  /**
   * The system's status bar height in pixels, or 0 when the system does not tell it.
   */
  public static int getStatusBarHeight(Context context) {
    int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    // getIdentifier returns 0 when no such resource exists, hence the test for id > 0.
    return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
  }
}
