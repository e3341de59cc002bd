/*
 * Drives the class monitor player screen end to end under Robolectric. Shared helpers log in, tap
 * the first class card, answer the mobile-data dialog and wait for the day's schedule, and each
 * test then checks the playback state, the stream URL, the title bar and which course row is
 * highlighted. The main looper is advanced by hand through idle, so timed behaviour such as the
 * controls hiding after five seconds is checked by jumping the clock rather than by waiting.
 * rotateToPortrait moves the checks from the fullscreen course strip to the portrait course list.
 */
package com.velsadex.classlive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.classlive.model.bean.ClassResult;
import com.velsadex.classlive.view.activity.monitor.MonitorPlayerActivity;
import com.velsadex.classlive.view.activity.monitor.MonitorPlayerActivity0;
import com.velsadex.classlive.view.helper.ClassViewHelper;
import com.velsadex.classlive.view.widget.monitor.ClassListLayout;
import com.velsadex.classlive.view.widget.monitor.LiveClassPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTestSupport {

    /**
     * Expected texts of the three schedule rows, in the column order time, course, teacher, state.
     * This matches the order of the ids array in the portrait check. Row 0 has ended and is
     * replayed, row 1 is live, and row 2 has not started.
     */
    private static final String[][] ROWS = {
            {"00:00-00:01", "语文", "李老师", "回看"},
            {"00:01-23:58", "数学", "王老师", "上课中"},
            {"23:58-23:59", "英语", "赵老师", "未开课"}};

    /**
     * Moves the main looper clock forward by ms and runs every task that falls due. idle(0) runs
     * only tasks that are already due, which flushes posted work without letting any delay pass.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Fragment firstPage(Activity main) {
        // Reads the fragment at pager position 0 through the adapter. Callers use its view, so
        // that view must already exist; the test02 test waits for it first.
        return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_list)).getAdapter()).getItem(0);
    }

    /** Logs in to test01 and taps the first class card, on the test device's mobile data. */
    private static MonitorPlayerActivity tapFirstClass() throws InterruptedException {
        Activity main = login("test01");
        // Taps adapter position 1 of the first page's list.
        row(firstPage(main).getView().findViewById(R.id.rv), 1).performClick();
        return next(main, MonitorPlayerActivity.class);
    }

    /** As tapFirstClass, confirms playing on mobile data; returns the player with its schedule loaded. */
    private static MonitorPlayerActivity openPlayer() throws InterruptedException {
        MonitorPlayerActivity activity = tapFirstClass();
        answerMobileDataTip(AlertDialog.BUTTON_POSITIVE);
        loadSchedule(activity);
        return activity;
    }

    private static void answerMobileDataTip(int button) {
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be showing before the click, and dismissed once idle(0) has run the
        // click's posted work.
        assertTrue(tip.isShowing());
        tip.getButton(button).performClick();
        idle(0);
        assertFalse(tip.isShowing());
    }

    private static void loadSchedule(Activity activity) throws InterruptedException {
        idle(0);
        // Right after start the portrait list is still empty, which shows the schedule is not
        // filled in synchronously. idle(1000) then lets the delayed load run, and the wait ends
        // once the fullscreen strip becomes visible.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_course_list)).getAdapter().getItemCount());
        idle(1000);
        waitUntil(() -> courseList(activity).getVisibility() == View.VISIBLE);
    }

    private static RecyclerView courseList(Activity activity) {
        // This is the fullscreen course strip, not the portrait list rv_course_list.
        return activity.findViewById(R.id.rv_course_list_fullscreen);
    }

    private static View row(RecyclerView list, int position) {
        // The 100 ms idle lets a pending layout pass run so the holder exists.
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // and .itemView on that null would throw.
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String url(Activity activity) {
        // Reads the player's private mOriginUrl field by reflection, because the tests compare the
        // stream address that was last set.
        return ReflectionHelpers.getField(activity.findViewById(R.id.player), "mOriginUrl");
    }

    /** The visible texts of the fullscreen title bar, after the back button and class title. */
    private static List<String> titleBar(Activity activity) {
        ViewGroup title = activity.findViewById(R.id.ll_title);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < title.getChildCount(); i++) {
            View v = title.getChildAt(i);
            // Only TextViews with no id are collected, which leaves out the back button and
            // tv_title. Hidden texts are skipped too, so the off-school case yields a single
            // entry.
            if (v instanceof TextView && v.getId() == View.NO_ID && v.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    private static void rotateToPortrait(Activity activity) {
        // Copies the current configuration so that only the orientation differs. It is delivered
        // through the Application rather than by recreating the activity.
        Configuration portrait = new Configuration(activity.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        RuntimeEnvironment.getApplication().onConfigurationChanged(portrait);
    }

    /**
     * Exactly the playing row of the fullscreen strip has a background. For playingRow 1, rows 0
     * and 2 must have a null background and row 1 a non-null one.
     */
    private static void assertPlaying(Activity activity, int playingRow) {
        for (int i = 0; i < 3; i++) {
            assertEquals(i == playingRow, row(courseList(activity), i).getBackground() != null);
        }
    }

    @Test
    public void opensLiveFullscreenThenShowsTheDaysSchedule() throws Exception {
        MonitorPlayerActivity activity = openPlayer();
        LiveClassPlayer player = activity.findViewById(R.id.player);
        assertEquals(LiveClassPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertTrue(url(activity).endsWith("/test/live/C01.flv"));
        assertTrue(player.isIfCurrentIsFullscreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("高一(1)班", text(activity, R.id.tv_title));
        // The title bar lists state, time, teacher and course, which is the reverse of the column
        // order in ROWS.
        assertEquals(List.of("上课中", "00:01-23:58", "王老师", "数学"), titleBar(activity));
        assertPlaying(activity, 1);

        // Rotating back to portrait leaves fullscreen and shows the portrait course rows.
        rotateToPortrait(activity);
        assertFalse(player.isIfCurrentIsFullscreen());
        RecyclerView rows = activity.findViewById(R.id.rv_course_list);
        for (int i = 0; i < 3; i++) {
            View row = row(rows, i);
            int[] ids = {R.id.tv_time, R.id.tv_course, R.id.tv_teacher, R.id.tv_state};
            for (int j = 0; j < 4; j++) {
                assertEquals(ROWS[i][j], ((TextView) row.findViewById(ids[j])).getText().toString());
            }
            ImageView play = row.findViewById(R.id.iv_play);
            // Only the live row 1 shows the pause icon; the other rows show the play icon.
            assertEquals(i == 1 ? R.mipmap.ic_pause_course_2 : R.mipmap.ic_play_course,
                    shadowOf(play.getDrawable()).getCreatedFromResId());
        }
    }

    /** Whether the fullscreen title bar, course strip and player's bottom bar show, as one. */
    private static boolean barsShown(Activity activity) {
        // The bottom bar's state is the answer, and the title bar and course strip must match it,
        // so any mismatch fails the test here.
        boolean bottom = ((LiveClassPlayer) activity.findViewById(R.id.player)).getBottomContainer().isShown();
        assertEquals(bottom, activity.findViewById(R.id.ll_title).isShown());
        assertEquals(bottom, courseList(activity).isShown());
        return bottom;
    }

    @Test
    public void controlsHideAfterFiveSecondsTapTogglesThemPauseShowsThem() throws Exception {
        MonitorPlayerActivity activity = openPlayer();
        LiveClassPlayer player = activity.findViewById(R.id.player);
        View video = player.findViewById(R.id.surface_container);
        assertTrue(barsShown(activity));
        // After five seconds of looper time with no input, all three bars are hidden.
        idle(5000);
        assertFalse(barsShown(activity));
        video.performClick();
        assertTrue(barsShown(activity));
        video.performClick();
        assertFalse(barsShown(activity));
        View start = player.findViewById(R.id.start);
        // Pausing brings the bars back. The second click resumes playback before the portrait
        // check.
        start.performClick();
        assertEquals(LiveClassPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        assertTrue(barsShown(activity));
        start.performClick();

        // In portrait only the player's bottom bar hides and shows.
        rotateToPortrait(activity);
        View bottom = player.getBottomContainer();
        assertTrue(bottom.isShown());
        idle(5000);
        assertFalse(bottom.isShown());
        video.performClick();
        assertTrue(bottom.isShown());
        video.performClick();
        assertFalse(bottom.isShown());
    }

    @Test
    public void onMobileDataEachCourseAsksUntilPlayingIsConfirmed() throws Exception {
        MonitorPlayerActivity activity = tapFirstClass();
        LiveClassPlayer player = activity.findViewById(R.id.player);
        // The negative answer leaves the stream loaded but not playing.
        answerMobileDataTip(AlertDialog.BUTTON_NEGATIVE);
        loadSchedule(activity);
        assertFalse(player.getCurrentState() == LiveClassPlayer.CURRENT_STATE_PLAYING);

        // Tapping another course asks again while playing on mobile data is still unconfirmed.
        row(courseList(activity), 0).performClick();
        answerMobileDataTip(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LiveClassPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        // Once the user confirms, later course taps raise no new dialog, so the latest dialog
        // stays the same object.
        AlertDialog confirmed = ShadowAlertDialog.getLatestAlertDialog();
        row(courseList(activity), 1).performClick();
        idle(0);
        assertEquals(confirmed, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(url(activity).endsWith("/test/live/C01.flv"));
        assertEquals(LiveClassPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    @Test
    public void endedCourseReplaysNotStartedIgnoresTapLiveReturnsToStream() throws Exception {
        MonitorPlayerActivity activity = openPlayer();
        row(courseList(activity), 0).performClick();
        idle(0);
        // The replay URL is built from the class code, formatDate(null) and the row's segment file
        // 1.mp4.
        assertTrue(url(activity).endsWith("/test/replay/C01/" + ClassViewHelper.formatDate(null) + "/1.mp4"));
        assertEquals(LiveClassPlayer.CURRENT_STATE_PLAYING, ((LiveClassPlayer) activity.findViewById(R.id.player)).getCurrentState());
        assertEquals(List.of("回看", "00:00-00:01", "李老师", "语文"), titleBar(activity));
        assertPlaying(activity, 0);

        // A course that has not started ignores the tap, so the replay URL and the highlight stay
        // the same.
        row(courseList(activity), 2).performClick();
        assertTrue(url(activity).endsWith("/1.mp4"));
        assertPlaying(activity, 0);

        row(courseList(activity), 1).performClick();
        assertTrue(url(activity).endsWith("/test/live/C01.flv"));
        assertPlaying(activity, 1);

        // A row tapped after its list changed, before the list is laid out again, has no position.
        View ended = row(courseList(activity), 0);
        // refreshFullscreenList leaves the tapped holder without a position, so the click is
        // ignored. The same holds for the portrait play icon after notifyDataSetChanged, and the
        // live URL from row 1 survives both clicks.
        activity.refreshFullscreenList();
        ended.performClick();
        rotateToPortrait(activity);
        RecyclerView rows = activity.findViewById(R.id.rv_course_list);
        View play = row(rows, 0).findViewById(R.id.iv_play);
        rows.getAdapter().notifyDataSetChanged();
        play.performClick();
        assertTrue(url(activity).endsWith("/test/live/C01.flv"));
    }

    @Test
    public void classPopupSwitchesClassAndBackClosesItFirst() throws Exception {
        MonitorPlayerActivity activity = openPlayer();
        activity.findViewById(R.id.iv_show_classes_fullscreen).performClick();
        // The popup is found by scanning the root's children for a ClassListLayout; if there are
        // several, the last one wins.
        ClassListLayout popup = null;
        ViewGroup root = activity.findViewById(R.id.rl_root);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ClassListLayout) {
                popup = (ClassListLayout) root.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("高一年级", ((TextView) popup.findViewById(R.id.tv_grade)).getText().toString());
        assertEquals("00:01-23:58", ((TextView) popup.findViewById(R.id.tv_time)).getText().toString());
        RecyclerView classes = popup.findViewById(R.id.rv);
        waitUntil(() -> classes.getVisibility() == View.VISIBLE);
        // All 10 classes are loaded, but only the first three rows are checked. The class now
        // playing is dimmed to alpha 0.4.
        assertEquals(10, popup.getClasses().size());
        for (int i = 0; i < 3; i++) {
            View row = row(classes, i);
            assertEquals("高一(" + (i + 1) + ")班", ((TextView) row.findViewById(R.id.tv_class_name)).getText().toString());
            assertEquals(i == 0 ? 0.4f : 1f, row.getAlpha(), 0.01f);
        }

        row(classes, 1).performClick();
        assertTrue(url(activity).endsWith("/test/live/C02.flv"));
        // Switching class hides the course strip until the new class's schedule arrives; then row
        // 1 of the popup becomes the dimmed one.
        assertEquals(View.GONE, courseList(activity).getVisibility());
        waitUntil(() -> courseList(activity).getVisibility() == View.VISIBLE);
        assertEquals("高一(2)班", text(activity, R.id.tv_title));
        assertEquals(0.4f, row(classes, 1).getAlpha(), 0.01f);
        assertPlaying(activity, 1);

        // The first back press only closes the popup; the second finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, popup.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerScreenWithoutAClassFinishes() {
        // The activity is started with no Intent extras at all, and it finishes during setup.
        assertTrue(Robolectric.buildActivity(MonitorPlayerActivity0.class).setup().get().isFinishing());
    }

    @Test
    public void outsideMonitorHoursShowsNotInSchoolHint() throws Exception {
        Activity main = login("test02");
        waitUntil(() -> firstPage(main).getView() != null);

        // Off-school cards do not open the player: start it with launch's Intent, as if the card
        // had been tapped just before the monitor hours ended.
        ClassResult.Class clz = ReflectionHelpers.<List<ClassResult.Class>>getField(firstPage(main), "classes").get(0);
        // Status 2 is set on the fragment's own class object before it goes into the Intent under
        // the extras gradeId, gradeName and class.
        clz.class_status = 2;
        Intent intent = new Intent(main, MonitorPlayerActivity.class)
                .putExtra("gradeId", "h1").putExtra("gradeName", "初一").putExtra("class", clz);
        MonitorPlayerActivity activity = Robolectric.buildActivity(MonitorPlayerActivity.class, intent).setup().get();
        loadSchedule(activity);
        // Only a single title-bar text is visible, so the course fields are all hidden.
        assertEquals(List.of("非在校时间"), titleBar(activity));
    }
}
