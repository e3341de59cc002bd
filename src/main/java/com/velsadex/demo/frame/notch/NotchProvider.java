/*
 * Picks a NotchStrategy for the running device. From API level P only AndroidPNotch is asked.
 * Older releases try HuaweiNotch, OppoNotch, VivoNotch and MiuiNotch in that order and keep the
 * first whose hasNotch is true.
 */
package com.velsadex.demo.frame.notch;

import android.app.Activity;
import android.os.Build;

public class NotchProvider {

  /**
   * Returns the strategy for the device's notch, or null if no strategy detects one.
   */
  public static NotchStrategy getNotchStrategy(Activity activity) {
    NotchStrategy notchStrategy;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      notchStrategy = new AndroidPNotch();
      return notchStrategy.hasNotch(activity) ? notchStrategy : null;
    }
    notchStrategy = new HuaweiNotch();
    // Each check tests the current candidate, so once one matches, the later ifs keep it and it is
    // queried again.
    if (!notchStrategy.hasNotch(activity)) {
      notchStrategy = new OppoNotch();
    }
    if (!notchStrategy.hasNotch(activity)) {
      notchStrategy = new VivoNotch();
    }
    if (!notchStrategy.hasNotch(activity)) {
      notchStrategy = new MiuiNotch();
    }
    return notchStrategy.hasNotch(activity) ? notchStrategy : null;
  }


}
