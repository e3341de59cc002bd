package com.velsadex.demo.frame.util;

import android.util.Log;

public class LogUtil {

  /**
   * Every message from this class carries this tag, so logs can be filtered on it.
   */
  private static final String TAG = "frame";

  /**
   * Nothing is logged while this is false.
   */
  public static boolean debugEnabled = true;

  public static void warn(String msg) {
    if (debugEnabled) {
      Log.w(TAG, msg);
    }
  }
}
