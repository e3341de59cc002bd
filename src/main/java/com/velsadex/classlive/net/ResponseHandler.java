/*
 * Response dispatcher for the app's API calls. It supplies the stored token as a request parameter
 * and unwraps BaseResponse envelopes in interceptSuccess. That method passes the payload on
 * through dispatchRedirect, or diverts it to onFailure for an error code or to onSessionExpired.
 * onSessionExpired sends the user back to login or to school selection.
 */
package com.velsadex.classlive.net;

import android.app.Activity;
import android.content.Intent;

import com.velsadex.classlive.app.MyApplication;
import com.velsadex.classlive.app.UserSession;
import com.velsadex.classlive.model.bean.BaseResponse;
import com.velsadex.classlive.model.bean.SchoolResult;
import com.velsadex.classlive.view.activity.login.ChooseSchoolActivity;
import com.velsadex.classlive.view.activity.login.LoginActivity;
import com.velsadex.demo.frame.exception.ApiException;
import com.velsadex.demo.frame.net.ResponseDispatcher;
import com.velsadex.demo.frame.rx.callback.ResultCallback;
import com.velsadex.demo.frame.ui.RequestParamProvider;
import com.velsadex.demo.frame.util.IntentUtil;
import com.velsadex.demo.frame.util.SpUtil;

public class ResponseHandler<View, Response, MoreTag> extends ResponseDispatcher<View, Response, MoreTag> implements RequestParamProvider {

    @Override
    public RequestParamProvider getParamProvider() {
        return this;
    }

    @Override
    protected boolean interceptSuccess(Response data, int requestCode, MoreTag moreTag, View whatThis) {
        // Plain strings have no envelope and are dispatched unchanged, as is any other type that
        // is not a BaseResponse.
        if (data instanceof String) {
            // do nothing
        } else if (data instanceof BaseResponse) {
            BaseResponse response = (BaseResponse) data;
            switch (response.code) {
                // Code 0 replaces the envelope with its data, so the view receives the payload
                // itself.
                case 0:
                    data = (Response) response.data;
                    break;
                // Code 2 means the session expired; the response is not dispatched.
                case 2:
                    onSessionExpired();
                    return true;
                // Any other code becomes an ApiException carrying the server's code and message.
                default:
                    onFailure(new ApiException(response.code, response.msg), requestCode, moreTag, whatThis);
                    return true;
            }
        }
        dispatchRedirect(data, requestCode, moreTag, whatThis);
        return true;
    }

    @Override
    public String getParamValue() {
        // Reads the same key as UserSession.getToken, so requests carry the stored token.
        return SpUtil.getStringFromDefault("token", "");
    }

    @Override
    public String getParamKey() {
        return "token";
    }

    @Override
    public ResultCallback getResponseHandler() {
        return this;
    }

    /**
     * The token is cleared first. With no saved school, the activity stack is cleared and school
     * selection opens with new-task flags; otherwise LoginActivity opens for the saved school.
     * Nothing opens when there is no top activity.
     */
    public void onSessionExpired() {
        UserSession.clearToken();
        SchoolResult.School school = UserSession.getChosenSchool();
        if (school == null) {
            Activity topActivity = MyApplication.getInstance().getTopActivity();
            if (topActivity != null) {
                MyApplication.getInstance().clearActivities();
                Intent intent = new Intent(topActivity, ChooseSchoolActivity.class);
                IntentUtil.addNewTaskFlags(intent);
                topActivity.startActivity(intent);
            }
        } else {
            Activity topActivity = MyApplication.getInstance().getTopActivity();
            if (topActivity != null) {
                LoginActivity.start(topActivity, school, -1, IntentUtil.getNewTaskClearFlags());
            }
        }
    }

}
