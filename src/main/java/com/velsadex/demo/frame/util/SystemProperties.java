package com.velsadex.demo.frame.util;

import java.lang.reflect.Method;

/**
 * Reads system properties through the hidden android.os.SystemProperties.
 */
public class SystemProperties {

  /**
   * The property as an int, or def when it is missing or cannot be read.
   */
  public static int getInt(String key, int def) {
    try {
      // The class is not in the public SDK, so it is looked up by name at run time.
      Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
      return (Integer) getInt.invoke(null, key, def);
    } catch (Exception e) {
      return def;
    }
  }
}
