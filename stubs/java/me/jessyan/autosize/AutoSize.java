// Stand-in for AndroidAutoSize's AutoSize (not served by any registry): sets the activity's and
// the application's display density so that the screen's current width (or height) measures the
// design's size in dp; text keeps the user's font scale.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

public class AutoSize {
    private static final String TAG = "AutoSize";

    public static void autoConvertDensityBaseOnWidth(Activity activity, float designWidthInDp) {
        convert(activity, activity.getResources().getDisplayMetrics().widthPixels / designWidthInDp);
    }

    public static void autoConvertDensityBaseOnHeight(Activity activity, float designHeightInDp) {
        convert(activity, activity.getResources().getDisplayMetrics().heightPixels / designHeightInDp);
    }

    private static void convert(Activity activity, float density) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float scaledDensity = density * (system.scaledDensity / system.density);
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        apply(activity.getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
        apply(activity.getApplication().getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
        if (AutoSizeConfig.getInstance().isLog()) {
            Log.d(TAG, activity.getClass().getName() + ": density = " + density + ", scaledDensity = "
                    + scaledDensity + ", densityDpi = " + densityDpi);
        }
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
