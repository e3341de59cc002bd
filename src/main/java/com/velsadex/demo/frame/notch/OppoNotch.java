/*
 * Detects a notch from a package manager system feature. applyNotchMode is empty, so every mode
 * leaves the window unchanged.
 */
package com.velsadex.demo.frame.notch;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Window;

public class OppoNotch implements NotchStrategy {
  @Override
  public boolean hasNotch(Activity activity) {
    PackageManager pm = activity.getPackageManager();
    return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
  }


  @Override
  public void applyNotchMode(Window window, int mode) {

  }
}
