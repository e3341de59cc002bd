/*
 * Shows a day's course schedule as striped rows, each with a time range, course, teacher, a state
 * label and a play button. bindCourse maps liveState, isVideoGenerating and video_url to the
 * label, a gray or dark text color and the play button's visibility. It maps isPlaying to the
 * pause or play icon plus a semibold or regular font. The click handler repeats the checks for
 * states 0 and 2, so a not-started row, or a replay without a finished video, never reaches
 * itemChildClickListener.
 */
package com.velsadex.classlive.view.adapter.monitor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.classlive.R;
import com.velsadex.classlive.model.bean.ClassScheduleResult;
import com.velsadex.demo.frame.adapter.BaseRecyclerAdapter;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.util.ArrayList;

public class CourseListAdapter extends BaseRecyclerAdapter<ClassScheduleResult.Course> {
    private String semiboldFontPath = "fonts/PingFangSCSemibold.ttf";
    private String regularFontPath = "fonts/PingFangSCRegular.ttf";
    /**
     * Colors are parsed once here instead of on every bind.
     */
    private final int stripeColor = Color.parseColor("#FAFAFA");
    private final int transparentColor = Color.TRANSPARENT;
    private final int activeTextColor = Color.parseColor("#212121");
    private final int inactiveTextColor = Color.parseColor("#BDBDBD");

    public CourseListAdapter(Context context, ArrayList<ClassScheduleResult.Course> data) {
        super(data);
    }

    // style 为 1 时使用粗体字体，否则使用常规字体
    private void applyFont(CourseViewHolder holder, int style) {
        // bindCourse passes 1 for the playing row and 2 for all others, so only the current course
        // is drawn in semibold.
        String path = style == 1 ? semiboldFontPath : regularFontPath;
        Context context = holder.itemView.getContext();
        CalligraphyUtils.applyFontToTextView(context, holder.tvState, path);
        CalligraphyUtils.applyFontToTextView(context, holder.tvTime, path);
        CalligraphyUtils.applyFontToTextView(context, holder.tvCourse, path);
        CalligraphyUtils.applyFontToTextView(context, holder.tvTeacher, path);

    }

    private void applyTextColor(CourseViewHolder holder, int color) {
        holder.tvState.setTextColor(color);
        holder.tvTime.setTextColor(color);
        holder.tvCourse.setTextColor(color);
        holder.tvTeacher.setTextColor(color);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_course_list;
    }

    protected CourseViewHolder createHolder(View view, int viewType) {
        return new CourseViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        bindCourse((CourseViewHolder) viewHolder, position);
    }

    public void bindCourse(CourseViewHolder holder, int position) {
        ClassScheduleResult.Course course = data.get(position);
        // check null safely
        holder.tvCourse.setText(!TextUtils.isEmpty(course.period_name) ? course.period_name : "未知课程");
        holder.tvTeacher.setText(!TextUtils.isEmpty(course.teacher_name) ? course.teacher_name : "-");

        // Each branch sets label, color and play visibility together because a recycled holder
        // keeps the previous row's values. A liveState other than 0, 1 or 2 sets none of them and
        // so keeps those values.
        if (course.liveState == 0) { // 回看
            if (!course.isVideoGenerating) {
                // A finished replay with no video_url is grayed out and its play button hidden,
                // but it still gets the replay label.
                if (TextUtils.isEmpty(data.get(position).video_url)) { // 无回放视频
                    applyTextColor(holder, inactiveTextColor);
                    holder.ivPlay.setVisibility(View.INVISIBLE);
                } else {
                    applyTextColor(holder, activeTextColor);
                    holder.ivPlay.setVisibility(View.VISIBLE);
                }
                holder.tvState.setText("回看");
            } else {
                holder.tvState.setText("生成中...");
                applyTextColor(holder, inactiveTextColor);
                holder.ivPlay.setVisibility(View.INVISIBLE);
            }
        } else if (course.liveState == 1) { // 上课中
            holder.tvState.setText("上课中");
            applyTextColor(holder, activeTextColor);
            holder.ivPlay.setVisibility(View.VISIBLE);
        } else if (course.liveState == 2) { // 未开课
            holder.tvState.setText("未开课");
            applyTextColor(holder, inactiveTextColor);
            holder.ivPlay.setVisibility(View.INVISIBLE);
        }
        // Null times are concatenated as the text null. For example, 08:00 and 08:45 give
        // 08:00-08:45.
        holder.tvTime.setText(course.start_time + "-" + course.end_time);

        // isPlaying picks the pause icon and the semibold font. After that, even positions get the
        // #FAFAFA stripe and odd ones stay transparent, so rows 0 and 2 are striped and row 1 is
        // clear. This is reset on every bind so recycled rows follow their new position.
        if (course.isPlaying) {
            holder.ivPlay.setImageResource(R.mipmap.ic_pause_course_2);
            applyFont(holder, 1);
        } else {
            holder.ivPlay.setImageResource(R.mipmap.ic_play_course);
            applyFont(holder, 2);
        }
        // Stripe backgrounds
        holder.itemView.setBackgroundColor(position % 2 == 0 ? stripeColor : transparentColor);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        // Delegates to createHolder, the overridable hook that decides the holder type; bindItem
        // casts the result back to CourseViewHolder.
        return createHolder(view, viewType);
    }

    class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTime;
        private TextView tvCourse;
        private TextView tvTeacher;
        private TextView tvState;
        private ImageView ivPlay;

        public CourseViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvCourse = itemView.findViewById(R.id.tv_course);
            tvTeacher = itemView.findViewById(R.id.tv_teacher);
            tvState = itemView.findViewById(R.id.tv_state);
            ivPlay = itemView.findViewById(R.id.iv_play);

            // Only the play button listens for clicks; the row itself gets no listener here.
            ivPlay.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.iv_play && itemChildClickListener != null) {
                // A holder not bound at the moment gives NO_POSITION and is ignored.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                // 未开课的不能点击
                if(data.get(adapterPosition).liveState == 2) return;

                // Replay rows pass only when the video is finished and has a url, matching the
                // rows whose play button bindCourse shows. State 1 and any unlisted value pass
                // straight through.
                if(data.get(adapterPosition).liveState == 0){
                    // 回看生成中的不能点击，没有回放地址的不能点击
                    if(data.get(adapterPosition).isVideoGenerating || TextUtils.isEmpty(data.get(adapterPosition).video_url)) return;
                }
                itemChildClickListener.onItemChildClick(view, adapterPosition);
            }
        }
    }
}
