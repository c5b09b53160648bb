/*
 * Hosts seven order-list pages behind a tab bar, one per order status, with a back button that
 * pops this fragment. setUpView finds the views and sets the pager to keep every page alive.
 * onLazyInitView then attaches HomePagerFragmentAdapter, whose getItem and getPageTitle both
 * follow the order of mTabTitle, and links the tabs to the pager.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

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

public class XiaoFeiHomeFragment extends BaseMainFragment {

    private TabLayout mTab;
    private ViewPager mViewPager;

    /**
     * Order sets tab positions and must match the getItem switch; getCount uses this length.
     */
    private String[] mTabTitle = {"待付款", "待发货", "已发货", "退款中", "全部", "已取消", "已完成"};

    public static XiaoFeiHomeFragment newInstance() {
        return new XiaoFeiHomeFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_xiaofei_home;
    }

    @Override
    protected void setUpView() {
        mTab = $(R.id.tab);
        mViewPager = $(R.id.viewPager);
        // An offscreen limit equal to the tab count keeps all seven pages attached once created,
        // so switching tabs does not detach them.
        mViewPager.setOffscreenPageLimit(mTabTitle.length);
        // Fixed mode shows all seven tabs at once instead of letting the bar scroll.
        mTab.setTabMode(TabLayout.MODE_FIXED);

        $(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // setupWithViewPager below rebuilds the tabs from the adapter's getPageTitle, so the
        // visible titles come from mTabTitle in either case.
        for (int i = 0; i < mTabTitle.length; i++) {
            TabLayout.Tab tab = mTab.newTab().setText(mTabTitle[i]);
            mTab.addTab(tab);
        }

        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The child fragment manager ties the pages to this fragment. The adapter is set before
        // setupWithViewPager so the tabs can be filled from it.
        mViewPager.setAdapter(new HomePagerFragmentAdapter(getChildFragmentManager()));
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
                // Posts an event carrying a new BulletinboardFragment on the default EventBus
                // instead of starting that fragment directly.
                EventBus.getDefault().post(new StartBrotherEvent(BulletinboardFragment.newInstance()));
                break;
            default:
                break;
        }
    }

    /**
     * Creates each page on demand; FragmentPagerAdapter calls getItem only when no fragment is
     * already stored for that position.
     */
    class HomePagerFragmentAdapter extends FragmentPagerAdapter {

        HomePagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseMainFragment fragment;
            switch (position) {
                case 0:
                    fragment = OrderWaitPayFragment.newInstance();
                    break;
                case 1:
                    fragment = OrderWaitSendFragment.newInstance();
                    break;
                case 2:
                    fragment = OrderSendedFragment.newInstance();
                    break;
                case 3:
                    fragment = OrderRefundingFragment.newInstance();
                    break;
                case 4:
                    fragment = OrderWithAllStatusFragment.newInstance();
                    break;
                case 5:
                    fragment = OrderCancleFragment.newInstance();
                    break;
                case 6:
                    fragment = OrderSuccessFragment.newInstance();
                    break;
                // getCount returns seven, so positions stay within 0 to 6 and this branch is
                // reached only if mTabTitle grows beyond the cases above.
                default:
                    fragment = TemplateFragment.newInstance();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles use the same index as getItem, so position 0 pairs 待付款 with
            // OrderWaitPayFragment.
            return mTabTitle[position];
        }
    }

}
