package com.velsadex.demo.frame.net2;

import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Holds the one Retrofit service and Gson of the app. The base url is only Retrofit's default:
 * every request passes an absolute url.
 */
public class RetrofitHelper {

  /**
   * Null until init runs; getInstance returns it as it is.
   */
  private static RetrofitHelper instance;

  private final Gson gson = new Gson();
  private final ApiService service;

  private RetrofitHelper(String baseUrl) {
    // Retrofit's builder throws unless baseUrl is a valid http(s) url ending in a slash.
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build();
    service = retrofit.create(ApiService.class);
  }

  public static void init(String baseUrl) {
    // Each call replaces the instance; a reference taken earlier keeps the old service.
    instance = new RetrofitHelper(baseUrl);
  }

  public static RetrofitHelper getInstance() {
    return instance;
  }

  public Gson getGson() {
    return gson;
  }

  public ApiService getService() {
    return service;
  }
}
