// Stand-in for MagicIndicator 1.5's IPagerIndicator (not served by any registry): the view drawn
// over a CommonNavigator's row of titles that marks the current tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * MagicIndicator's version receives position data rather than views, and is also told of page
 * selection.
 */
public interface IPagerIndicator {
    /**
     * The title views, laid out in the indicator's own coordinates.
     */
    void onTitleViewsProvide(List<View> titleViews);

    /**
     * Places the mark between tab position and the next one, positionOffset of the way over.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
