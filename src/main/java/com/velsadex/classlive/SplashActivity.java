/*
 * Shows a splash screen for three seconds and then routes by the stored session. With no token it
 * opens school selection. With a token and a saved school it points ServerConfig at that school's
 * host and opens the main screen. With a token but no school it wipes the session and opens school
 * selection. The delayed task finishes the splash in every branch.
 */
package com.velsadex.classlive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.velsadex.classlive.app.ServerConfig;
import com.velsadex.classlive.app.UserSession;
import com.velsadex.classlive.model.bean.SchoolResult;
import com.velsadex.classlive.view.activity.MainActivity;
import com.velsadex.classlive.view.activity.login.ChooseSchoolActivity;
import com.velsadex.demo.frame.util.WindowUtils;

public class SplashActivity extends AppCompatActivity {

    private Handler handler = new Handler();

    /**
     * Back is swallowed so the user cannot leave before the routing runs.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setWindowFlags(this, 0);
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                WindowUtils.setFullScreen(SplashActivity.this);
                if (!UserSession.isLoggedIn()) {
                    startActivity(new Intent(SplashActivity.this, ChooseSchoolActivity.class));
                } else {
                    SchoolResult.School school = UserSession.getChosenSchool();
                    if (school != null) {
                        ServerConfig.setBaseUrl(school.host);
                        MainActivity.start(SplashActivity.this, school);
                    } else {
                        // 用户登录后，但是没有选择学校
                        UserSession.clearSession();
                        startActivity(new Intent(SplashActivity.this, ChooseSchoolActivity.class));
                    }
                }
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Dropping pending callbacks keeps the Runnable from starting activities after this
            // one is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
