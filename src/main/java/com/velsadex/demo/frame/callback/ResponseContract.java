package com.velsadex.demo.frame.callback;

/**
 * The views a ResponseDispatcher reports to. Every request gives start, then success or error,
 * then finish, on the main thread.
 */
public interface ResponseContract {

  /**
   * A view with one kind of request.
   */
  interface ViewCallback<T> {
    /**
     * Comes before any result of the request.
     */
    void onRequestStart();

    void onSuccess(T data);

    /**
     * Takes the place of onSuccess; onFinish still follows.
     */
    void onError(Throwable e);

    void onFinish();
  }

  /**
   * A view with several kinds of request, told apart by the request code.
   */
  interface ResponseListener<Response, MoreTag> {
    /**
     * The dispatcher shown here always passes a null tag.
     */
    void onStart(int requestCode, MoreTag tag);

    void onSuccess(Response data, int requestCode, MoreTag tag);

    void onError(Throwable e, int requestCode, MoreTag tag);

    void onFinish(int requestCode, MoreTag tag);
  }
}
