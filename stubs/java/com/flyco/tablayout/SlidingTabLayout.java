// Stand-in for FlycoTabLayout 2.x (com.flyco.tablayout, not served with the support library):
// com.flyco.tablayout.SlidingTabLayout, the tab row of a (support) ViewPager: one tab per page,
// titled by the adapter's page titles; a tap turns the pager to that page, and turning the pager
// selects its tab.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends TabStrip {

    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        // A null adapter throws NullPointerException here; the library throws
        // IllegalStateException.
        PagerAdapter adapter = vp.getAdapter();
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            tabTitles.add(title == null ? "" : title.toString());
        }
        setTabs(tabTitles, null, null);
        select(vp.getCurrentItem());
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    @Override
    void onTabClick(int position) {
        super.onTabClick(position);
        viewPager.setCurrentItem(position);
    }
}
