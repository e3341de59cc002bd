package com.velsadex.classlive.view.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.classlive.model.bean.ClassResult;
import com.velsadex.classlive.model.bean.SchoolResult;
import com.velsadex.classlive.view.adapter.monitor.CourseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Course and class state from the server's times, and the views that show them. The schedule
 * date is yyyy-MM-dd; course and school monitor times are HH:mm.
 */
public class ClassViewHelper {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * Course times are parsed as the schedule date, a space and the HH:mm time joined into this
     * pattern.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * How long after the monitor end time the minute ticks still refresh course states.
     */
    private static final long SETTLE_WINDOW = 2 * 60 * 1000;

    /**
     * 0 ended, 1 live, 2 not started (also when the times cannot be parsed).
     */
    public static int getClassStatus(String startDateTime, String endDateTime, long now, SimpleDateFormat fmt) {
        // The caller's format is switched to the date-time pattern and left that way; callers must
        // not rely on its earlier pattern.
        fmt.applyPattern(DATE_TIME_PATTERN);
        try {
            long start = fmt.parse(startDateTime).getTime();
            long end = fmt.parse(endDateTime).getTime();
            // Both ends are inclusive: from start through end, and at end itself, the course
            // counts as live (1).
            if (now > end) {
                return 0;
            } else if (now >= start) {
                return 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached for a time not yet started and for any parse failure alike.
        return 2;
    }

    /**
     * The schedule date of the given day, today for null.
     */
    public static String formatDate(Date date) {
        // A fresh format each call, so no caller's shared format has its pattern changed.
        return new SimpleDateFormat(DATE_PATTERN).format(date == null ? new Date() : date);
    }

    /**
     * True while now lies inside today's monitor hours; with no hours given nothing is restricted.
     */
    public static boolean isNowInSchoolTime(String monitorStartTime, String monitorEndTime) {
        // Either hour missing lifts the restriction, not only both.
        if (monitorStartTime == null || monitorEndTime == null) {
            return true;
        }
        SimpleDateFormat fmt = new SimpleDateFormat(DATE_TIME_PATTERN);
        Date now = new Date();
        // Both hours land on today's date. An end before the start gives a range that never holds
        // now. An unparsable start (-1) bounds nothing, while an unparsable end (-1) puts every
        // time outside.
        long start = parseTimeOnDate(monitorStartTime, now, fmt);
        long end = parseTimeOnDate(monitorEndTime, now, fmt);
        return !isOutsideRange(start, end, now.getTime());
    }

    public static boolean isSameDate(String dateStr, Date date, SimpleDateFormat fmt) {
        // Switches the caller's format to the date pattern; true when date falls on the day
        // dateStr names.
        fmt.applyPattern(DATE_PATTERN);
        return fmt.format(date).equals(dateStr);
    }

    /**
     * Epoch millis of the time of day on the day of the given date, -1 if it cannot be parsed.
     */
    public static long parseTimeOnDate(String timeOfDay, Date day, SimpleDateFormat fmt) {
        // Formatting first drops the time of day, so the result is that day at timeOfDay. The
        // format is left on the date-time pattern.
        fmt.applyPattern(DATE_PATTERN);
        String dateStr = fmt.format(day);
        fmt.applyPattern(DATE_TIME_PATTERN);
        try {
            return fmt.parse(dateStr + " " + timeOfDay).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // -1 lies before every real time, which isOutsideRange relies on for the outcomes
            // above.
            return -1;
        }
    }

    public static boolean isOutsideRange(long start, long end, long t) {
        // Inclusive: t equal to start or end is inside.
        return t < start || t > end;
    }

    /**
     * True only shortly after the end, so the courses that just ended get their final state.
     */
    public static boolean isWithinWindow(long end, long t) {
        // From end through end + 120000 ms (two minutes); a t before end is never inside.
        return t >= end && t - end <= SETTLE_WINDOW;
    }

    /**
     * Shows the text, or hides the view for null or empty text.
     */
    public static void setTextOrHide(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * As setTextOrHide, with the icon shown or hidden together with the text.
     */
    public static void setTextOrHideWithIcon(TextView tv, String text, ImageView icon) {
        setTextOrHide(tv, text);
        // Read after setTextOrHide has set it, so the icon is GONE or VISIBLE exactly as the text.
        icon.setVisibility(tv.getVisibility());
    }

    /**
     * The subject icon of the course, the same one the course lists show.
     */
    public static void setCourseIcon(ImageView cover, String periodName) {
        CourseAdapter.applySubjectIcon(cover, periodName);
    }

    /**
     * Class status 0 off-school and 1 break show their label without an icon; in a lesson the
     * course name is shown with its subject icon.
     */
    public static void bindStatus(TextView tv, int classStatus, String periodName, ImageView icon) {
        if (classStatus == 0) {
            tv.setText("非在校时间");
            icon.setVisibility(View.GONE);
        } else if (classStatus == 1) {
            tv.setText("课间时间");
            icon.setVisibility(View.GONE);
        } else {
            // The icon is picked from periodName even when it is empty and the fallback label is
            // shown.
            tv.setText(TextUtils.isEmpty(periodName) ? "未知课程" : periodName);
            setCourseIcon(icon, periodName);
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only lowers statuses to 0. Inside the hours, or with a null school, class_status stays as
     * the server sent it.
     */
    public static void resetClassStatus(List<ClassResult.Class> classes, SchoolResult.School school) {
        // Outside the school's monitor hours every class is off-school (0); live_weeks has no known format, so it is not used.
        if (school != null && !isNowInSchoolTime(school.monitor_start_time, school.monitor_end_time)) {
            for (ClassResult.Class c : classes) {
                c.class_status = 0;
            }
        }
    }
}
