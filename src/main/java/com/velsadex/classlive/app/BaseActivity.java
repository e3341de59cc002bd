/*
 * App-wide activity base built on the framework's MVP BaseActivity. It routes inflation through
 * ViewPump so the fonts configured in MyApplication apply, and it picks status-bar colours. Once
 * attached to a window it hands any notch strategy to subclasses. It owns one lazily created
 * loading dialog, which is dismissed and released on destroy.
 */
package com.velsadex.classlive.app;

import android.content.Context;

import com.velsadex.classlive.R;
import com.velsadex.classlive.view.helper.DialogHelper;
import com.velsadex.classlive.view.widget.LoadingDialog;
import com.velsadex.demo.frame.mvp.Presenter;
import com.velsadex.demo.frame.notch.NotchProvider;
import com.velsadex.demo.frame.notch.NotchStrategy;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity<P extends Presenter> extends com.velsadex.demo.frame.mvp.ui.BaseActivity<P> {

    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected boolean setStatusBarMode(boolean isDarkMode) {
        boolean ret = super.setStatusBarMode(isDarkMode);
        // When a dark status bar mode could not be set, a gray status bar colour is set instead.
        if (isDarkMode && !ret) {
            setStatusBarColor(R.color.colorTitleTranslucentGray);
        }
        return ret;
    }

    @Override
    protected int getBackgroundResId() {
        return R.color.FAFAFA;
    }

    @Override
    protected int getStatusBarColor() {
        // isDarkStatusBar returns true here, so the light title colour is used unless a subclass
        // overrides it.
        if (isDarkStatusBar()) {
            return R.color.colorTitleLight;
        } else {
            return R.color.colorTitleDark;
        }
    }

    @Override
    protected boolean isDarkStatusBar() {
        return true;
    }

    /**
     * Hook for subclasses, called from onAttachedToWindow only when NotchProvider returns a
     * non-null strategy.
     */
    protected void onPendingResult(NotchStrategy result) {
        // do nothing
    }

    private LoadingDialog loadingDialog;

    /**
     * The first call creates and shows the dialog through DialogHelper; later calls reshow that
     * same instance.
     */
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.showDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onAttachedToWindow () {
        super.onAttachedToWindow();
        NotchStrategy notchStrategy = NotchProvider.getNotchStrategy(BaseActivity.this);
        if(notchStrategy != null) {
            onPendingResult(notchStrategy);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing first closes a dialog still on screen before release is called on it.
        hideLoading();
        if (loadingDialog != null) {
            loadingDialog.release();
        }
        super.onDestroy();
    }
}
