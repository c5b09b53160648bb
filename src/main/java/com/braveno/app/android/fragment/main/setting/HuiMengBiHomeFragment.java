/*
 * Shows the user's HuiMengBi balance above a two-page tabbed pager of bill lists, plus buttons
 * that open two other screens. Views are bound in setUpView; onLazyInitView fills in the balance
 * and titles, then posts a delayed message. That message is handled on the handler's thread, where
 * it attaches the pager adapter and links the tab bar to it. onDestroyView drops any pending
 * message, so the adapter is never attached after the view is gone.
 */
package com.braveno.app.android.fragment.main.setting;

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
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.base.TemplateFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.ChongZhiKaFragment;
import com.braveno.app.android.fragment.main.home.chongzhi.YouHuiGouBiFragment;

/**
 * 慧盟币模块
 */
public class HuiMengBiHomeFragment extends BaseMainFragment{

    /**
     * Both the tab count and the pager page count come from this array, so adding a title also
     * needs a matching case in getItem.
     */
    private String[] mTabTitle = {"慧盟币账单", "货币账单"};
    private TabLayout mTab;
    private ViewPager mViewPager;
    private TextView huimengbiYuETV;
    private final int LOAD_DATA = -1;
    /**
     * Created with no Looper argument, so messages run on the thread that built the fragment; only
     * LOAD_DATA does anything.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA://加载数据
                    mViewPager.setAdapter(new HomePagerFragmentAdapter(getChildFragmentManager()));
                    // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle,
                    // replacing the tabs added in onLazyInitView.
                    mTab.setupWithViewPager(mViewPager);
                    break;
                default:
                    break;
            }
        }
    };

    public static HuiMengBiHomeFragment newInstance() {
        return new HuiMengBiHomeFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_huimengbi_home;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.back_iv,R.id.youhuigou_tv,R.id.chongzhika_tv);
        huimengbiYuETV = $(R.id.huimengbishuliang_tv);
        mTab = $(R.id.tab);
        mViewPager = $(R.id.viewPager);
        // With a limit equal to the page count (2), both bill pages stay alive while switching
        // tabs, so neither reloads when revisited.
        mViewPager.setOffscreenPageLimit(mTabTitle.length);
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The balance gets the counter word appended, so a balance of 12 is shown as "12个".
        huimengbiYuETV.setText(App.getInstances().getCurrentCustomenrHmcoinAccountBalance()+"个");
        // These tabs only show the titles during the 500 ms before the delayed LOAD_DATA message
        // sets up the pager.
        for (int i = 0; i < mTabTitle.length; i++){
            mTab.addTab(mTab.newTab().setText(mTabTitle[i]));
        }
        // The pager and its child fragments are created only after this 500 ms delay, not directly
        // in onLazyInitView.
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LLog.__func__();
        // Clears the delayed LOAD_DATA if the view is destroyed within 500 ms, so setAdapter never
        // runs against released views.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                pop();
                break;
            case R.id.youhuigou_tv:
                start(YouHuiGouBiFragment.newInstance(false));
                break;
            case R.id.chongzhika_tv:
                start(ChongZhiKaFragment.newInstance(false));
                break;
        }
    }

    /**
     * Maps pager positions to the two bill fragments; getCount limits positions to 0 and 1.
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
                    fragment = HMCoinBillFragment.newInstance();
                    break;
                case 1:
                    fragment = MoneyBillFragment.newInstance();
                    break;
                // Not reached while getCount returns mTabTitle.length, because the pager only
                // requests positions below that count.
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
