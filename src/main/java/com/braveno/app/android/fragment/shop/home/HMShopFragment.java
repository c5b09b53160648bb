/*
 * Hosts two shop pages under a two-segment tab bar and switches between them by showing one and
 * hiding the other. It also handles three EventBus events. StartBrotherEvent9 pops back to
 * HMShopTabMainFragment. StartBrotherEvent8 starts a fragment on this fragment's own stack.
 * StartEventPaySuccess opens the order detail or the order list. The hasBack argument controls the
 * title's back button and is passed to both child pages. It also decides whether post-payment
 * navigation goes through StartBrotherEvent8, handled here, or StartBrotherEvent2.
 */
package com.braveno.app.android.fragment.shop.home;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.braveno.app.android.R;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartBrotherEvent8;
import com.braveno.app.android.event.StartBrotherEvent9;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.HMShopTabMainFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyOrderFragment;
import com.braveno.app.android.fragment.shop.home.huigou.OrderDetailFragment;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HMShopFragment extends BaseMainFragment {
    private SegmentTabLayout tableLayout;
    /**
     * Read from the arguments in setUpView and used later in onLazyInitView and the payment
     * handler, so setUpView must run before either of them.
     */
    private Boolean hasBack;

    /**
     * Index of the visible child in mFragments, starting at 0 to match the first tab and the page
     * that loadMultipleRootFragment shows first.
     */
    private int mCurrentPosition = 0;
    /**
     * Tab titles in the same order as mFragments; a tab position is used directly as a list index.
     */
    private String[] mTitles = {"慧购商城", "社区购"};
    private ArrayList<SupportFragment> mFragments;


    /**
     * @param hasBack 标题栏是否显示返回
     * @return 购物车
     */
    public static HMShopFragment newInstance(boolean hasBack) {
        HMShopFragment fragment = new HMShopFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasBack", hasBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_shop_hm;
    }

    @Override
    protected void setUpView() {
        hasBack = getArguments().getBoolean("hasBack");
        setTitle("购物车", hasBack);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        EventBus.getDefault().register(this);
        tableLayout = $(R.id.tableLayout);
        mFragments = new ArrayList<>();
        mFragments.add(HMMALLShop.newInstance(hasBack));
        mFragments.add(HMCommunityShop.newInstance(hasBack));

        // Adds both children to the container and shows the one at index 0, leaving the other
        // hidden until its tab is selected.
        loadMultipleRootFragment(R.id.fl_tab_container, 0, mFragments.get(0), mFragments.get(1));

        initTableLayout();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * 返回HMShopTabMainFragment
     *
     * @param startBrotherEvent9
     */
    @Subscribe
    public void StartEventLocation(StartBrotherEvent9 startBrotherEvent9) {
        popTo(HMShopTabMainFragment.class, false);
    }

    /**
     * 打开目标页面
     *
     * @param event
     */
    @Subscribe
    public void StartEventLocation8(StartBrotherEvent8 event) {
        // Skips a fragment that is already added, so a repeated event with the same instance does
        // not start it twice.
        if (!event.targetFragment.isAdded()) {
            start(event.targetFragment);
        }
    }

    /**
     * 支付成功后跳转订单页面
     *
     * @param payEvent
     */
    @Subscribe
    public void StartEventPaySuccess(StartEventPaySuccess payEvent) {
        // Only startMove value 2 is handled, and a null or empty id list does nothing. A single id
        // opens its detail page; for example, orderId [17] opens OrderDetailFragment with "17".
        // Two or more ids open the full order list at index 0.
        if (payEvent.startMove == 2) {
            if (payEvent.orderId != null && payEvent.orderId.size() > 0) {
                if (payEvent.orderId.size() == 1) {
                    if (hasBack) {
                        EventBus.getDefault().post(new StartBrotherEvent8(OrderDetailFragment.newInstance(String.valueOf(payEvent.orderId.get(0)))));
                    } else {
                        EventBus.getDefault().post(new StartBrotherEvent2(OrderDetailFragment.newInstance(String.valueOf(payEvent.orderId.get(0)))));
                    }
                } else {
                    if (hasBack) {
                        EventBus.getDefault().post(new StartBrotherEvent8(HMMyOrderFragment.newInstance(0)));
                    } else {
                        EventBus.getDefault().post(new StartBrotherEvent2(HMMyOrderFragment.newInstance(0)));
                    }
                }
            }
        }
    }

    /**
     * 初始化导航
     */
    private void initTableLayout() {
        tableLayout.setTabData(mTitles);
        tableLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting the current tab again does nothing. Otherwise the new page is shown,
                // the previous one is hidden, and the index is updated afterwards so the hide call
                // still points at the old page.
                if (mCurrentPosition != position) {
                    showHideFragment(mFragments.get(position), mFragments.get(mCurrentPosition));
                    mCurrentPosition = position;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }
}
