package com.velsadex.demo.frame.net2;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The two request forms; the url is absolute and the body is parsed by the caller.
 */
public interface ApiService {

  @GET
  Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> params);

  @FormUrlEncoded
  @POST
  Observable<ResponseBody> post(@Url String url, @FieldMap Map<String, Object> params);
}
