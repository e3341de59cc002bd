package com.velsadex.demo.frame.util;

import android.content.Intent;

public class IntentUtil {

  /**
   * Starts the activity in a new task that replaces the current one, so it can be started from
   * any context and back does not return to the old screens.
   */
  public static void addNewTaskFlags(Intent intent) {
    intent.addFlags(getNewTaskClearFlags());
  }

  public static int getNewTaskClearFlags() {
    // CLEAR_TASK works only together with NEW_TASK, so both are always set as a pair.
    return Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
  }
}
