/*
 * Logs into the school passed in the launch intent. The entered username and password go to the
 * password-login endpoint on ServerConfig's current base URL, and a success saves the token and
 * school, starts MainActivity, returns RESULT_OK and closes. Views are built only in portrait by
 * setupActivity and rebuilt by onConfigurationChanged, each time sizing the two shadowed cards
 * from the screen metrics. The choose-school card leads back to school selection, either by
 * finishing back to the chooser that launched it or by starting a new one.
 */
package com.velsadex.classlive.view.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsadex.classlive.R;
import com.velsadex.classlive.net.ResponseHandler;
import com.velsadex.classlive.app.BaseActivity;
import com.velsadex.classlive.app.ServerConfig;
import com.velsadex.classlive.app.UserSession;
import com.velsadex.classlive.model.bean.LoginResult;
import com.velsadex.classlive.model.bean.SchoolResult;
import com.velsadex.classlive.view.activity.MainActivity;
import com.velsadex.classlive.view.helper.MaskTransformation;
import com.velsadex.classlive.view.helper.NinePatchHelper;
import com.velsadex.demo.frame.application.BaseApplication;
import com.velsadex.demo.frame.callback.ResponseContract;
import com.velsadex.demo.frame.exception.ApiException;
import com.velsadex.demo.frame.util.DensityUtils;
import com.velsadex.demo.frame.util.ScreenUtils;
import com.velsadex.demo.frame.util.StatusBarUtils;
import com.velsadex.demo.frame.util.ViewUtil;
import com.velsadex.demo.frame.util.WindowUtils;
import com.velsadex.demo.frame.widget.ShadowDrawable;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.AutoSize;

