/* Stand-in for MagicIndicator's navigator contract: built when attached, told the selected page. */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageSelected(int position);
}
