// Stand-in for FlycoTabLayout 2.x (com.flyco.tablayout, not served with the support library): the
// row of tabs that CommonTabLayout, SegmentTabLayout and SlidingTabLayout share. Each tab is a
// title (with optional icons above it) in equal width; the selected tab is drawn in the accent
// colour. A tap selects the tab, or reselects the selected one.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

class TabStrip extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#E53935");
    private static final int UNSELECTED_COLOR = Color.parseColor("#666666");

    private final List<TextView> titles = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private int[] selectedIcons;
    private int[] unselectedIcons;
    private int currentTab;
    OnTabSelectListener listener;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the tabs; icons may be null (no icons) or hold 0 for a tab without one.
     */
    void setTabs(List<String> tabTitles, int[] selectedIcons, int[] unselectedIcons) {
        removeAllViews();
        titles.clear();
        badges.clear();
        this.selectedIcons = selectedIcons;
        this.unselectedIcons = unselectedIcons;
        for (int i = 0; i < tabTitles.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(tabTitles.get(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView badge = new TextView(getContext());
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(SELECTED_COLOR);
            badge.setVisibility(GONE);
            tab.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            titles.add(title);
            badges.add(badge);
        }
        currentTab = Math.min(currentTab, Math.max(tabTitles.size() - 1, 0));
        updateSelection();
    }

    void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
        } else {
            select(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        }
    }

    void select(int position) {
        currentTab = position;
        updateSelection();
    }

    /**
     * Shows a badge with the number on the tab.
     */
    void showBadge(int position, int num) {
        // Shows num as it is; the library draws a plain dot for num <= 0 and "99+" above 99.
        TextView badge = badges.get(position);
        badge.setText(String.valueOf(num));
        badge.setVisibility(VISIBLE);
    }

    private void updateSelection() {
        for (int i = 0; i < titles.size(); i++) {
            boolean selected = i == currentTab;
            TextView title = titles.get(i);
            title.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            int icon = 0;
            if (selectedIcons != null) {
                icon = selected ? selectedIcons[i] : unselectedIcons[i];
            }
            title.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }
}
