/*
 * Detects a notch by reflecting on a feature class loaded through the activity's class loader.
 * applyNotchMode does nothing for any mode.
 */
package com.velsadex.demo.frame.notch;

import android.app.Activity;
import android.view.Window;

import com.velsadex.demo.frame.util.LogUtil;

import java.lang.reflect.Method;

public class VivoNotch implements NotchStrategy {

  @Override
  public boolean hasNotch(Activity activity) {
    boolean ret = false;
    try {
      ClassLoader classLoader = activity.getClassLoader();
      Class<?> ftFeature = classLoader.loadClass("com.util.FtFeature");
      Method get = ftFeature.getMethod("isFeatureSupport", int.class);
      // isFeatureSupport is invoked statically with a fixed feature id. A missing class, a missing
      // method or a null result leaves ret false, and the finally block returns ret on every path.
      ret = (boolean) get.invoke(ftFeature, 0x00000020);
    } catch (ClassNotFoundException e) {
      LogUtil.warn("hasNotch ClassNotFoundException");
    } catch (NoSuchMethodException e) {
      LogUtil.warn("hasNotch NoSuchMethodException");
    } catch (Exception e) {
      LogUtil.warn("hasNotch Exception");
    } finally {
      return ret;
    }
  }

  @Override
  public void applyNotchMode(Window window, int mode) {

  }
}
