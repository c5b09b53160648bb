/*
 * Builds the repair home screen as a scrollable TabLayout linked to a ViewPager, with one child
 * page per entry in mTabTitle. setUpView finds the two views and sets how many pages stay alive.
 * onLazyInitView adds the tabs, attaches the pager adapter on the child fragment manager and links
 * the tabs to the pager. The adapter maps positions 0 to 3 to four order-list fragments. A click
 * on the left icon posts an event that opens the bulletin board.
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
 * 报修主页
 */
public class PersonRepairHomeFragment extends BaseMainFragment {
    private TabLayout mTab;
    private ViewPager mViewPager;

    /**
     * Page titles in tab order. Their count sets the offscreen limit, the adapter's page count and
     * the page titles, so a new title also needs a matching case in getItem.
     */
    private String[] mTabTitle = {"待受理","进行中","已处理","已完成"}  ;

    public static PersonRepairHomeFragment newInstance() {
        return new PersonRepairHomeFragment();
    }

    // 返回一个用于显示界面的布局id
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_person_repair_home;
    }

    // 初始化view的各种事件
    @Override
    protected void setUpView() {
        mTab = $(R.id.tab);
        mViewPager = $(R.id.viewPager);

        // A limit equal to the page count keeps all four page fragments attached while the user
        // swipes, so none is torn down and rebuilt when its tab is left.
        mViewPager.setOffscreenPageLimit(mTabTitle.length);

        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // setupWithViewPager further down rebuilds the tab strip from the adapter's getPageTitle
        // values, so the visible titles end up coming from the adapter as well.
        for (int i = 0, size = mTabTitle.length; i < size; i++) {
            // 给TabLayout添加数据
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

        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        mViewPager.setAdapter(new HomePagerFragmentAdapter(getChildFragmentManager()));

        // 将TabLayout与ViewPager建立关联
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
        switch (v.getId()) {
            case R.id.left_iv:
                // This fragment does not navigate itself; whichever subscriber receives the
                // StartBrotherEvent on the default bus opens the bulletin board.
                EventBus.getDefault().post(new StartBrotherEvent(BulletinboardFragment.newInstance()));
                break;
            default:
                break;
        }
    }

    class HomePagerFragmentAdapter extends FragmentPagerAdapter {

        HomePagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment stored for the
            // position. Position 1 gives the maintenance list, whose query uses the same status
            // text as mTabTitle[1]. getCount never goes past 3, so the default branch is only a
            // fallback.
            BaseMainFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = PersonRepairNotAcceptedFragment.newInstance();
                    break;
                case 1:
                    fragment = PersonRepairMainTenanceFragment.newInstance();
                    break;
                case 2:
                    fragment = PersonRepairProgressedFragment.newInstance();
                    break;
                case 3:
                    fragment = PersonRepairCompletedFragment.newInstance();
                    break;
                default:
                    fragment = TemplateFragment.newInstance();
                    break;
            }
            return fragment;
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
