/*
 * Contract for a notch handler: detection, and applying an integer mode to a window.
 */
package com.velsadex.demo.frame.notch;

import android.app.Activity;
import android.view.Window;

public interface NotchStrategy {
  boolean hasNotch(Activity activity);

  void applyNotchMode(Window window, int mode);

}
