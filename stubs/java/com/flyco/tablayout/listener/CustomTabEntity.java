// Stand-in for FlycoTabLayout 2.x (com.flyco.tablayout, not served with the support library):
// com.flyco.tablayout.listener.CustomTabEntity, one tab of a CommonTabLayout: its title and its
// icons when selected and not (0 = no icon).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
