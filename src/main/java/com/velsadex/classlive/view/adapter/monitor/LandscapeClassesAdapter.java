/*
 * Binds class records into landscape list rows. The row whose gid matches the selected gid is
 * dimmed to 40% opacity; otherwise the cover, teacher, play-button and status rules match the grid
 * adapter. LandscapeViewHolder looks its views up once, so each bind only sets values.
 */
package com.velsadex.classlive.view.adapter.monitor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsadex.classlive.R;
import com.velsadex.classlive.model.bean.ClassResult;
import com.velsadex.classlive.view.helper.ClassViewHelper;
import com.velsadex.classlive.view.helper.ImageLoader;

import java.util.List;

public class LandscapeClassesAdapter extends BaseQuickAdapter<ClassResult.Class, BaseViewHolder> {
    /**
     * gid of the row to dim; null leaves every row at full opacity.
     */
    private String selectedGid;

    public LandscapeClassesAdapter(List<ClassResult.Class> data) {
        super(R.layout.landscape_item_classes, data);
    }

    protected void bindClass(LandscapeViewHolder holder, ClassResult.Class item) {
        // gid must be non-null on every item because equals is called on it. Alpha is set on each
        // bind, so a recycled row loses the dimming when it shows another class.
        holder.itemView.setAlpha(item.gid.equals(selectedGid) ? 0.4f : 1);

        holder.tvClassName.setText(item.class_name);
        if(item.class_status == 0) {
            // 不显示老师
            ClassViewHelper.setTextOrHideWithIcon(holder.tvTeacher, null, holder.ivTeacherIcon);
            // 隐藏播放按钮，显示放学封面
            holder.ivPlay.setVisibility(View.INVISIBLE);
            ImageLoader.loadResourceImage(holder.ivCover, R.mipmap.ic_offschool_2);
        }else {
            // 显示老师信息和封面，以及课程信息
            ClassViewHelper.setTextOrHideWithIcon(holder.tvTeacher, item.teacher_name, holder.ivTeacherIcon);
            // Set in both branches so a recycled holder never keeps the hidden play button of an
            // off-school class.
            holder.ivPlay.setVisibility(View.VISIBLE);
            // Any status other than 0 and 1 shows the course cover chosen from period_name.
            if(item.class_status == 1) {
                // 显示课间封面
                ImageLoader.loadResourceImage(holder.ivCover, R.mipmap.ic_break_2);
            }else {
                // 显示课程封面
                ClassViewHelper.setCourseIcon(holder.ivCover, item.period_name);
            }
        }
        // 课程图标和文字说明
        ClassViewHelper.bindStatus(holder.tvCourse, item.class_status, item.period_name, holder.ivCourseIcon);
    }

    public void setSelectedGid(String selectedGid) {
        // Only stores the value; rows already on screen keep their alpha until they are bound
        // again.
        this.selectedGid = selectedGid;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ClassResult.Class aClass) {
        // The cast holds because createBaseViewHolder below returns LandscapeViewHolder.
        bindClass((LandscapeViewHolder) baseViewHolder, aClass);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new LandscapeViewHolder(view);
    }

    class LandscapeViewHolder extends BaseViewHolder {
        private ImageView ivCover;
        private TextView tvClassName;
        private ImageView ivTeacherIcon;
        private TextView tvTeacher;
        private ImageView ivCourseIcon;
        private TextView tvCourse;
        private ImageView ivPlay;

        public LandscapeViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv);
            tvClassName = itemView.findViewById(R.id.tv_class_name);
            ivTeacherIcon = itemView.findViewById(R.id.iv_teacher_icon);
            tvTeacher = itemView.findViewById(R.id.tv_teacher);
            ivCourseIcon = itemView.findViewById(R.id.iv_course_icon);
            tvCourse = itemView.findViewById(R.id.tv_course);
            // The play button here is found by iv_play_new_class, not by iv_play as in the grid
            // layout.
            ivPlay = itemView.findViewById(R.id.iv_play_new_class);
        }
    }
}
