/*
 * Looks up a school by the code the user types: each check fetches the school list from a lookup
 * server, and onSuccess picks the entry whose unique_name equals the code. A match makes that
 * school's host ServerConfig's base URL and opens LoginActivity for a result, and RESULT_OK coming
 * back closes this screen as well. ServerConfig's base URL is the shared state, so it is reset to
 * the lookup server on open and before each fetch. The presenter attached in initData reports back
 * through onRequestStart, onSuccess or onError, and onFinish.
 */
package com.velsadex.classlive.view.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velsadex.classlive.R;
import com.velsadex.classlive.net.ResponseHandler;
import com.velsadex.classlive.app.BaseActivity;
import com.velsadex.classlive.app.ServerConfig;
import com.velsadex.classlive.model.bean.SchoolResult;
import com.velsadex.demo.frame.callback.ResponseContract;
import com.velsadex.demo.frame.exception.ApiException;
import com.velsadex.demo.frame.util.DensityUtils;
import com.velsadex.demo.frame.util.KeyboardUtil;
import com.velsadex.demo.frame.util.NetworkUtils;
import com.velsadex.demo.frame.util.ViewUtil;
import com.velsadex.demo.frame.widget.UnderlineDrawable;

import java.util.ArrayList;

/**
 * 选择学校
 */
public class ChooseSchoolActivity extends BaseActivity<ResponseHandler> implements View.OnClickListener, ResponseContract.ViewCallback<ArrayList<SchoolResult.School>> {

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.et_school_code)
    EditText etSchoolCode;
    @BindView(R.id.btn_check)
    Button btnCheck;
    @BindView(R.id.tv_alert)
    TextView tvAlert;
    /**
     * Code the user submitted, kept from the click until the list arrives so onSuccess can match
     * it. It is set only for a non-empty trimmed input, right before the fetch.
     */
    private String selectedSchoolCode;

    /**
     * Clears any running animation first so a repeated alert restarts cleanly, then slides the
     * text down from one own-height above into place over 150 ms.
     */
    private void showAlert(String msg) {
        tvAlert.clearAnimation();
        tvAlert.setVisibility(View.VISIBLE);
        tvAlert.setText(msg);
        TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        anim.setDuration(150);
        tvAlert.startAnimation(anim);
    }

    /**
     * Does nothing when the alert is already hidden; otherwise sets it INVISIBLE, which keeps its
     * layout space, and plays the reverse slide upward over 150 ms.
     */
    private void hideAlert() {
        if (ViewUtil.isVisible(tvAlert)) {
            tvAlert.clearAnimation();
            tvAlert.setVisibility(View.INVISIBLE);
            TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
            anim.setDuration(150);
            tvAlert.startAnimation(anim);
        }
    }

    /**
     * Taken from the system property classlive.school_list_url when it is set, else from the
     * built-in default.
     */
    private static String getSchoolListUrl() {
        return System.getProperty("classlive.school_list_url", "https://monitor.example/");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_school;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ServerConfig.setBaseUrl(getSchoolListUrl());
        setStatusBarColor(getBackgroundResId());

        UnderlineDrawable.setUnderline(etSchoolCode, DensityUtils.getColor(R.color.rippleGray), 3, 1);
        ViewUtil.setDrawableSize(etSchoolCode, 0, DensityUtils.dp2px(this, 20));
        rlRoot.setOnClickListener(this);
        btnCheck.setOnClickListener(this);

        tvAlert.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        attachPresenter(new ResponseHandler(), this);
    }

    @Override
    protected int getStatusBarColor() {
        return getBackgroundResId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one onSuccess passes to LoginActivity.start. LoginActivity sets
        // RESULT_OK only after a successful login, so the chooser closes then and stays open when
        // the user backs out.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check:
                String schoolCode = etSchoolCode.getText().toString().trim();
                if (TextUtils.isEmpty(schoolCode)) {
                    showAlert("请输入学校代码");
                } else {
                    selectedSchoolCode = schoolCode;
                    // A school matched before, and backed out of at login, left its host as the
                    // base URL: the list is looked up on the lookup server again.
                    ServerConfig.setBaseUrl(getSchoolListUrl());
                    //schoolCode is what unique_name is used for
                    presenter.fetch(ServerConfig.buildUrl("service_get_school_list"), null, SchoolResult.class);
                }
                // falls through to hide the keyboard
            case R.id.rl_root:
                KeyboardUtil.hideKeyboard(this);
                break;
        }
    }

    @Override
    public void onRequestStart() {
        // Disables the button so a second tap cannot start another lookup; onFinish enables it
        // again.
        btnCheck.setEnabled(false);
        showLoading();
    }

    @Override
    public void onSuccess(ArrayList<SchoolResult.School> schools) {
        // Takes the first school, in list order, whose unique_name equals the code exactly and
        // case-sensitively: code A1 matches A1 but not a1. Its host becomes the base URL for the
        // login request. A null, empty or unmatched list falls through to the not-found alert.
        if (schools != null && !schools.isEmpty()) {
            for (int i = 0; i < schools.size(); i++) {
                if (selectedSchoolCode.equals(schools.get(i).unique_name)) {
                    ServerConfig.setBaseUrl(schools.get(i).host);
                    LoginActivity.start(this, schools.get(i), 1);
                    hideAlert();
                    return;
                }
            }
        }

        showAlert("学校不存在");
    }

    @Override
    public void onFinish() {
        btnCheck.setEnabled(true);
        hideLoading();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        String err = "请重试";
        // Server errors show their own message. Otherwise the network prompt appears when no
        // connection is available, and the generic retry prompt when one is.
        if (e instanceof ApiException) {
            err = e.getMessage();
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            err = "请检查网络连接";
        }

        showAlert(err);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
