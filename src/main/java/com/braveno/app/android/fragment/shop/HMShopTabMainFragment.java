/*
 * Hosts a five-tab bottom-navigation shell in which each tab's root fragment is created once, all
 * are loaded together, and a tab switch only shows one and hides the other. Tabs 2 and 3 are gated
 * on a stored community id: when none is stored, a picker activity is opened and the bar is set
 * back to the current tab. EventBus subscribers let other screens start fragments from this host,
 * force a tab, or reselect tab 2 or 3. A back press pops when the activity back stack holds more
 * than one entry; otherwise two presses within WAIT_TIME finish the activity.
 */
package com.braveno.app.android.fragment.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.event.SetAvatarEvent;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartBrotherEventForresult;
import com.braveno.app.android.event.StartEventLocationCommunityPurchaseTrue;
import com.braveno.app.android.event.StartEventLocationPropertyTrue;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.fragment.shop.home.HMHomePageFragment;
import com.braveno.app.android.fragment.shop.home.HMMineCenterFragment;
import com.braveno.app.android.fragment.shop.home.HMShopHuiGouFragment;
import com.braveno.app.android.fragment.shop.home.HMShopSheQuGouFragment;
import com.braveno.app.android.fragment.shop.home.PropertyHousekeeperFragment;
import com.braveno.app.android.fragment.shop.home.huigou.BrandMuseumFragment;
import com.braveno.app.android.fragment.shop.home.huigou.DoorServiceFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMCommunityShopFragment;
import com.braveno.app.android.utils.SharedPrefsUtil;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HMShopTabMainFragment extends BaseMainFragment implements BottomNavigationBar.OnTabSelectedListener {

    /**
     * Each index is both a bottom-bar position and a slot in mFragments, so the addItem order in
     * setUpView must match the order the fragments are stored.
     */
    private final int  FIRST = 0;
    private final int SECOND = FIRST + 1;
    private final int THIRD = SECOND + 1;
    private final int FOUR = THIRD + 1;
    private final int FIVE = FOUR + 1;
    private final int REQ_MSG = 10;

    private BottomNavigationBar bottomNavigationBar;

    private final int TAB_COUNT = 5;
    /**
     * One root fragment per tab; onTabSelected indexes it directly with the bar position.
     */
    private final SupportFragment[] mFragments = new SupportFragment[TAB_COUNT];
    /**
     * These three fields are popped and set to null whenever the selected tab changes.
     */
    private  HMCommunityShopFragment hmCommunityShopFragment;//社区购
    private DoorServiceFragment doorServiceFragment;//上门服务

    private BrandMuseumFragment brandMuseumFragment;

    /**
     * Starts at 0 to match FIRST, the fragment shown by loadMultipleRootFragment.
     */
    private int mCurrentPosition = 0;

    public static HMShopTabMainFragment newInstance() {
        Bundle args = new Bundle();
        HMShopTabMainFragment fragment = new HMShopTabMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Unregistered in onDestroyView, so the subscribers below receive events only while the
        // view exists.
        EventBus.getDefault().register(this);
        // On a fresh create the five fragments are built and loaded with FIRST visible; after a
        // restore they are looked up by class so the array points at the restored instances.
        if (savedInstanceState == null) {
            mFragments[FIRST] = HMHomePageFragment.newInstance();
            mFragments[SECOND] = HMShopHuiGouFragment.newInstance();
            mFragments[THIRD] = PropertyHousekeeperFragment.newInstance();
            mFragments[FOUR] = HMShopSheQuGouFragment.newInstance();
            mFragments[FIVE] = HMMineCenterFragment.newInstance();

            loadMultipleRootFragment(R.id.fl_tab_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD],
                    mFragments[FOUR],
                    mFragments[FIVE]);
        } else {
            mFragments[FIRST] = findChildFragment(HMHomePageFragment.class);
            mFragments[SECOND] = findChildFragment(HMShopHuiGouFragment.class);
            mFragments[THIRD] = findChildFragment(PropertyHousekeeperFragment.class);
            mFragments[FOUR] = findChildFragment(HMShopSheQuGouFragment.class);
            mFragments[FIVE] = findChildFragment(HMMineCenterFragment.class);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_main;
    }

    @Override
    protected void setUpView() {
        bottomNavigationBar = (BottomNavigationBar) $(R.id.bottom_navigation_bar);
        bottomNavigationBar
            .addItem(new BottomNavigationItem(R.drawable.icon_home, "城市首页"))
            .addItem(new BottomNavigationItem(R.drawable.icon_shop, "慧购商城"))
            .addItem(new BottomNavigationItem(R.drawable.icon_property, "物业管家"))
            .addItem(new BottomNavigationItem(R.drawable.icon_farmers, "社区便利"))
            .addItem(new BottomNavigationItem(R.drawable.icon_me, "我的"))
            .setBackgroundStyle(1)
            .setMode(1)
                .setInActiveColor(R.color.monsoon)
                .setActiveColor(R.color.themeColor)
            .initialise();
        bottomNavigationBar.setTabSelectedListener(this);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // -1 is the value of Activity.RESULT_OK, so both branches react only to a successful
        // result.
        if (requestCode == REQ_MSG && resultCode == -1) {

        } else if (requestCode == 117 && resultCode == -1) {
            // 修改完头像返回刷新
            EventBus.getDefault().post(new SetAvatarEvent());
        }
    }

    @Override
    public void onTabSelected(int position) {
        // These defaults are read only for tabs 2 and 3; -1 means no community id has been stored.
        int selectCommunityId = -1;
        String select_city="";
        // Reselecting the current position does nothing, which also makes a repeat callback for
        // mCurrentPosition harmless.
        if (mCurrentPosition != position) {
            if (hmCommunityShopFragment != null){
                hmCommunityShopFragment.pop();
                hmCommunityShopFragment=null;
            }
            if (doorServiceFragment !=null){
                doorServiceFragment.pop();
                doorServiceFragment=null;
            }
            if (brandMuseumFragment != null){
                brandMuseumFragment.pop();
                brandMuseumFragment=null;
            }
          // With no stored id, the picker opens with mode 5, the bar goes back to mCurrentPosition
          // and the return skips the switch. For example, on tab 0 with id -1, tapping tab 2 opens
          // the picker and leaves mCurrentPosition at 0.
          if (position ==2){
              select_city = SharedPrefsUtil.getValue(_mActivity,"select_hm_city22","");
              selectCommunityId = SharedPrefsUtil.getValue(_mActivity,"select_community_purchase_id22",-1);
              if (selectCommunityId == -1) {

              ChoiceMallsActivity.startActivity(_mActivity,select_city,5);
              bottomNavigationBar.selectTab(mCurrentPosition);
              return;
              }
          }
            // Same gate as tab 2, but the picker is opened with mode 2.
            if (position ==3){
                select_city = SharedPrefsUtil.getValue(_mActivity,"select_hm_city22","");
                selectCommunityId = SharedPrefsUtil.getValue(_mActivity,"select_community_purchase_id22",-1);
                if (selectCommunityId == -1) {

                    ChoiceMallsActivity.startActivity(_mActivity,select_city,2);
                    bottomNavigationBar.selectTab(mCurrentPosition);
                    return;
                }
            }
            // The old index is passed before mCurrentPosition is updated, so the previous tab's
            // fragment is the one hidden.
            showHideFragment(mFragments[position], mFragments[mCurrentPosition]);
            mCurrentPosition = position;
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {
    }

    @Subscribe
    public void startBrother(StartBrotherEvent2 event) {
        // The target fragment is started from this host with the launch mode carried by the event.
        start(event.targetFragment, event.launchMode);
    }


    @Subscribe
    public void StartEventLocation(StartEventLocationCommunityPurchaseTrue startEventLocationCommunityPurchase) {//区域返回到社区购了
        Log.e("mettre",":社区购:回调");
        // Selecting tab 3 goes through the same community-id gate in onTabSelected.
        bottomNavigationBar.selectTab(3);
    }
    @Subscribe
    public void StartEventLocation2(StartEventLocationPropertyTrue startEventLocationCommunityPurchase) {//区域返回到物业服务了
        Log.e("mettre",":物业服务:回调");
        // Selecting tab 2 goes through the same community-id gate in onTabSelected.
        bottomNavigationBar.selectTab(2);
    }
    @Subscribe
    public void StartsetTabEvent(StartsetTabEvent startsetTabEvent) {
        // Negative values are ignored, so a sender can post a negative value to leave the tab
        // unchanged.
        if (startsetTabEvent.setTab>=0){
            bottomNavigationBar.selectTab(startsetTabEvent.setTab);
        }
    }

    @Subscribe
    public void startBrotherForResult(StartBrotherEventForresult event) {
        // The result of a fragment started here is delivered to onFragmentResult above.
        startForResult(event.targetFragment, event.reqCode);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        LLog.__func__();
    }

    @Override
    public boolean onBackPressedSupport() {
        // While more than one back-stack entry exists, back pops instead of starting the exit
        // sequence.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            // Because TOUCH_TIME starts at 0, the first press always lands in the toast branch.
            // For example, a first press at t shows the toast, a second at t+1500 ms is under 2000
            // and finishes, and one at t+2500 ms only restarts the window.
            if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
                stopAnimation();
                getActivity().finish();
            } else {
                TOUCH_TIME = System.currentTimeMillis();
                stopAnimation();
                ToastUtils.showShortToast("再按一次退出程序！");
            }
        }
        // Every branch returns true, so this fragment always consumes the back press.
        return true;
    }
    /**
     * TOUCH_TIME holds the time of the last press that showed the exit toast.
     */
    private long TOUCH_TIME = 0;
    private int count = 0;
    private static final long WAIT_TIME = 2000L;
    private void stopAnimation() {
        // Passing null removes every pending callback and message on the handler, and then any
        // running animation on dismiss_view is cancelled.
        getHandler().removeCallbacksAndMessages(null);
        if (getDismissView().getAnimation()!=null){
            getDismissView().getAnimation().cancel();
        }
    }
    protected View getDismissView() {
        return $(R.id.dismiss_view);
    }
}
