package com.velsadex.demo.frame.mvp.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsadex.demo.frame.mvp.Presenter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates getLayoutId(), binds the views, then hands over to initView and initData.
 */
public abstract class BaseFragment<P extends Presenter> extends Fragment {

  protected P presenter;
  private Unbinder unbinder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Not attached to the container; the fragment manager adds the view.
    return inflater.inflate(getLayoutId(), container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs once the view is set, so initView can use getView().
    unbinder = ButterKnife.bind(this, view);
    initView();
    // initData after initView, so loading can use the views.
    initData();
  }

  protected abstract int getLayoutId();

  protected abstract void initView();

  protected abstract void initData();

  /**
   * Keeps the presenter and attaches the view it reports to.
   */
  protected void attachPresenter(P presenter, Object view) {
    this.presenter = presenter;
    presenter.attachView(view);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // A subclass must have attached a presenter by now; unbinder is set in onViewCreated.
    unbinder.unbind();
    presenter.detachView();
  }
}
