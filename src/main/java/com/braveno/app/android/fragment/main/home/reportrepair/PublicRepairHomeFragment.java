/*
 * Shows the public repair home screen as a scrollable tab strip over a pager, with one child
 * fragment per repair status. setUpView only looks up the tab strip and the pager, so it must have
 * run before onLazyInitView adds the tabs, attaches HomePagerFragmentAdapter and links the two
 * widgets. mTabTitle is the one source for the tab count, the page count and the page titles. A
 * click on the left icon posts a StartBrotherEvent so that the bulletin board is opened from
 * outside this fragment.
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
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.base.TemplateFragment;
import com.braveno.app.android.fragment.main.home.bulletinboard.BulletinboardFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：公共报修首页
 */

public class PublicRepairHomeFragment extends BaseMainFragment {
    /**
     * The length of this array sets the page count, the offscreen limit and the tab count, so
     * adding a title adds a page; getItem only maps positions 0 to 3 to real fragments.
     */
    private String [] mTabTitle   = {"待受理", "进行中", "已处理", "已完成"};

    public static PublicRepairHomeFragment newInstance() {
        return new PublicRepairHomeFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_public_repair_home;
    }

    private TabLayout mTab;
    private ViewPager mViewPager;

    @Override
    protected void setUpView() {
        mTab = $(R.id.tab);
        mViewPager = $(R.id.viewPager);

        // With the limit equal to the page count (4), every page stays alive once it has been
        // created, so switching tabs does not recreate or reload the child lists.
        mViewPager.setOffscreenPageLimit(mTabTitle.length);
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        for (int i = 0; i < mTabTitle.length; i++) {
            mTab.addTab(mTab.newTab().setText(mTabTitle[i]));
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
        // Linking rebuilds the tab strip from the adapter's page titles, which come from the same
        // mTabTitle array, so the labels match those added in the loop above.
        mTab.setupWithViewPager(mViewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LLog.__func__();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.left_iv:
                // The fragment is not pushed here; whoever listens for StartBrotherEvent on the
                // default bus starts it as a sibling screen.
                EventBus.getDefault().post(new StartBrotherEvent(BulletinboardFragment.newInstance()));
                break;
        }
    }

    /**
     * FragmentPagerAdapter keeps created pages in the child FragmentManager, so getItem runs only
     * the first time a position is needed, not on every swipe.
     */
    class HomePagerFragmentAdapter extends FragmentPagerAdapter {
        HomePagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseMainFragment mFragment;
            // The default label is listed first but still only catches positions outside 0 to 3,
            // because Java matches case labels regardless of their order.
            switch (position) {
                default:
                    mFragment = TemplateFragment.newInstance();
                    break;
                case 0:
                    mFragment = PublicRepairNotAcceptedFragment.newInstance();
                    break;
                case 1:
                    mFragment = PublicRepairMainTenanceFragment.newInstance();
                    break;
                case 2:
                    mFragment = PublicRepairProgressedFragment.newInstance();
                    break;
                case 3:
                    mFragment = PublicRepairCompletedFragment.newInstance();
                    break;
            }
            return mFragment;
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
