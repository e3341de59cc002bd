package com.velsadex.demo.frame.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app instance and the list of its open activities, the newest last.
 */
public class BaseApplication extends Application {

  /**
   * Set in onCreate, before any activity exists; null until then.
   */
  protected static BaseApplication instance;

  /**
   * Holds the activities themselves, so each stays reachable here until removed.
   */
  private final List<Activity> activities = new ArrayList<>();

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // A destroyed activity leaves the list, whoever added it.
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      }

      @Override
      public void onActivityStarted(Activity activity) {
      }

      @Override
      public void onActivityResumed(Activity activity) {
      }

      @Override
      public void onActivityPaused(Activity activity) {
      }

      @Override
      public void onActivityStopped(Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
        // BaseActivity also removes itself in onDestroy; the second removal finds nothing and
        // changes nothing.
        removeActivity(activity);
      }
    });
  }

  public static BaseApplication getInstance() {
    return instance;
  }

  public void addActivity(Activity activity) {
    activities.add(activity);
  }

  public void removeActivity(Activity activity) {
    activities.remove(activity);
  }

  /**
   * The newest activity in the list, or null when there is none.
   */
  public Activity getTopActivity() {
    return activities.isEmpty() ? null : activities.get(activities.size() - 1);
  }

  /**
   * Finishes every activity in the list and empties it.
   */
  public void clearActivities() {
    // A copy is looped over, so a removal during finishing cannot break the iteration.
    for (Activity activity : new ArrayList<>(activities)) {
      activity.finish();
    }
    // Emptied at once; the destroy callbacks that follow find nothing to remove.
    activities.clear();
  }
}
