// Stand-in for MagicIndicator 1.5's LinePagerIndicator (not served by any registry): a line along
// the bottom edge under the current tab, following the pager as it scrolls; as wide as the tab
// (MODE_MATCH_EDGE) or as its text (MODE_WRAP_CONTENT), with each end moved inward by the x
// offset (a negative offset widens it).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * MagicIndicator also defines MODE_EXACTLY (2), a line of set width, which this stub lacks.
     */
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_MATCH_EDGE;
    private float xOffset;
    private float lineHeight;
    private List<Integer> colors;

    private List<View> titleViews = new ArrayList<>();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
        invalidate();
    }

    /**
     * Tab i's line takes colour i modulo the number of colours.
     */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    @Override
    public void onTitleViewsProvide(List<View> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = titleViews.size();
        if (count == 0 || position >= count) {
            return;
        }
        View current = titleViews.get(position);
        View next = titleViews.get(Math.min(position + 1, count - 1));
        float left = left(current) + (left(next) - left(current)) * positionOffset;
        float right = right(current) + (right(next) - right(current)) * positionOffset;
        if (colors != null && !colors.isEmpty()) {
            // MagicIndicator blends this colour toward the next tab's by positionOffset; here it
            // switches at whole positions.
            paint.setColor(colors.get(position % colors.size()));
        }
        canvas.drawRect(left + xOffset, getHeight() - lineHeight, right - xOffset, getHeight(), paint);
    }

    /**
     * The left end of the line under this tab: the tab's edge, or its text's (centred within the
     * tab's padding).
     */
    private float left(View title) {
        float left = parentLeft(title) + title.getLeft();
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView text = (TextView) title;
            float inner = title.getWidth() - text.getPaddingLeft() - text.getPaddingRight();
            left += text.getPaddingLeft() + (inner - textWidth(text)) / 2;
        }
        return left;
    }

    private float right(View title) {
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            return left(title) + textWidth((TextView) title);
        }
        return parentLeft(title) + title.getRight();
    }

    private static float textWidth(TextView text) {
        return text.getPaint().measureText(text.getText().toString());
    }

    private float parentLeft(View title) {
        return title.getParent() instanceof View ? ((View) title.getParent()).getLeft() : 0;
    }
}
