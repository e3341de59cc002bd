/*
 * Binds LoginActivity's seven view fields to the views with matching IDs under the given root, and
 * clears them all on unbind.
 */
package com.velsadex.classlive.view.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsadex.classlive.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Held only from construction until unbind, and null afterwards.
     */
    private LoginActivity target;

    /**
     * Each lookup goes through Utils.findRequiredViewAsType, which fails when the ID is missing or
     * the view is not of the named class; the quoted field name labels that failure.
     */
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
        target.rlChooseSchool = Utils.findRequiredViewAsType(source, R.id.rl_choose_school, "field 'rlChooseSchool'", LinearLayout.class);
        target.llLoginArea = Utils.findRequiredViewAsType(source, R.id.ll_login_area, "field 'llLoginArea'", LinearLayout.class);
        target.tvAlert = Utils.findRequiredViewAsType(source, R.id.tv_alert, "field 'tvAlert'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws, because the first call nulls target before releasing the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv = null;
        target.etUsername = null;
        target.etPassword = null;
        target.btnLogin = null;
        target.rlChooseSchool = null;
        target.llLoginArea = null;
        target.tvAlert = null;
    }
}
