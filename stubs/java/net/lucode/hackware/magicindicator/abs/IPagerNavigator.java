// Stand-in for MagicIndicator 1.5's abs.IPagerNavigator (not served by any registry): what a
// MagicIndicator hosts and hands the pager's page events to.
package net.lucode.hackware.magicindicator.abs;

/**
 * MagicIndicator's version also declares attach, detach, scroll-state and data-change methods.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
