/*
 * Shows the user's orders in a swipeable tab pager, opening on the page given by the tab argument.
 * Child pages post StartBrotherEvent3, which this fragment receives and turns into start, so
 * detail pages open on this fragment's stack.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.braveno.app.android.R;
import com.braveno.app.android.event.StartBrotherEvent3;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的订单：按状态分页，tab 为打开时显示的页
 */
public class HMMyOrderFragment extends BaseMainFragment {

    /**
     * Titles follow pager positions. The adapter maps positions 1 and 2 to dedicated fragments,
     * and positions 0, 3 and 4 to AllOrderFragment with a status filter.
     */
    private String[] mTabTitle = {"全部", "待付款", "已发货", "待发货", "已完成"};

    public static HMMyOrderFragment newInstance(int tab) {
        HMMyOrderFragment fragment = new HMMyOrderFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hm_my_order;
    }

    @Override
    protected void setUpView() {
        setTitle("我的订单", true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // 各页通过 StartBrotherEvent3 让本页面打开订单详情、物流、售后等页面
        EventBus.getDefault().register(this);
        ViewPager viewPager = $(R.id.viewPager);
        // The limit equals the tab count, so all five pages stay alive once created and are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(mTabTitle.length);
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // Set before the tab layout is bound, so the tabs start on the chosen page. A missing tab
        // value reads as 0 and opens the all-orders page.
        viewPager.setCurrentItem(getArguments().getInt("tab"));
        ((SlidingTabLayout) $(R.id.tabLayout)).setViewPager(viewPager);
    }

    @Subscribe
    public void startBrother(StartBrotherEvent3 event) {
        start(event.targetFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0, and any position not listed, falls to the default: an AllOrderFragment
            // with an empty status.
            switch (position) {
                case 1:
                    return SecondOrderFragment.newInstance();
                case 2:
                    return FourthOrderFragment.newInstance();
                case 3:
                    return AllOrderFragment.newInstance("WAIT_SEND");
                case 4:
                    return AllOrderFragment.newInstance("SUCCESS");
                default:
                    return AllOrderFragment.newInstance("");
            }
        }

        @Override
        public int getCount() {
            return mTabTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle[position];
        }
    }
}
