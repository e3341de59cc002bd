/*
 * Converts dp to pixels and reads dimension, colour and drawable resources. The forms that take a
 * Context use its resources; getColor and getDrawable always resolve through BaseApplication's
 * instance, so they can be called where no activity is at hand.
 */
package com.velsadex.demo.frame.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.velsadex.demo.frame.application.BaseApplication;

/**
 * Sizes and resources; the forms without a Context read the application's resources.
 */
public class DensityUtils {

  public static int dp2px(Context context, float dp) {
    // Adding 0.5 before the int cast rounds to the nearest pixel for positive sizes: 10 dp at
    // density 2.75 is 27.5, plus 0.5 gives 28, where truncation alone would give 27.
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  public static int getDimensionPixelSize(Context context, @DimenRes int dimenRes) {
    return context.getResources().getDimensionPixelSize(dimenRes);
  }

  public static int getColor(@ColorRes int colorRes) {
    return ContextCompat.getColor(BaseApplication.getInstance(), colorRes);
  }

  public static Drawable getDrawable(@DrawableRes int drawableRes) {
    return ContextCompat.getDrawable(BaseApplication.getInstance(), drawableRes);
  }
}
