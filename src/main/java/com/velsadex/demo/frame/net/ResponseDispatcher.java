/*
 * Turns a url and params into a Retrofit GET or POST, parses the body with Gson into the given
 * class on the IO thread, and reports each stage to a ResultCallback on the main thread. By
 * default that callback is the dispatcher itself, whose stage methods forward to the captured view
 * if it implements ViewCallback or ResponseListener and do nothing otherwise. Subclasses can
 * replace the callback, supply an extra param or intercept successes. RetrofitHelper.init must
 * have run before any request, and the view must be attached before a request starts, since it is
 * captured then.
 */
package com.velsadex.demo.frame.net;

import com.velsadex.demo.frame.callback.ResponseContract;
import com.velsadex.demo.frame.mvp.Presenter;
import com.velsadex.demo.frame.net2.RetrofitHelper;
import com.velsadex.demo.frame.rx.callback.ResultCallback;
import com.velsadex.demo.frame.ui.RequestParamProvider;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * Runs requests for its attached view: the call and the parsing run off the main thread, the view
 * hears start, then success or error, then finish on the main thread. Detaching the view drops
 * the requests still running.
 */
public class ResponseDispatcher<View, Response, MoreTag>
    implements Presenter, ResultCallback<View, Response, MoreTag> {

  /**
   * The view that each request captures when it starts; null after detach.
   */
  protected View view;

  /**
   * Holds every running request's subscription; clear disposes them and keeps the container usable
   * for later requests.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();

  @SuppressWarnings("unchecked")
  @Override
  public void attachView(Object view) {
    // The cast is erased, so nothing is checked here; the stage methods test the view with
    // instanceof instead.
    this.view = (View) view;
  }

  @Override
  public void detachView() {
    // A disposed request delivers no further stage, so a request still running never reaches
    // onFinish.
    disposables.clear();
    view = null;
  }

  /**
   * The provider of the key and value that addParam adds; none by default.
   */
  public RequestParamProvider getParamProvider() {
    // A request with addParam true uses this provider without a null check, so a subclass that
    // sends addParam must override this.
    return null;
  }

  /**
   * The callback that receives the stages of every request.
   */
  public ResultCallback<View, Response, MoreTag> getResponseHandler() {
    return this;
  }

  /**
   * GET with the params as query.
   */
  public void fetch(String url, Map<String, Object> params, Class<?> cls) {
    fetch(url, params, cls, false, 0);
  }

  public void fetch(String url, Map<String, Object> params, Class<?> cls, boolean addParam) {
    fetch(url, params, cls, addParam, 0);
  }

  public void fetch(String url, Map<String, Object> params, Class<?> cls, boolean addParam, int requestCode) {
    request(false, url, params, cls, addParam, requestCode);
  }

  /**
   * POST with the params as form fields.
   */
  public void submit(String url, Map<String, Object> params, Class<?> cls) {
    submit(url, params, cls, false, 0);
  }

  public void submit(String url, Map<String, Object> params, Class<?> cls, boolean addParam, int requestCode) {
    request(true, url, params, cls, addParam, requestCode);
  }

  /**
   * Copies the params, adds the provider's pair, captures view and callback, then calls onStart
   * directly before subscribing, so the start stage runs on the caller's thread.
   */
  private void request(boolean post, String url, Map<String, Object> params, final Class<?> cls,
                       boolean addParam, final int requestCode) {
    // The caller's map is left as it is; null params send none.
    Map<String, Object> map = new HashMap<>();
    if (params != null) {
      map.putAll(params);
    }
    if (addParam) {
      RequestParamProvider provider = getParamProvider();
      // A provider key overwrites a caller param with the same key.
      map.put(provider.getParamKey(), provider.getParamValue());
    }
    // Captured now, so attaching another view later does not redirect this request's results.
    final View whatThis = view;
    final ResultCallback<View, Response, MoreTag> callback = getResponseHandler();
    // Creating the Observable sends nothing; the HTTP call runs when subscribeWith subscribes on
    // the IO scheduler.
    Observable<ResponseBody> call = post
        ? RetrofitHelper.getInstance().getService().post(url, map)
        : RetrofitHelper.getInstance().getService().get(url, map);

    callback.onStart(requestCode, null, whatThis);
    disposables.add(call
        .map(new Function<ResponseBody, Object>() {
          @Override
          public Object apply(ResponseBody body) throws Exception {
            // Runs on the IO thread; body.string() reads the whole body, and an IO or Gson
            // exception here arrives at onError.
            return RetrofitHelper.getInstance().getGson().fromJson(body.string(), cls);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<Object>() {
          @SuppressWarnings("unchecked")
          @Override
          public void onNext(Object data) {
            // The parsed object of cls reaches the callback as Response without a type check.
            callback.onSuccess((Response) data, requestCode, null, whatThis);
          }

          @Override
          public void onError(Throwable e) {
            // Finish follows failure, so the view hears finish on both paths.
            callback.onFailure(e, requestCode, null, whatThis);
            callback.onFinish(requestCode, null, whatThis);
          }

          @Override
          public void onComplete() {
            // The Retrofit Observable emits one body and then completes, so finish follows
            // success.
            callback.onFinish(requestCode, null, whatThis);
          }
        }));
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onStart(int requestCode, MoreTag moreTag, View whatThis) {
    // ViewCallback is checked first, so a view implementing both interfaces gets only the
    // ViewCallback methods.
    if (whatThis instanceof ResponseContract.ViewCallback) {
      ((ResponseContract.ViewCallback) whatThis).onRequestStart();
    } else if (whatThis instanceof ResponseContract.ResponseListener) {
      ((ResponseContract.ResponseListener<Response, MoreTag>) whatThis).onStart(requestCode, moreTag);
    }
  }

  @Override
  public void onSuccess(Response data, int requestCode, MoreTag moreTag, View whatThis) {
    // A subclass whose interceptSuccess returns true consumes the result, so the view's success
    // method is skipped while finish still arrives from onComplete.
    if (!interceptSuccess(data, requestCode, moreTag, whatThis)) {
      dispatchRedirect(data, requestCode, moreTag, whatThis);
    }
  }

  /**
   * Lets a subclass handle a success itself; true means handled.
   */
  protected boolean interceptSuccess(Response data, int requestCode, MoreTag moreTag, View whatThis) {
    return false;
  }

  /**
   * Hands the data to the view's success method.
   */
  @SuppressWarnings("unchecked")
  protected void dispatchRedirect(Response data, int requestCode, MoreTag moreTag, View whatThis) {
    if (whatThis instanceof ResponseContract.ViewCallback) {
      ((ResponseContract.ViewCallback<Response>) whatThis).onSuccess(data);
    } else if (whatThis instanceof ResponseContract.ResponseListener) {
      ((ResponseContract.ResponseListener<Response, MoreTag>) whatThis).onSuccess(data, requestCode, moreTag);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onFailure(Throwable e, int requestCode, MoreTag moreTag, View whatThis) {
    if (whatThis instanceof ResponseContract.ViewCallback) {
      ((ResponseContract.ViewCallback) whatThis).onError(e);
    } else if (whatThis instanceof ResponseContract.ResponseListener) {
      ((ResponseContract.ResponseListener<Response, MoreTag>) whatThis).onError(e, requestCode, moreTag);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onFinish(int requestCode, MoreTag moreTag, View whatThis) {
    if (whatThis instanceof ResponseContract.ViewCallback) {
      ((ResponseContract.ViewCallback) whatThis).onFinish();
    } else if (whatThis instanceof ResponseContract.ResponseListener) {
      ((ResponseContract.ResponseListener<Response, MoreTag>) whatThis).onFinish(requestCode, moreTag);
    }
  }
}
