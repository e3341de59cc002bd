/*
 * Reads and writes string preferences in one private file. The file name sits in a static field,
 * and every access opens the file by the name last passed to setFileName, so changing it redirects
 * all later calls to another file.
 */
package com.velsadex.demo.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsadex.demo.frame.application.BaseApplication;

/**
 * Preferences kept in the file named by setFileName.
 */
public class SpUtil {

  private static String fileName;

  public static void setFileName(String name) {
    fileName = name;
  }

  private static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
  }

  /**
   * Reads through the application context.
   */
  public static String getStringFromDefault(String key, String defValue) {
    return getPreferences(BaseApplication.getInstance()).getString(key, defValue);
  }

  public static void put(Context context, String key, String value) {
    // apply updates memory at once and writes to disk in the background, so a following read sees
    // the value but a failed write is not reported here.
    getPreferences(context).edit().putString(key, value).apply();
  }

  public static void remove(Context context, String key) {
    getPreferences(context).edit().remove(key).apply();
  }
}
