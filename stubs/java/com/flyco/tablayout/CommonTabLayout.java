// Stand-in for FlycoTabLayout 2.x (com.flyco.tablayout, not served with the support library):
// com.flyco.tablayout.CommonTabLayout, a row of tabs with titles, icons and number badges.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends TabStrip {

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        // An empty list gives no tabs here, while the library throws IllegalStateException.
        List<String> tabTitles = new ArrayList<>();
        int[] selectedIcons = new int[tabEntities.size()];
        int[] unselectedIcons = new int[tabEntities.size()];
        for (int i = 0; i < tabEntities.size(); i++) {
            tabTitles.add(tabEntities.get(i).getTabTitle());
            selectedIcons[i] = tabEntities.get(i).getTabSelectedIcon();
            unselectedIcons[i] = tabEntities.get(i).getTabUnselectedIcon();
        }
        setTabs(tabTitles, selectedIcons, unselectedIcons);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the tab without telling the listener.
     */
    public void setCurrentTab(int currentTab) {
        select(currentTab);
    }

    /**
     * Shows the number in a badge on the tab.
     */
    public void showMsg(int position, int num) {
        showBadge(position, num);
    }
}
