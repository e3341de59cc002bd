package com.velsadex.classlive;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsadex.classlive.view.activity.login.ChooseSchoolActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.MonitorServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server replacement, loaded with the test school
 * "test01" (account admin / 123456; monitor hours all day; grade 高一 with 12 classes, 高二 with 1;
 * each class's timetable: 00:00-00:01 ended, 00:01-23:58 live, 23:58-23:59 not started) and
 * "test02" (the same account and timetable, no monitor hours).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static MonitorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before the server starts, so the server loads the test schools from this file.
        System.setProperty("classlive.server.data", "src/test/resources/server-data.json");
        // Port 0 lets the server take a free port; its address is then passed on through a
        // property.
        server = MonitorServer.start(0);
        // The app reads the school list address from this property, so it must be set before any
        // activity is built.
        System.setProperty("classlive.school_list_url", server.getSchoolListUrl());
    }

    @AfterClass
    public static void stopServer() {
        // One server serves all the tests of a class.
        server.stop();
    }

    /** Runs the main looper until the condition holds, while requests finish on their threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 200 rounds of 25 ms each, about 5 seconds plus idling time.
        for (int i = 0; i < 200; i++) {
            // Idling first runs the callbacks already posted by finished requests, and only then
            // is the condition checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not reached");
    }

    /** Builds and resumes the activity that `from` started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the queue, so a second call sees the one
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // setup runs create, start and resume with the intent the app sent, so its extras reach
        // the new screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Chooses a test school by its code, as a user does; returns the login screen. */
    protected static Activity chooseSchool(String code) throws InterruptedException {
        return chooseSchool(Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get(), code);
    }

    /** Checks the code on an open school-choice screen; returns the login screen. */
    protected static Activity chooseSchool(ChooseSchoolActivity choose, String code) throws InterruptedException {
        type(choose, R.id.et_school_code, code);
        choose.findViewById(R.id.btn_check).performClick();
        // The lookup is asynchronous, and the login screen is started only once it returns.
        waitUntil(() -> shadowOf(choose).peekNextStartedActivity() != null);
        return next(choose, com.velsadex.classlive.view.activity.login.LoginActivity.class);
    }

    /** Chooses a test school and logs in as admin; returns the main screen with its grades loaded. */
    protected static Activity login(String code) throws InterruptedException {
        Activity login = chooseSchool(code);
        type(login, R.id.et_username, "admin");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = next(login, com.velsadex.classlive.view.activity.MainActivity.class);
        // Grades arrive after the main screen opens; the pager is ready once it is visible and has
        // at least one page.
        waitUntil(() -> main.findViewById(R.id.vp_list) != null
                && main.findViewById(R.id.vp_list).getVisibility() == View.VISIBLE
                && ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_list)).getAdapter() != null
                && ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_list)).getAdapter().getCount() > 0);
        return main;
    }
}
