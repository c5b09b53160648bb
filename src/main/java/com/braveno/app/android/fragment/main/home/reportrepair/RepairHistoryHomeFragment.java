/*
 * Shows the repair history as two swipeable pages with tabs: public repairs and personal repairs.
 * The mTabTitle array controls the number of pages, the page titles and how many pages the
 * ViewPager keeps alive. setUpView finds the views and registers the back and close buttons.
 * onLazyInitView adds the tabs, attaches HomePagerFragmentAdapter and links the tabs to the pager.
 * The back button pops this fragment, and the close button pops back to MainFragment.
 */
package com.braveno.app.android.fragment.main.home.reportrepair;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.base.TemplateFragment;
import com.braveno.app.android.fragment.main.MainFragment;

/**
 * 报修记录：公共报修与个人报修两个标签页
 */
public class RepairHistoryHomeFragment extends BaseMainFragment {

    private TabLayout mTab;
    private ViewPager mViewPager;

    private String[] mTabTitle = new String[]{"公共报修",  "个人报修"};

    public static RepairHistoryHomeFragment newInstance() {
        return new RepairHistoryHomeFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_repair_history;
    }

    @Override
    protected void setUpView() {
        mTab = $(R.id.tab);
        mViewPager = $(R.id.viewPager);

        // With a limit equal to the tab count, both pages stay alive as the user swipes between
        // them.
        mViewPager.setOffscreenPageLimit(mTabTitle.length);
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Registers the back and close views with this fragment's onClick.
        initClickListener(R.id.back_iv, R.id.close_tv);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        for (String aMTabTitle : mTabTitle) {
            mTab.addTab(mTab.newTab().setText(aMTabTitle));
        }

        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mViewPager.setAdapter(new HomePagerFragmentAdapter(getChildFragmentManager()));
        // Runs after the adapter is set because setupWithViewPager rebuilds the tabs from the
        // adapter's getPageTitle. The text of the tabs added above is replaced by the titles from
        // the same array.
        mTab.setupWithViewPager(mViewPager);
    }

    class HomePagerFragmentAdapter extends FragmentPagerAdapter {

        /**
         * @param fm 子Fragment管理器
         */
        HomePagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Returns the number of titles, which keeps the number of pages equal to the number of
            // tabs.
            return mTabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            BaseMainFragment fragment;
            // Position 0 maps to the public repair page and position 1 to the personal repair
            // page; any other position gets a TemplateFragment.
            switch (position) {
                case 0:
                    fragment = PublicRepairHomeFragment.newInstance();
                    break;
                case 1:
                    fragment = PersonRepairHomeFragment.newInstance();
                    break;
                default:
                    fragment = TemplateFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle[position];
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LLog.__func__();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                // Closes only this fragment and returns to whatever screen opened it.
                pop();
                break;
            case R.id.close_tv:
                // 返回主页面
                popTo(MainFragment.class, false);
                break;
        }
    }
}
