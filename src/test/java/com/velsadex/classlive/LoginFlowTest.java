/*
 * Drives the school-choice, login and splash screens under Robolectric against the stub server,
 * checking which activity each step starts, which alert text appears, and what UserSession and
 * ServerConfig hold afterwards. Both hold static state, so a value saved by one step stays visible
 * to the next within a test. Request failures are produced by pointing the school list URL at a
 * refused port or by removing the active network.
 */
package com.velsadex.classlive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.velsadex.classlive.app.ServerConfig;
import com.velsadex.classlive.app.UserSession;
import com.velsadex.classlive.model.bean.SchoolResult;
import com.velsadex.classlive.view.activity.MainActivity;
import com.velsadex.classlive.view.activity.login.ChooseSchoolActivity;
import com.velsadex.classlive.view.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginFlowTest extends AppTestSupport {

    @Test
    public void choosesSchoolLogsInAndReachesGrades() throws Exception {
        // Full path from code check through admin login; the title is read once the main screen's
        // grades have loaded.
        Activity main = login("test01");
        assertEquals("测试中学", text(main, R.id.tv_title));
    }

    @Test
    public void splashRoutesBySessionAfterThreeSeconds() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling 2900 ms and then 100 more brackets the three-second delay: nothing has started
        // just before it, and at it the splash has started the choose screen and is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ChooseSchoolActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With a token and a chosen school saved, the splash starts MainActivity with the school
        // as the "school" extra and sets baseUrl to the school's host plus a trailing slash.
        SchoolResult.School school = new SchoolResult.School();
        school.unique_name = "test01";
        school.host = server.getSchoolListUrl() + "test";
        UserSession.saveToken("t");
        UserSession.saveChosenSchool(school);
        splash = routedSplash();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("test01", ((SchoolResult.School) main.getSerializableExtra("school")).unique_name);
        assertEquals(school.host + "/", ServerConfig.baseUrl);

        // A token alone, without a chosen school, routes to the choose screen and leaves the
        // session not logged in.
        UserSession.clearSession();
        UserSession.saveToken("t");
        splash = routedSplash();
        assertEquals(ChooseSchoolActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserSession.isLoggedIn());
    }

    private static Activity routedSplash() {
        // Three seconds of idle time covers the splash delay measured at the start of the first
        // test.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void chooseSchoolAlertsForEmptyUnknownAndFailedLookup() throws Exception {
        // With an empty code the alert appears at once, with no request sent, and the button stays
        // enabled.
        ChooseSchoolActivity choose = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
        choose.findViewById(R.id.btn_check).performClick();
        assertEquals("请输入学校代码", text(choose, R.id.tv_alert));
        assertEquals(View.VISIBLE, choose.findViewById(R.id.tv_alert).getVisibility());
        assertTrue(choose.findViewById(R.id.btn_check).isEnabled());

        // An unknown code is answered by the server, shows the not-found alert and starts no
        // activity.
        type(choose, R.id.et_school_code, "nope");
        choose.findViewById(R.id.btn_check).performClick();
        waitUntil(() -> "学校不存在".equals(text(choose, R.id.tv_alert)));
        assertNull(shadowOf(choose).getNextStartedActivity());

        int closedPort;
        // Binding port 0 and closing the socket yields a port nothing listens on, so connections
        // to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String listUrl = System.getProperty("classlive.school_list_url");
        // The URL is swapped only inside this block; the finally restores it so later tests reach
        // the stub server again.
        System.setProperty("classlive.school_list_url", "http://127.0.0.1:" + closedPort + "/");
        try {
            ChooseSchoolActivity offline = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
            type(offline, R.id.et_school_code, "test01");
            offline.findViewById(R.id.btn_check).performClick();
            // A refused connection shows the retry alert and re-enables the button for another
            // attempt.
            waitUntil(() -> "请重试".equals(text(offline, R.id.tv_alert)) && offline.findViewById(R.id.btn_check).isEnabled());

            ConnectivityManager cm = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network info, the next click shows the network alert instead.
            shadowOf(cm).setActiveNetworkInfo(null);
            offline.findViewById(R.id.btn_check).performClick();
            waitUntil(() -> "请检查网络连接".equals(text(offline, R.id.tv_alert)));
        } finally {
            System.setProperty("classlive.school_list_url", listUrl);
        }
    }

    @Test
    public void loginAlertsFailsAndSucceedsClosingChooseScreen() throws Exception {
        ChooseSchoolActivity choose = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
        type(choose, R.id.et_school_code, "test01");
        choose.findViewById(R.id.btn_check).performClick();
        waitUntil(() -> shadowOf(choose).peekNextStartedActivity() != null);
        // The choose screen starts login for a result with request code 1 and has already pointed
        // baseUrl at the school's host.
        ShadowActivity.IntentForResult started = shadowOf(choose).peekNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(server.getSchoolListUrl() + "test/", ServerConfig.baseUrl);
        Activity login = next(choose, LoginActivity.class);

        EditText password = login.findViewById(R.id.et_password);
        password.setText("123");
        shadowOf(Looper.getMainLooper()).idle();
        // The layout shows each typed password character as ●, once idling has let the text
        // update.
        assertEquals("●●●", password.getLayout().getText().toString());

        // Empty fields are checked in order, account first and then password, and each alert
        // appears without waiting for a request.
        password.setText("");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入账号", text(login, R.id.tv_alert));
        type(login, R.id.et_username, "admin");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", text(login, R.id.tv_alert));

        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password brings the server's rejection alert, re-enables the button and saves no
        // session.
        waitUntil(() -> "账号或密码错误".equals(text(login, R.id.tv_alert)) && login.findViewById(R.id.btn_login).isEnabled());
        assertFalse(UserSession.isLoggedIn());

        type(login, R.id.et_password, "123456");
        // The right password starts the main screen, saves a logged-in session with test01 chosen,
        // sets RESULT_OK and finishes login.
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserSession.isLoggedIn());
        assertEquals("test01", UserSession.getChosenSchool().unique_name);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());

        // Delivering RESULT_OK to the choose screen's pending request closes it too, so back from
        // the main screen does not reach it.
        shadowOf(choose).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(choose.isFinishing());
    }

    @Test
    public void chooseAnotherSchoolFromLogin() throws Exception {
        ChooseSchoolActivity choose = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
        Activity login = chooseSchool(choose, "test01");
        // In a login opened by the picker, the choose-school row only finishes login and starts
        // nothing, because the picker is still beneath it.
        login.findViewById(R.id.rl_choose_school).performClick();
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Back on the picker, which stayed open, another code is looked up on the school list.
        Activity other = chooseSchool(choose, "test02");
        assertEquals("test02", ((SchoolResult.School) other.getIntent().getSerializableExtra("school")).unique_name);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SchoolResult.School school = (SchoolResult.School) login.getIntent().getSerializableExtra("school");
        // Started from a plain activity with request code -1 and FLAG_ACTIVITY_NEW_TASK, login has
        // no picker beneath it, so the same row finishes it and starts the choose screen itself.
        LoginActivity.start(host, school, -1, Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity expired = next(host, LoginActivity.class);
        expired.findViewById(R.id.rl_choose_school).performClick();
        assertTrue(expired.isFinishing());
        assertEquals(ChooseSchoolActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }
}
