/*
 * Binds class records into grid cells, choosing the cover, teacher line, play button and status
 * text from each class's class_status. There are two holder types. One is built through
 * onCreateDefViewHolder and gets the shadow nine-patch sized to itemWidth by itemHeight. The other
 * is built from a bare view in createBaseViewHolder and skips it. Both extend ClassViewHolder, so
 * the cast in convert holds for either.
 */
package com.velsadex.classlive.view.adapter.monitor;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsadex.classlive.R;
import com.velsadex.classlive.app.MyApplication;
import com.velsadex.classlive.model.bean.ClassResult;
import com.velsadex.classlive.view.helper.ClassViewHelper;
import com.velsadex.classlive.view.helper.ImageLoader;
import com.velsadex.classlive.view.helper.NinePatchHelper;
import com.velsadex.demo.frame.util.DensityUtils;
import com.velsadex.demo.frame.widget.ShadowDrawable;

import java.util.List;

/**
 * Grid adapter for classes; each item gets a shadow nine-patch background sized by the width and
 * height given to the constructor.
 */
public class ClassesAdapter extends BaseQuickAdapter<ClassResult.Class, BaseViewHolder> {
    private int itemWidth;
    private int itemHeight;
    /**
     * Built once per adapter and shared by every shadowed holder. The field initializer runs
     * before the constructor body, so MyApplication must already have an instance, and the 10dp is
     * converted to pixels with its density.
     */
    private ShadowDrawable shadowDrawable = new ShadowDrawable(DensityUtils.getDrawable(R.drawable.shadow_item_classes),
            Color.WHITE, DensityUtils.dp2px(MyApplication.getInstance(), 10));

    public ClassesAdapter(List<ClassResult.Class> data, int itemWidth, int itemHeight) {
        super(R.layout.item_classes, data);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * Reached for views handed to createBaseViewHolder; these get no shadow background.
     */
    protected ClassViewHolder createHolder(View view) {
        return new PlaceholderViewHolder(view);
    }

    /**
     * mLayoutResId is item_classes from the constructor, so default rows are inflated from it and
     * styled with the shadow.
     */
    protected ClassViewHolder createDefaultHolder(ViewGroup parent, int viewType) {
        return new ClassViewHolder(getItemView(mLayoutResId, parent));
    }

    protected void bindClass(ClassViewHolder holder, ClassResult.Class item) {
        ImageView ivCover = holder.getView(R.id.iv);
        holder.setText(R.id.tv_name, item.class_name);

        TextView tvTeacher = holder.getView(R.id.tv_teacher);
        ImageView ivTeacherIcon = holder.getView(R.id.iv_teacher_icon);
        TextView tvCourse = holder.getView(R.id.tv_course);
        ImageView ivCourseIcon = holder.getView(R.id.iv_course_icon);
        // Status 0 is the off-school case. Any value other than 0 and 1 falls through to the
        // course-cover branch below.
        if(item.class_status == 0) {
            // 不显示老师
            ClassViewHelper.setTextOrHideWithIcon(tvTeacher, null, ivTeacherIcon);
            // 隐藏播放按钮，显示放学封面
            holder.getView(R.id.iv_play).setVisibility(View.INVISIBLE);
            ImageLoader.loadResourceImage(ivCover, R.mipmap.ic_offschool_2);
        }else {
            // 显示老师信息和封面，以及课程信息
            ClassViewHelper.setTextOrHideWithIcon(tvTeacher, item.teacher_name, ivTeacherIcon);
            // Visibility is set in both branches because a recycled holder keeps whatever the
            // class it showed before left there.
            holder.getView(R.id.iv_play).setVisibility(View.VISIBLE);
            if(item.class_status == 1) {
                // 显示课间封面
                ImageLoader.loadResourceImage(ivCover, R.mipmap.ic_break_2);
            }else {
                // 显示课程封面
                ClassViewHelper.setCourseIcon(ivCover, item.period_name);
            }
        }
        // 课程图标和文字说明
        ClassViewHelper.bindStatus(tvCourse, item.class_status, item.period_name, ivCourseIcon);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ClassResult.Class aClass) {
        bindClass((ClassViewHolder) baseViewHolder, aClass);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createDefaultHolder(parent, viewType);
    }

    class PlaceholderViewHolder extends ClassViewHolder {
        public PlaceholderViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bindItemStyle() {
            // No shadow background for this holder.
        }
    }

    class ClassViewHolder extends BaseViewHolder {
        public ClassViewHolder(View view) {
            super(view);
            // Called from the constructor, so styling happens once per holder rather than on every
            // bind. itemWidth and itemHeight are read from the enclosing adapter and are already
            // set by the time any holder is created.
            bindItemStyle();
        }

        protected void bindItemStyle() {
            NinePatchHelper.applyNinePatchSize(itemView, shadowDrawable, itemWidth, itemHeight);
        }
    }
}
