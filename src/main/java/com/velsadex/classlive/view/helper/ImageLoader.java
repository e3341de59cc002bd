/*
 * Sets the image view's picture straight from a drawable resource, with no caching.
 */
package com.velsadex.classlive.view.helper;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

public class ImageLoader {

    public static void loadResourceImage(ImageView iv, @DrawableRes int resId) {
        iv.setImageResource(resId);
    }
}
