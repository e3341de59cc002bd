/*
 * Builds a modal dialog whose only content is a GIF loading animation in a square view. Builder
 * collects the two cancel flags. build creates the view, creates the dialog with the loading theme
 * and hands the view to the dialog, so release can later recycle the animation's GIF drawable.
 */
package com.velsadex.classlive.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.velsadex.classlive.R;
import com.velsadex.demo.frame.util.DensityUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadingDialog extends Dialog {

    /**
     * Set only by build, so a dialog made with the public constructor has nothing for release to
     * recycle.
     */
    private GifImageView loadingView;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    private void setLoadingView(GifImageView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Recycles only when the view's drawable is a GifDrawable, then drops the view reference; a
     * second call finds null and does nothing.
     */
    public void release(){
        if (loadingView != null) {
            Drawable drawable = loadingView.getDrawable();
            if (drawable != null && drawable instanceof GifDrawable){
                ((GifDrawable) drawable).recycle();
            }
            loadingView = null;
        }
    }

    public static class Builder {

        private Context context;
        /**
         * Both flags default to false, so a dialog built without the setters is neither cancelable
         * nor dismissed by an outside touch.
         */
        private boolean cancelable = false;
        private boolean canceledOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean val){
            cancelable = val;
            return this;
        }

        public LoadingDialog build() {
            GifImageView loadingView = new GifImageView(context);
            // 55 dp converted to pixels and used as both the width and the height of the content.
            int size = DensityUtils.dp2px(context, 55f);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
            loadingView.setImageResource(R.drawable.loading);
            LoadingDialog dialog = new LoadingDialog(context, R.style.Dialog_Loading);
            dialog.setContentView(loadingView, layoutParams);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setLoadingView(loadingView);
            return dialog;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

    }
}
