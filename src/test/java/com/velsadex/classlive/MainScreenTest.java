/*
 * Exercises the main screen after a real login: grade tabs and the ViewPager, each grade's class
 * list with its header, paging footer and pull-to-refresh, opening the player, logout and an
 * expired token. Failures are produced by pointing ServerConfig.baseUrl at an unknown school path
 * on the stub server and then pointing it back to schoolUrl. The helpers scroll and idle the main
 * looper before reading a row, so the position under test has a bound view holder, and waitUntil
 * polls while requests finish on other threads.
 */
package com.velsadex.classlive;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velsadex.classlive.app.ServerConfig;
import com.velsadex.classlive.app.UserSession;
import com.velsadex.classlive.model.bean.ClassResult;
import com.velsadex.classlive.view.activity.MainActivity;
import com.velsadex.classlive.view.activity.login.ChooseSchoolActivity;
import com.velsadex.classlive.view.activity.login.LoginActivity;
import com.velsadex.classlive.view.activity.monitor.MonitorPlayerActivity;
import com.velsadex.demo.frame.adapter.TabFragmentAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestSupport {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewPager pager(Activity main) {
        return (ViewPager) main.findViewById(R.id.vp_list);
    }

    /**
     * Reaches the RecyclerView inside the fragment the pager adapter holds for that page; the
     * fragment's view must already exist, so the page must have been created by the pager.
     */
    private static RecyclerView classList(Activity main, int page) {
        return (RecyclerView) ((TabFragmentAdapter) pager(main).getAdapter()).getItem(page)
                .getView().findViewById(R.id.rv);
    }

    private static TextView tab(Activity main, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view in the indicator must carry the title, so a duplicate or a missing tab
        // fails here.
        main.findViewById(R.id.grade_indicator).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return (TextView) found.get(0);
    }

    /** Text of a view in the list row at the adapter position (0 is the header). */
    private static String rowText(RecyclerView rv, int position, int id) {
        // Scrolling and idling first binds the row; for an off-screen position
        // findViewHolderForAdapterPosition would return null.
        rv.scrollToPosition(position);
        idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static boolean footerShows(RecyclerView rv, int id) {
        // The footer is the adapter's last item; the result is true only when it is bound and the
        // given state view in it is visible, so waitUntil can poll it.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
        RecyclerView.ViewHolder footer = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1);
        return footer != null && footer.itemView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Pulls the list's SmartRefreshLayout down by touch and lets go. */
    private static void pullToRefresh(RecyclerView rv) {
        rv.scrollToPosition(0);
        idle();
        // The list's parent is the refresh layout that receives the gesture.
        View srl = (View) rv.getParent();
        long t = SystemClock.uptimeMillis();
        float x = srl.getWidth() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at y 50, moves to 100 and then 600, up at 600: a 550 px drag with events 20 ms
        // apart, long enough for the layout to start a refresh when released.
        float[] ys = {50, 100, 600, 600};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            srl.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static String post(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes next() return the whole response body as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    private static String schoolUrl() {
        return server.getSchoolListUrl() + "test/";
    }

    @Test
    public void gradeTabsSwitchPages() throws Exception {
        Activity main = login("test01");
        assertEquals(2, pager(main).getAdapter().getCount());
        // The text colour a selected tab shows, compared on both tabs after each switch.
        int selected = 0xFF212121;
        assertEquals(selected, tab(main, "高一").getCurrentTextColor());

        tab(main, "高二").performClick();
        idle();
        assertEquals(1, pager(main).getCurrentItem());
        assertEquals(selected, tab(main, "高二").getCurrentTextColor());
        RecyclerView rv = classList(main, 1);
        // One class in this grade gives three items: header, one row and footer.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("高二(1)班", rowText(rv, 1, R.id.tv_name));
        // The check reads the row first so it is bound before the teacher view's visibility is
        // tested.
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_teacher).getVisibility());

        pager(main).setCurrentItem(0);
        idle();
        assertEquals(selected, tab(main, "高一").getCurrentTextColor());
        assertTrue(selected != tab(main, "高二").getCurrentTextColor());
    }

    @Test
    public void classPagesLoadMoreRefreshAndOpenPlayer() throws Exception {
        Activity main = login("test01");
        RecyclerView rv = classList(main, 0);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // The first page holds 10 of the grade's 12 classes, plus header and footer.
        assertEquals(1 + 10 + 1, adapter.getItemCount());
        assertEquals("高一(1)班", rowText(rv, 1, R.id.tv_name));
        assertEquals("王芳", rowText(rv, 1, R.id.tv_teacher));

        // With a failing URL the automatic load of the next page fails and the footer shows its
        // failure view; clicking the footer after the URL is restored retries, bringing all 12
        // rows and the end view.
        ServerConfig.setBaseUrl(server.getSchoolListUrl() + "nosuchschool");
        waitUntil(() -> footerShows(rv, R.id.load_more_load_fail_view));
        ServerConfig.setBaseUrl(schoolUrl());
        rv.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView.performClick();
        waitUntil(() -> adapter.getItemCount() == 1 + 12 + 1);
        assertTrue(footerShows(rv, R.id.load_more_load_end_view));
        assertEquals("高一(12)班", rowText(rv, 12, R.id.tv_name));

        // A failed refresh shows a toast and keeps the 12 loaded rows; a successful one resets to
        // the first page of 10, and scrolling to the end loads the other two again.
        ServerConfig.setBaseUrl(server.getSchoolListUrl() + "nosuchschool");
        pullToRefresh(rv);
        waitUntil(() -> "刷新失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1 + 12 + 1, adapter.getItemCount());
        ServerConfig.setBaseUrl(schoolUrl());
        pullToRefresh(rv);
        waitUntil(() -> adapter.getItemCount() == 1 + 10 + 1);
        assertEquals("高一(10)班", rowText(rv, 10, R.id.tv_name));
        rv.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> adapter.getItemCount() == 1 + 12 + 1);

        // Position 2 is the second class row, and clicking it starts the player with the grade's
        // id and name and the class as extras.
        rv.scrollToPosition(2);
        idle();
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MonitorPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("g1", intent.getStringExtra("gradeId"));
        assertEquals("高一", intent.getStringExtra("gradeName"));
        assertEquals("C02", ((ClassResult.Class) intent.getSerializableExtra("class")).gid);
    }

    @Test
    public void logoutClearsSessionAndRevokesToken() throws Exception {
        Activity main = login("test01");
        // The token is read before logout so the server can be asked about it afterwards; the test
        // expects a reply containing code 2 for it.
        String token = UserSession.getToken();
        main.findViewById(R.id.iv_exit).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseSchoolActivity.class.getName(), intent.getComponent().getClassName());
        // Logout opens the choose screen in a new task and clears both the token and the chosen
        // school.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(UserSession.isLoggedIn());
        assertNull(UserSession.getChosenSchool());
        assertTrue(post(schoolUrl() + "service_get_grade_list?token=" + token).contains("\"code\":2"));
    }

    @Test
    public void expiredSessionReturnsToLogin() throws Exception {
        Activity main = login("test01");
        // The token is revoked on the server behind the app, so the refresh's request fails as
        // expired; the app then opens login, keeping the chosen school but not the session.
        post(schoolUrl() + "service_user_logout?token=" + UserSession.getToken());
        pullToRefresh(classList(main, 0));
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity login = next(main, LoginActivity.class);
        assertFalse(UserSession.isLoggedIn());
        assertEquals("test01", UserSession.getChosenSchool().unique_name);
        // The default of true makes this fail unless the extra is present and false; the login
        // also runs in a new task.
        assertFalse(login.getIntent().getBooleanExtra("isFromChooseSchool", true));
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void gradeErrorViewRetries() throws Exception {
        // Logging in first saves a session, so a MainActivity built directly can request grades;
        // the failing URL set next makes that request fail.
        login("test01");
        ServerConfig.setBaseUrl(server.getSchoolListUrl() + "nosuchschool");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.fl_data_error) != null);
        // On failure the content container is gone and the error view exists; clicking it with a
        // working URL reloads both grades, shows the content and removes the error view.
        assertEquals(View.GONE, main.findViewById(R.id.ll).getVisibility());

        ServerConfig.setBaseUrl(schoolUrl());
        main.findViewById(R.id.fl_data_error).performClick();
        waitUntil(() -> pager(main).getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll).getVisibility());
        assertNull(main.findViewById(R.id.fl_data_error));
    }

    @Test
    public void offSchoolClassDoesNotOpen() throws Exception {
        Activity main = login("test02");
        // test02 has no monitor hours; its one grade's class shows an invisible play icon, and a
        // click on the card starts nothing.
        assertEquals(1, pager(main).getAdapter().getCount());
        RecyclerView rv = classList(main, 0);
        assertEquals("初一(1)班", rowText(rv, 1, R.id.tv_name));
        View card = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.INVISIBLE, card.findViewById(R.id.iv_play).getVisibility());
        card.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
