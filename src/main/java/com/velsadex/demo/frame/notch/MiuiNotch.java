/*
 * Implements NotchStrategy from an integer system property and reflective calls on Window.
 * hasNotch reads the property, and applyNotchMode adds or clears a combination of extra window
 * flags chosen by mode.
 */
package com.velsadex.demo.frame.notch;

import android.app.Activity;
import android.view.Window;

import com.velsadex.demo.frame.util.SystemProperties;

import java.lang.reflect.Method;

public class MiuiNotch implements NotchStrategy {


  @Override
  public boolean hasNotch(Activity activity) {
    // The property defaults to 0 when absent, so only an explicit value of 1 reports a notch.
    int result = SystemProperties.getInt("ro.miui.notch", 0);
    return result == 1;
  }

  @Override
  public void applyNotchMode(Window window, int mode) {
    // Mode 1 clears all three bits. Modes 2, 3 and 4 add the first bit together with the second,
    // the third, or both. Other modes do nothing. Reflection failures are dropped silently, and no
    // relayout is requested here.
    switch (mode) {
      case 1:
        try {
          final Method method = Window.class.getMethod("clearExtraFlags", int.class);
          method.invoke(window, 0x00000100 | 0x00000200 | 0x00000400);
        } catch (Exception e) {
        }
        break;
      case 2:
        try {
          final Method method = Window.class.getMethod("addExtraFlags", int.class);
          method.invoke(window, 0x00000100 | 0x00000200);
        } catch (Exception e) {
        }
        break;
      case 3:
        try {
          final Method method = Window.class.getMethod("addExtraFlags", int.class);
          method.invoke(window, 0x00000100 | 0x00000400);
        } catch (Exception e) {
        }
        break;
      case 4:
        try {
          final Method method = Window.class.getMethod("addExtraFlags", int.class);
          method.invoke(window, 0x00000100 | 0x00000200 | 0x00000400);
        } catch (Exception e) {
        }
        break;
      default:
        break;
    }

  }
}
