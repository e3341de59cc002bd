package com.velsadex.classlive.view.helper;

import android.content.Context;

import com.velsadex.classlive.view.widget.LoadingDialog;

public class DialogHelper {

    /**
     * Creates the loading dialog, which cannot be cancelled by the user, shows it and returns it
     * for reuse.
     */
    public static LoadingDialog showDialog(Context ctx) {
        // Neither back nor a touch outside closes it, so the caller must dismiss the returned
        // dialog itself.
        LoadingDialog dialog = new LoadingDialog.Builder(ctx)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build();
        dialog.show();
        return dialog;
    }
}