public class LoginActivity extends BaseActivity<ResponseHandler> implements View.OnClickListener, ResponseContract.ViewCallback<LoginResult.Token> {
    @BindView(R.id.ll_login_area)
    LinearLayout llLoginArea;
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.rl_choose_school)
    LinearLayout rlChooseSchool;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.tv_alert)
    TextView tvAlert;
    /**
     * True when launched by the chooser's start overload; decides whether the choose-school card
     * must start a new chooser.
     */
    private boolean fromChooseSchool;
    /**
     * School read from the intent; it is saved to the session and handed to MainActivity after
     * login.
     */
    private SchoolResult.School selectedSchool;

    /**
     * Works in heights that leave out a 60 dp and a 50 dp band: available = real screen height −
     * status bar + navigation bar − 110 dp, and design = 647 − 110 = 537 dp. With initView's 475
     * dp default and 62 dp delta, ignoring rounding: 600 dp available returns 475, 500 returns 500
     * − 62 = 438, and anything under 475 returns 537 − 124 = 413. The branches meet at their
     * edges, so the height shrinks with the screen and then stays at 413.
     */
    private int calculateLoginAreaHeight(int defaultValue, int delta) {
        int band60dp = DensityUtils.dp2px(this, 60);
        int band50dp = DensityUtils.dp2px(this, 50);
        int screenHeight = ScreenUtils.getRealMetrics(this).heightPixels - StatusBarUtils.getStatusBarHeight(this) + WindowUtils.getNavigationBarHeight(this) - band60dp - band50dp;
        int designHeight = DensityUtils.dp2px(this, 647) - band60dp - band50dp;

        if (screenHeight >= designHeight) {
            return defaultValue;
        } else if (screenHeight >= designHeight - delta) {
            return (screenHeight - delta);
        } else {
            return (designHeight - delta - delta);
        }
    }

    /**
     * Used by ChooseSchoolActivity. It marks the launch as coming from the chooser, so the
     * choose-school card just finishes back to it. A null school starts nothing.
     */
    public static void start(Activity activity, SchoolResult.School school, int requestCode) {
        if (school == null) return;

        Intent starter = new Intent(activity, LoginActivity.class);
        starter.putExtra("school", school);
        starter.putExtra("isFromChooseSchool", true);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * Marks the launch as not coming from the chooser and adds the given intent flags, so the
     * choose-school card starts a fresh chooser.
     */
    public static void start(Activity activity, SchoolResult.School school, int requestCode, int flag) {
        if (school == null) {
            return;
        }
        Intent starter = new Intent(activity, LoginActivity.class);
        starter.putExtra("school", school);
        starter.putExtra("isFromChooseSchool", false);
        starter.addFlags(flag);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * Same slide-in alert as the chooser's: the running animation is cleared, then the text slides
     * down one own-height into place over 150 ms.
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
     * Hides only a visible alert, keeping its layout space, with a 150 ms upward slide.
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs again from onConfigurationChanged, so every size below is recomputed from the
        // current metrics.
        WindowUtils.setFullScreen(this);
        setStatusBarColor(android.R.color.transparent);

        llLoginArea.bringToFront();

        int windowWidth = ScreenUtils.getDisplayMetrics(this).widthPixels;
        ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) rlChooseSchool.getLayoutParams();

        // The choose-school card's shadow spans the window width less the card's horizontal
        // margins and is 62 dp tall.
        int shadowWidth = windowWidth - (llp.leftMargin + llp.rightMargin);
        int shadowHeight = DensityUtils.dp2px(this, 62);
        ShadowDrawable shadowDrawable = new ShadowDrawable(DensityUtils.getDrawable(R.drawable.shadow_rechoose_school), Color.WHITE,
                DensityUtils.dp2px(this, 13));
        NinePatchHelper.applyNinePatchSize(rlChooseSchool, shadowDrawable, shadowWidth, shadowHeight);

        llp = (ViewGroup.MarginLayoutParams) llLoginArea.getLayoutParams();
        // isTransparentStatusBar returns true here, so the login card is pushed down by the status
        // bar height to clear it under the full-screen window.
        if (isTransparentStatusBar()) {
            llp.topMargin += StatusBarUtils.getStatusBarHeight(this);
        }
        shadowWidth = windowWidth - (llp.leftMargin + llp.rightMargin);
        // The login card's height comes from calculateLoginAreaHeight with a 475 dp default and a 62
        // dp step.
        shadowHeight = calculateLoginAreaHeight(DensityUtils.dp2px(this, 475), DensityUtils.dp2px(this, 62));
        shadowDrawable = new ShadowDrawable(DensityUtils.getDrawable(R.drawable.shadow_r13_y20_s20), Color.WHITE, DensityUtils.dp2px(this, 13));
        NinePatchHelper.applyNinePatchSizeAndPadding(llLoginArea, shadowDrawable, shadowWidth, shadowHeight, true);

        Intent starter = getIntent();
        selectedSchool = (SchoolResult.School) starter.getSerializableExtra("school");
        fromChooseSchool = starter.getBooleanExtra("isFromChooseSchool", false);

        btnLogin.setOnClickListener(this);
        rlChooseSchool.setOnClickListener(this);
        etPassword.setTransformationMethod(new MaskTransformation('●'));

        applyStatusBarPadding((View) tvAlert.getParent(), DensityUtils.dp2px(this, 28));

        tvAlert.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setupActivity(Bundle savedInstanceState) {
        // Replaces the base setup. The content and view bindings are built only in portrait; in
        // any other orientation no layout is set here, and the fields stay unbound until
        // onConfigurationChanged builds them.
        Drawable drawableBg = getResources().getDrawable(getBackgroundResId());
        getWindow().setBackgroundDrawable(drawableBg);
        initStatusBar();

        BaseApplication.getInstance().addActivity(this);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(getLayoutId());
            unbinder = ButterKnife.bind(this);
            initView(savedInstanceState);
            initData();
        }
    }

    @Override
    protected void initData() {
        attachPresenter(new ResponseHandler(), this);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.FAFAFA;
    }

    @Override
    public void onRequestStart() {
        showLoading();
        btnLogin.setEnabled(false);
    }

    /**
     * Every way out, including the choose-school card and a successful login, hides the alert
     * first.
     */
    @Override
    public void finish() {
        hideAlert();
        super.finish();
    }

    @Override
    public void onSuccess(LoginResult.Token token) {
        // The token and school are saved before MainActivity starts. Setting RESULT_OK before
        // finish is what makes ChooseSchoolActivity (request code 1) close too.
        UserSession.saveToken(token.token);
        UserSession.saveChosenSchool(selectedSchool);
        MainActivity.start(this, selectedSchool);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFinish() {
        hideLoading();
        btnLogin.setEnabled(true);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Server errors show their own message; any other failure shows the generic login-failed
        // text.
        String err = "登录失败";
        if (e instanceof ApiException) {
            err = e.getMessage();
        }
        showAlert(err);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Username and password are trimmed and checked in that order, so only the first
                // empty one is reported; leading and trailing spaces of the password are not sent.
                String username = etUsername.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    showAlert("请输入账号");
                } else {
                    String password = etPassword.getText().toString().trim();
                    if (TextUtils.isEmpty(password)) {
                        showAlert("请输入密码");
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put("name", username);
                        params.put("passwd", password);

                        // The endpoint is built on ServerConfig's current base URL, which the
                        // chooser set to the matched school's host.
                        presenter.submit(ServerConfig.buildUrl("service_passwd_login"), params, LoginResult.class);
                    }
                }
                break;
            case R.id.rl_choose_school:
                // When launched from the chooser, finishing without a result returns to it and it
                // stays open; otherwise a new chooser is started before this screen closes.
                if (!fromChooseSchool) {
                    startActivity(new Intent(this, ChooseSchoolActivity.class));
                }
                finish();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // AutoSize rescales density against a base of 375, using the height in landscape and the
        // width in portrait. The layout is then inflated and bound again, and initView and
        // initData rerun with a null bundle and a new presenter.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSize.autoConvertDensityBaseOnHeight(this, 375);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            AutoSize.autoConvertDensityBaseOnWidth(this, 375);
        }
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initView(null);
        initData();
        super.onConfigurationChanged(newConfig);
    }
}
