/*
 * Shows a list of scheduled course periods, each row with a subject icon and a name, dimming rows
 * that cannot be opened and highlighting the one that is playing. The base adapter gets the row
 * layout and holder through the overrides, then calls bindItem, which casts the holder and hands
 * off to bindCourse. createCourseHolder and bindCourse are the points a subclass can override.
 * Each holder listens for clicks on its whole row and applies the same liveState,
 * isVideoGenerating and video_url tests as binding, so a dimmed row never reaches the shared
 * itemClickListener.
 */
package com.velsadex.classlive.view.adapter.monitor;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.classlive.R;
import com.velsadex.classlive.model.bean.ClassScheduleResult;
import com.velsadex.demo.frame.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;

public class CourseAdapter extends BaseRecyclerAdapter<ClassScheduleResult.Course> {

    /**
     * The list goes to the base adapter as is and is read as data in bindCourse and onClick; its
     * elements must be ClassScheduleResult.Course, which the raw parameter type does not check.
     */
    public CourseAdapter(ArrayList list) {
        super(list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.landscape_item_course_list;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        // Delegating to createCourseHolder lets a subclass supply its own CourseViewHolder
        // subclass while the cast in bindItem still holds.
        return createCourseHolder(view, viewType);
    }

    protected CourseViewHolder createCourseHolder(View view, int viewType) {
        return new CourseViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only because createViewHolder builds every holder through
        // createCourseHolder.
        bindCourse((CourseViewHolder) holder, position);
    }

    /**
     * Every branch sets both text and alpha, and the background is set or cleared on each bind,
     * because a recycled holder keeps whatever its previous row left on it; a missing period_name
     * falls back to a fixed placeholder label.
     */
    public void bindCourse(CourseViewHolder holder, int position) {
        if (!TextUtils.isEmpty(data.get(position).period_name)) {
            holder.courseName.setText(data.get(position).period_name);
        } else {
            holder.courseName.setText("未知课程");
        }
        // liveState 2 always dims the row; state 0 dims it while the video is generating, with
        // progress text replacing the name, or when video_url is empty; any other state is drawn
        // fully opaque. Example: liveState 0, isVideoGenerating false, empty video_url gives alpha
        // 0.4 and keeps the period name.
        if (data.get(position).liveState == 2) {
            holder.icon.setAlpha(0.4f);
            holder.courseName.setAlpha(0.4f);
        } else {
            if (data.get(position).liveState == 0) {
                // 生成中
                if (data.get(position).isVideoGenerating) {
                    holder.icon.setAlpha(0.4f);
                    holder.courseName.setAlpha(0.4f);
                    holder.courseName.setText("生成中...");
                } else if (TextUtils.isEmpty(data.get(position).video_url)) {
                    holder.icon.setAlpha(0.4f);
                    holder.courseName.setAlpha(0.4f);
                } else {
                    holder.icon.setAlpha(1.0f);
                    holder.courseName.setAlpha(1.0f);
                }
            } else {
                holder.icon.setAlpha(1.0f);
                holder.courseName.setAlpha(1.0f);
            }
        }
        if (data.get(position).isPlaying) {
            holder.itemView.setBackgroundResource(R.drawable.shape_bg_blue_gradient_00a2ff_0069ff);
        } else {
            holder.itemView.setBackground(null);
        }

        // The icon is chosen from period_name even when the text shows the placeholder or
        // generating label.
        applySubjectIcon(holder.icon, data.get(position).period_name);
    }

    /**
     * The first test matches by substring and every later one only by exact equality; the chain
     * stops at the first match, and null, empty or unmatched names keep the ic_self_study default.
     * Being static, it can be called without an adapter.
     */
    public static void applySubjectIcon(ImageView icon, String subject) {
        int iconResId = R.mipmap.ic_self_study;
        if (!TextUtils.isEmpty(subject)) {
            if (subject.contains("自习")) {
                iconResId = R.mipmap.ic_self_study;
            } else if (subject.equals("英语")) {
                iconResId = R.mipmap.ic_english;
            } else if (subject.equals("数学")) {
                iconResId = R.mipmap.ic_math;
            } else if (subject.equals("化学")) {
                iconResId = R.mipmap.ic_chemistry;
            } else if (subject.equals("语文")) {
                iconResId = R.mipmap.ic_chinese;
            } else if (subject.equals("地理")) {
                iconResId = R.mipmap.ic_geography;
            } else if (subject.equals("物理")) {
                iconResId = R.mipmap.ic_physics;
            } else if (subject.equals("生物")) {
                iconResId = R.mipmap.ic_biology;
            } else if (subject.equals("政治")) {
                iconResId = R.mipmap.ic_politics;
            } else if (subject.equals("历史")) {
                iconResId = R.mipmap.ic_history;
            }
        }
        icon.setImageResource(iconResId);
    }

    /**
     * Inner, not static, so it reads the adapter's data and itemClickListener; it registers itself
     * as the click listener of the whole row once, at creation, so rebinding never has to reset
     * it.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView courseName;

        public CourseViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv);
            courseName = view.findViewById(R.id.tv_course);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Read at click time because the holder may since have been rebound to another
            // position; a holder not bound at the moment has none.
            int adapterPosition = this.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // A click opens an item only when a listener is set and liveState is not 2; for state
            // 0 the video must also have finished generating and have a video_url, which are
            // exactly the rows bindCourse draws at full opacity.
            if (view == this.itemView && itemClickListener != null &&
                    data.get(adapterPosition).liveState != 2) {
                if (data.get(adapterPosition).liveState == 0) {
                    // 生成中
                    if (data.get(adapterPosition).isVideoGenerating) {
                        return;
                    }
                    if (TextUtils.isEmpty(data.get(adapterPosition).video_url)) {
                        return;
                    }
                    itemClickListener.onItemClick(view, adapterPosition);
                } else {
                    itemClickListener.onItemClick(view, adapterPosition);
                }
            }
        }
    }
}
