package com.velsadex.demo.frame.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Parts of a date for display.
 */
public class DateFormatUtils {

  /**
   * 1 for January.
   */
  public static int getMonth(Calendar calendar) {
    // Calendar counts months from 0, so March (2) gives 3.
    return calendar.get(Calendar.MONTH) + 1;
  }

  public static int getDayOfMonth(Calendar calendar) {
    return calendar.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * The weekday's Chinese name, such as 星期一.
   */
  public static CharSequence getDayOfWeek(Calendar calendar) {
    // A new formatter is made each call, so no SimpleDateFormat is shared between threads.
    return new SimpleDateFormat("EEEE", Locale.CHINA).format(calendar.getTime());
  }
}
