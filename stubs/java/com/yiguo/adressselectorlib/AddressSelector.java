// Stand-in for yiguo's adressselectorlib AddressSelector (not served): a row of tabs, one per
// level picked so far (up to setTabAmount), over a list of the current level's entries. A pick
// names its tab and moves on to the next level; the owner then supplies that level's entries
// with setCities. Tapping an earlier tab goes back to that level.
package com.yiguo.adressselectorlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddressSelector extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector addressSelector, Tab tab);

        void onTabReselected(AddressSelector addressSelector, Tab tab);
    }

    public static class Tab {
        private final int index;
        private final TextView view;

        Tab(int index, TextView view) {
            this.index = index;
            this.view = view;
        }

        public int getIndex() {
            return index;
        }
    }

    private static final String UNCHOSEN = "请选择";

    private final LinearLayout tabBar;
    private final ListView list;
    private final List<Tab> tabs = new ArrayList<>();
    private int tabAmount;
    /** The tab whose level the list shows. */
    private int current;
    /** Tabs 0 .. shown-1 are visible. */
    private int shown;
    private ArrayList<? extends CityInterface> cities = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnTabSelectedListener onTabSelectedListener;

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        tabBar = new LinearLayout(context);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list = new ListView(context);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(cities.get(position));
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setTabAmount(3);
    }

    public void setTabAmount(int tabAmount) {
        this.tabAmount = tabAmount;
        tabBar.removeAllViews();
        tabs.clear();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabAmount; i++) {
            TextView view = new TextView(getContext());
            view.setText(UNCHOSEN);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad, pad, pad);
            final Tab tab = new Tab(i, view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            tabs.add(tab);
            tabBar.addView(view);
        }
        current = 0;
        shown = 1;
        showTabs();
    }

    public void setCities(ArrayList<? extends CityInterface> cities) {
        this.cities = cities;
        List<String> names = new ArrayList<>();
        for (CityInterface city : cities) {
            names.add(city.getCityName());
        }
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    private void pick(CityInterface city) {
        int tabPosition = current;
        tabs.get(tabPosition).view.setText(city.getCityName());
        if (tabPosition + 1 < tabAmount) {
            current = tabPosition + 1;
            tabs.get(current).view.setText(UNCHOSEN);
            shown = current + 1;
        }
        showTabs();
        if (onItemClickListener != null) {
            onItemClickListener.itemClick(this, city, tabPosition);
        }
    }

    private void selectTab(Tab tab) {
        boolean reselected = tab.index == current;
        current = tab.index;
        showTabs();
        if (onTabSelectedListener == null) {
            return;
        }
        if (reselected) {
            onTabSelectedListener.onTabReselected(this, tab);
        } else {
            onTabSelectedListener.onTabSelected(this, tab);
        }
    }

    private void showTabs() {
        for (Tab tab : tabs) {
            tab.view.setVisibility(tab.index < shown ? VISIBLE : GONE);
            tab.view.setTextColor(tab.index == current ? 0xFFE8383D : 0xFF333333);
        }
    }
}
