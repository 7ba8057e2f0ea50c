// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, served only from JitPack): the members the app calls.
package net.lucode.hackware.magicindicator.abs;

/** A navigator drawn inside a MagicIndicator and driven by the pager's callbacks. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}
