package com.velsadex.demo.frame.mvp.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.velsadex.demo.frame.application.BaseApplication;
import com.velsadex.demo.frame.mvp.Presenter;
import com.velsadex.demo.frame.util.StatusBarUtils;
import com.velsadex.demo.frame.util.WindowUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Sets up window, status bar, content and view binding, then hands over to initView and initData.
 */
public abstract class BaseActivity<P extends Presenter> extends AppCompatActivity {

  protected P presenter;
  protected Unbinder unbinder;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupActivity(savedInstanceState);
  }

  protected void setupActivity(Bundle savedInstanceState) {
    // The window background is set before the content.
    getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, getBackgroundResId()));
    // Status bar set up before the content view is added.
    initStatusBar();
    // Removed again both in onDestroy and by the application's destroy callback.
    BaseApplication.getInstance().addActivity(this);
    setContentView(getLayoutId());
    // Binding needs the content set, so initView finds the bound views filled.
    unbinder = ButterKnife.bind(this);
    // initView runs before initData, so loading data can rely on the views.
    initView(savedInstanceState);
    initData();
  }

  protected abstract int getLayoutId();

  protected abstract void initView(Bundle savedInstanceState);

  protected abstract void initData();

  /**
   * Keeps the presenter and attaches the view it reports to.
   */
  protected void attachPresenter(P presenter, Object view) {
    this.presenter = presenter;
    // Detached in onDestroy.
    presenter.attachView(view);
  }

  protected int getBackgroundResId() {
    return android.R.color.white;
  }

  protected int getStatusBarColor() {
    return android.R.color.black;
  }

  /**
   * True for dark status bar icons on a light bar.
   */
  protected boolean isDarkStatusBar() {
    return false;
  }

  /**
   * True to lay the content out under the status bar.
   */
  protected boolean isTransparentStatusBar() {
    return false;
  }

  protected void initStatusBar() {
    // Full screen is set first; the colour and icon mode then apply to the bar over the content.
    if (isTransparentStatusBar()) {
      WindowUtils.setFullScreen(this);
    }
    setStatusBarColor(getStatusBarColor());
    setStatusBarMode(isDarkStatusBar());
  }

  /**
   * Sets the status bar colour from a colour resource.
   */
  protected void setStatusBarColor(@ColorRes int colorRes) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Without this flag the window does not paint the bar and the colour has no effect. Before
      // API 21 nothing changes.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }
  }

  /**
   * Switches the status bar icons to dark or light; false when the system cannot (before API 23).
   */
  protected boolean setStatusBarMode(boolean isDarkMode) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return false;
    }
    View decorView = getWindow().getDecorView();
    // Starts from the current flags so only the light-status-bar bit changes.
    int flags = decorView.getSystemUiVisibility();
    if (isDarkMode) {
      // The light-bar flag is what gives dark icons.
      flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    } else {
      flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
    decorView.setSystemUiVisibility(flags);
    return true;
  }

  /**
   * For a view under a transparent status bar: its top padding becomes the status bar's height
   * and its height heightPx plus that.
   */
  protected void applyStatusBarPadding(View view, int heightPx) {
    // E.g. a 24 px status bar and heightPx 56 give top padding 24 and height 80.
    int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
    view.setPadding(view.getPaddingLeft(), statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
    view.getLayoutParams().height = heightPx + statusBarHeight;
  }

  @Override
  protected void onDestroy() {
    BaseApplication.getInstance().removeActivity(this);
    // Both are missing when the setup stopped early (LoginActivity outside portrait, a player
    // finishing on bad input).
    if (unbinder != null) {
      unbinder.unbind();
    }
    if (presenter != null) {
      presenter.detachView();
    }
    super.onDestroy();
  }
}
