/*
 * Implements NotchStrategy through reflection on classes that exist only in some system builds.
 * hasNotch asks HwNotchSizeUtil, and applyNotchMode maps a mode to adding or clearing one flag
 * through a LayoutParamsEx wrapper built around the window's attributes, then re-lays out the
 * decor view. When a reflected class or method is missing, the step logs a warning and returns, so
 * on other builds the flag methods change nothing and hasNotch reports false.
 */
package com.velsadex.demo.frame.notch;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.velsadex.demo.frame.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HuaweiNotch implements NotchStrategy {

  /**
   * set notch
   */
  public static void addNotchFlag(Window window) {
    if (window == null) {
      return;
    }
    // These attributes are handed to the wrapper, and nothing here calls setAttributes afterward;
    // applyNotchMode re-applies the decor view's layout params itself once the flag call returns.
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    try {
      Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
      Object layoutParamsExObj = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class)
          .newInstance(layoutParams);
      Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
      // The same flag value goes to addHwFlags here and to clearHwFlags in clearNotchFlag, so both
      // methods act on one flag.
      method.invoke(layoutParamsExObj, 0x00010000);
    } catch (ClassNotFoundException e) {
      LogUtil.warn("hw add notch screen flag api error");
    } catch (NoSuchMethodException e) {
      LogUtil.warn("hw add notch screen flag api error");
    } catch (IllegalAccessException e) {
      LogUtil.warn("hw add notch screen flag api error");
    } catch (InstantiationException e) {
      LogUtil.warn("hw add notch screen flag api error");
    } catch (InvocationTargetException e) {
      LogUtil.warn("hw add notch screen flag api error");
    } catch (Exception e) {
      LogUtil.warn("other Exception");
    }
  }

  /**
   * clear notch
   */
  public static void clearNotchFlag(Window window) {
    if (window == null) {
      return;
    }
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    try {
      Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
      Object layoutParamsExObj = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class)
          .newInstance(layoutParams);
      Method method = layoutParamsExCls.getMethod("clearHwFlags", int.class);
      method.invoke(layoutParamsExObj, 0x00010000);
    } catch (ClassNotFoundException e) {
      LogUtil.warn("hw clear notch screen flag api error");
    } catch (NoSuchMethodException e) {
      LogUtil.warn("hw clear notch screen flag api error");
    } catch (IllegalAccessException e) {
      LogUtil.warn("hw clear notch screen flag api error");
    } catch (InstantiationException e) {
      LogUtil.warn("hw clear notch screen flag api error");
    } catch (InvocationTargetException e) {
      LogUtil.warn("hw clear notch screen flag api error");
    } catch (Exception e) {
      LogUtil.warn("other Exception");
    }
  }

  @Override
  public void applyNotchMode(Window window, int mode) {
    // Mode 1 clears the flag and modes 2 to 4 all add it. Any other value returns before the
    // relayout, which leaves the window untouched.
    switch (mode) {
      case 1:
        clearNotchFlag(window);
        break;
      case 2:
      case 3:
      case 4:
        addNotchFlag(window);
        break;
      default:
        return;
    }
    // Re-applies the decor view's current layout params through the window manager so that the
    // changed attributes are used. Unlike the flag helpers, this line needs a non-null window
    // whose decor view is attached to the window manager.
    window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
  }


  @Override
  public boolean hasNotch(Activity activity) {
    // Starts false, so every failure path reports no notch.
    boolean ret = false;
    try {
      ClassLoader classLoader = activity.getClassLoader();
      Class<?> hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method get = hwNotchSizeUtil.getMethod("hasNotch");
      // hasNotch is invoked as a static method, so the Class passed as receiver is ignored. A null
      // result would fail on unboxing and land in the generic Exception branch.
      ret = (boolean) get.invoke(hwNotchSizeUtil);
    } catch (ClassNotFoundException e) {
      LogUtil.warn("hasNotch ClassNotFoundException");
    } catch (NoSuchMethodException e) {
      LogUtil.warn("hasNotch NoSuchMethodException");
    } catch (Exception e) {
      LogUtil.warn("hasNotch Exception");
    } finally {
      // Returning from finally makes ret the result on every path, including after each caught
      // exception.
      return ret;
    }
  }

}
