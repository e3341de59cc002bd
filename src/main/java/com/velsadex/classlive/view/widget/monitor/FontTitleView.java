/*
 * Pager title view that changes its typeface with its selection state: after the base class
 * updates its look, onSelected applies selectedFontPath and onDeselected applies normalFontPath
 * through CalligraphyUtils. Both paths should be set through the setters before the indicator
 * first selects or deselects the title, since each callback reads its field at that moment.
 */
package com.velsadex.classlive.view.widget.monitor;

import android.content.Context;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class FontTitleView extends SimplePagerTitleView {
    protected String normalFontPath;
    protected String selectedFontPath;

    public FontTitleView(Context context) {
        super(context);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        CalligraphyUtils.applyFontToTextView(getContext(), this, normalFontPath);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        CalligraphyUtils.applyFontToTextView(getContext(), this, selectedFontPath);
    }

    /**
     * 设置正常字体路径
     * @param normalFontPath
     */
    public void setNormalFontPath(String normalFontPath) {
        this.normalFontPath = normalFontPath;
    }

    /**
     * 设置选中字体路径
     * @param selectedFontPath
     */
    public void setSelectedFontPath(String selectedFontPath) {
        this.selectedFontPath = selectedFontPath;
    }
}
