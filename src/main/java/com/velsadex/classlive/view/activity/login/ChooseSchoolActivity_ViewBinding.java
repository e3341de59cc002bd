/*
 * Binds ChooseSchoolActivity's four view fields to the views with matching IDs under the given
 * root, and clears them again on unbind.
 */
package com.velsadex.classlive.view.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsadex.classlive.R;

public class ChooseSchoolActivity_ViewBinding implements Unbinder {
    private ChooseSchoolActivity target;

    /**
     * Each lookup goes through Utils.findRequiredViewAsType, which fails when the view is missing
     * or of the wrong type; the quoted field name labels that failure.
     */
    public ChooseSchoolActivity_ViewBinding(ChooseSchoolActivity target, View source) {
        this.target = target;

        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        target.etSchoolCode = Utils.findRequiredViewAsType(source, R.id.et_school_code, "field 'etSchoolCode'", EditText.class);
        target.btnCheck = Utils.findRequiredViewAsType(source, R.id.btn_check, "field 'btnCheck'", Button.class);
        target.tvAlert = Utils.findRequiredViewAsType(source, R.id.tv_alert, "field 'tvAlert'", TextView.class);
    }

    @Override
    public void unbind() {
        ChooseSchoolActivity target = this.target;
        // A second unbind throws instead of clearing twice, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlRoot = null;
        target.etSchoolCode = null;
        target.btnCheck = null;
        target.tvAlert = null;
    }
}
