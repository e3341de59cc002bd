package com.velsadex.demo.frame.rx.callback;

/**
 * Receives the stages of a request on the main thread, together with the view that made it.
 */
public interface ResultCallback<View, Response, MoreTag> {

  /**
   * Every stage gets back the requestCode, moreTag and whatThis of its request, so one receiver
   * can tell several requests apart.
   */
  void onStart(int requestCode, MoreTag moreTag, View whatThis);

  void onSuccess(Response data, int requestCode, MoreTag moreTag, View whatThis);

  void onFailure(Throwable e, int requestCode, MoreTag moreTag, View whatThis);

  void onFinish(int requestCode, MoreTag moreTag, View whatThis);
}
