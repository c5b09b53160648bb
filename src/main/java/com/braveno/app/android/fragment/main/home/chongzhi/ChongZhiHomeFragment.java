/*
 * Hosts the YouHuiGouBiFragment and ChongZhiKaFragment pages in a ViewPager under a tab bar, with
 * a link to ChongZhiCenterFragment. Lazy init adds the tabs and posts LOAD_DATA after 500 ms.
 * mHandler then attaches the pager adapter and binds the tab bar to it. onDestroyView removes that
 * message if it has not yet run.
 */
package com.braveno.app.android.fragment.main.home.chongzhi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class ChongZhiHomeFragment extends BaseMainFragment {
    private TabLayout mTab;
    private ViewPager mViewPager;
    /**
     * Tab titles in page order; the array's length also sets the page count and the offscreen
     * limit.
     */
    private String[] mTabTitle = new String[]{"优惠购币", "充值卡"};
    
    public static ChongZhiHomeFragment newInstance() {
        return new ChongZhiHomeFragment();
    }
    
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_chongzhi_home;
    }
    
    @Override
    protected void setUpView() {
        $(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        initClickListener(R.id.chongzhi_center_tv);
        mTab = (TabLayout) $(R.id.tab);
        mViewPager = (ViewPager) $(R.id.viewPager);
        // With the limit equal to the page count of two, both pages stay created once built
        // instead of being recreated on swipe.
        mViewPager.setOffscreenPageLimit(mTabTitle.length);
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
    }
    
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        for (int i = 0; i < mTabTitle.length; i++) {
            // These tabs are shown only until LOAD_DATA; setupWithViewPager then clears them and
            // rebuilds tabs from the adapter's page titles.
            mTab.addTab(mTab.newTab().setText(mTabTitle[i]));
        }
        
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        break;
                    case 1:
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
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);
    }
    
    /**
     * Maps page 0 to YouHuiGouBiFragment and page 1 to ChongZhiKaFragment, both created with true;
     * FragmentPagerAdapter calls getItem only for pages its fragment manager does not already
     * hold.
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
                    fragment = YouHuiGouBiFragment.newInstance(true);
                    break;
                case 1:
                    fragment = ChongZhiKaFragment.newInstance(true);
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
    
    /******************************** Handler ***********************************/
    private final int LOAD_DATA = -1;
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LLog.__func__();
        // Drops a pending LOAD_DATA so the adapter is not attached to a pager whose view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    // Uses the child fragment manager because the pages are nested inside this
                    // fragment.
                    mViewPager.setAdapter(new HomePagerFragmentAdapter(getChildFragmentManager()));
                    // Must follow setAdapter so the tabs are built from the adapter's titles.
                    mTab.setupWithViewPager(mViewPager);
                    break;
            }
        }
    };
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.chongzhi_center_tv:
                start(ChongZhiCenterFragment.newInstance());
                break;
            case R.id.left_iv:
                // Posts the event carrying a new BulletinboardFragment instead of starting it
                // here; whichever subscriber receives StartBrotherEvent does the start.
                EventBus.getDefault().post(new StartBrotherEvent(BulletinboardFragment.newInstance()));
                break;
        }
    }
}
