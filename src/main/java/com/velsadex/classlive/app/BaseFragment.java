/*
 * Fragment base over the framework's MVP BaseFragment that dismisses and releases its loading
 * dialog, if one exists, when the fragment's view is destroyed.
 */
package com.velsadex.classlive.app;

import com.velsadex.classlive.view.widget.LoadingDialog;
import com.velsadex.demo.frame.mvp.Presenter;

public abstract class BaseFragment<P extends Presenter> extends com.velsadex.demo.frame.mvp.ui.BaseFragment<P> {

    private LoadingDialog loadingDialog;

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        if (loadingDialog != null) {
            loadingDialog.release();
        }
        super.onDestroyView();
    }

}
