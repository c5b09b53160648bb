// Stand-in for FlycoTabLayout 2.x (com.flyco.tablayout, not served with the support library):
// com.flyco.tablayout.listener.OnTabSelectListener, told when the user taps another tab
// (onTabSelect) or the selected one again (onTabReselect).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
