package com.velsadex.demo.frame.mvp;

/**
 * A presenter serves one view at a time: the screen attaches it and detaches it on teardown.
 */
public interface Presenter {

  /**
   * The view is untyped; each presenter casts it to the type it reports to.
   */
  void attachView(Object view);

  void detachView();
}
