/*
 * Supplies the tab strip for a MagicIndicator CommonNavigator: one title view per grade and a
 * single line indicator. Sizes are converted from dp to pixels once in the constructor. Each title
 * gets normal and selected colors and font paths. setGrades supplies the list that getCount and
 * getTitleView read, and tab clicks are forwarded by index to the listener set with
 * setTabClickListener.
 */
package com.velsadex.classlive.view.adapter.monitor;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.velsadex.classlive.app.MyApplication;
import com.velsadex.classlive.model.bean.GradeResult;
import com.velsadex.classlive.view.widget.monitor.FontTitleView;
import com.velsadex.demo.frame.util.DensityUtils;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class GradeNavigatorAdapter extends CommonNavigatorAdapter {
    private final int selectedColor = Color.parseColor("#212121");
    private final int normalColor = Color.parseColor("#757575");
    private final int textSize;
    private final int horizontalPadding;
    private final int verticalPadding;
    private final int lineXOffset;
    private final int lineColor;
    private final int lineHeight;
    protected String selectedFontPath;
    protected String normalFontPath;
    private ArrayList<GradeResult.Grade> grades;
    private ItemClickListener tabClickListener;

    public GradeNavigatorAdapter() {
        MyApplication application = MyApplication.getInstance();
        // Needs MyApplication already created. For example, 14dp becomes 28px at a density of 2;
        // getTitleView applies it with COMPLEX_UNIT_PX, so it is not scaled a second time.
        textSize = DensityUtils.dp2px(application, 14);
        horizontalPadding = DensityUtils.dp2px(application, 22);
        verticalPadding = 0;
        // The negative offset makes the wrap-content line extend about 1dp past the title text on
        // each side.
        lineXOffset = -DensityUtils.dp2px(application, 1);
        lineColor = Color.parseColor("#0683F5");
        lineHeight = DensityUtils.dp2px(application, 3);
        this.selectedFontPath = "fonts/PingFangSCSemibold.ttf";
        this.normalFontPath = "fonts/PingFangSCRegular.ttf";

    }

    /**
     * Once cleared, tab clicks are ignored rather than failing.
     */
    public void clearTabClickListener(){
        setTabClickListener(null);
    }

    public void setTabClickListener(ItemClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setGrades(ArrayList<GradeResult.Grade> grades) {
        // Only stores the reference; the navigator sees the new count the next time it queries
        // getCount.
        this.grades = grades;
    }

    @Override
    public int getCount() {
        // A null list gives zero tabs, so the navigator can be attached before any grades arrive.
        return grades == null ? 0 : grades.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setXOffset(lineXOffset);
        indicator.setColors(lineColor);
        indicator.setLineHeight(lineHeight);
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        FontTitleView fontTitleView = new FontTitleView(context);
        fontTitleView.setGravity(Gravity.CENTER);
        fontTitleView.setNormalColor(normalColor);
        fontTitleView.setSelectedColor(selectedColor);

        fontTitleView.setNormalFontPath(normalFontPath);
        fontTitleView.setSelectedFontPath(selectedFontPath);

        fontTitleView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        fontTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // index comes from the navigator and must be a valid position in grades.
        fontTitleView.setText(grades.get(index).name);
        fontTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so a later clear or replacement also affects
                // tabs already built.
                if (tabClickListener != null) tabClickListener.onItemClick(view, index);
            }
        });
        return fontTitleView;
    }
}
