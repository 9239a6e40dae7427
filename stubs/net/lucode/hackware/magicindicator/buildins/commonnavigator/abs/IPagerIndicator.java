/* Stand-in for MagicIndicator's indicator contract. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    void onPageSelected(int position, int totalCount);
}
