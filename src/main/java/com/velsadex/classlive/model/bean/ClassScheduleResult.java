/*
 * Response whose data is a list of courses, each with times, a teacher, a video URL and state
 * flags, plus helpers to copy a course and to decide whether it is live.
 */
package com.velsadex.classlive.model.bean;

import java.util.ArrayList;

public class ClassScheduleResult extends BaseResponse<ArrayList<ClassScheduleResult.Course>> {

    public static class Course  {

        public String period_name;
        public String teacher_name;
        public String end_time;

        /**
         * 1:正在上课
         */
        public int liveState;

        public String start_time;
        public String video_url;

        public boolean isPlaying;

        public boolean isVideoGenerating;

        /**
         * True only for URLs starting with rtmp or rtsp; a null URL gives false.
         */
        private boolean isLiveStream() {
            return video_url == null ? false : video_url.startsWith("rtmp") || video_url.startsWith("rtsp");
        }

        /**
         * Copies seven fields into the target; the target's isVideoGenerating is left as it was.
         */
        public void copyTo(Course course) {
            course.start_time = this.start_time;
            course.end_time = this.end_time;
            course.period_name = this.period_name;
            course.teacher_name = this.teacher_name;
            course.video_url = this.video_url;
            course.isPlaying = this.isPlaying;
            course.liveState = this.liveState;
        }

        /**
         * Either condition suffices, so liveState 0 with an rtmp URL still counts as live.
         */
        public boolean isLive() {
            return liveState == 1 || isLiveStream();
        }
    }
}
