/*
 * Keeps the login token and chosen school in SpUtil under the keys "token" and "choosen_school",
 * with the school stored as Gson JSON. Being logged in means only that the stored token is
 * non-empty.
 */
package com.velsadex.classlive.app;

import android.text.TextUtils;

import com.velsadex.classlive.model.bean.SchoolResult;
import com.velsadex.demo.frame.net2.RetrofitHelper;
import com.velsadex.demo.frame.util.SpUtil;

public class UserSession {
    public static String getToken() {
        return SpUtil.getStringFromDefault("token", "");
    }

    public static void saveChosenSchool(SchoolResult.School school) {
        String strJson = RetrofitHelper.getInstance().getGson().toJson(school);
        SpUtil.put(MyApplication.getInstance(), "choosen_school", strJson);
    }

    public static void saveToken(String token) {
        SpUtil.put(MyApplication.getInstance(), "token", token);
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Returns null when nothing was saved, which SplashActivity and ResponseHandler both treat as
     * needing school selection.
     */
    public static SchoolResult.School getChosenSchool() {
        String strJson = SpUtil.getStringFromDefault("choosen_school", "");
        if (!TextUtils.isEmpty(strJson)) {
            return RetrofitHelper.getInstance().getGson().fromJson(strJson, SchoolResult.School.class);
        } else {
            return null;
        }
    }

    public static void clearSession() {
        SpUtil.remove(MyApplication.getInstance(), "token");
        SpUtil.remove(MyApplication.getInstance(), "choosen_school");
    }

    /**
     * Removes only the token and keeps the school, so an expired session can log in again to the
     * same school.
     */
    public static void clearToken() {
        SpUtil.remove(MyApplication.getInstance(), "token");
    }
}
