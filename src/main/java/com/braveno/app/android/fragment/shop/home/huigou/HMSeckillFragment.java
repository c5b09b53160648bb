/*
 * Shows promotion time slots as tabbed pages. onLazyInitView requests the slot list through
 * HttpMethods5, choosing the promotion kind from the title argument. A non-empty reply builds one
 * IndexSeckillFragment per slot; these pages are held in mFragments and paged by MyPagerAdapter,
 * with SlidingTabLayout tabs named after each slot's start time. While its view exists, the
 * fragment listens on the default EventBus and starts the fragment carried by any
 * StartBrotherEvent7.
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
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.PromotionTimeResponse;
import com.braveno.app.android.event.StartBrotherEvent7;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class HMSeckillFragment extends BaseMainFragment {

    private ViewPager viewPager;
    private MyPagerAdapter mAdapter;
    private SlidingTabLayout tabLayout;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Used as the screen title, compared in PromotionRefresh to choose the request kind, and
     * passed to every page.
     */
    private String title; //标题名字
    /**
     * Holds the slot list from the latest reply. MyPagerAdapter reads tab titles from it by
     * position, so it must stay aligned with mFragments.
     */
    private List<PromotionTimeResponse.SeckillTimeBean> seckillTime;
    private SubscriberOnNextListener getStraightDownOnNext;
    private Subscriber<HttpResult3> subscriber;

    public static HMSeckillFragment newInstance(String title) {
        HMSeckillFragment fragment = new HMSeckillFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_seckill;
    }

    @Override
    protected void setUpView() {
        // This registration is paired with the unregister in onDestroyView, so events reach this
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        title = getArguments().getString("title");
        initLoadView(false);
        setTitle(title, true);

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState); //第一次进入的地方
        tabLayout = $(R.id.tabLayout);
        viewPager = $(R.id.viewPager);
        seckillTime = new ArrayList<>();
        PromotionRefresh();
    }


    @Subscribe
    public void StartBrotherEvent6(StartBrotherEvent7 event) {
        // start pushes the event's target fragment from this fragment, so it opens over the tabbed
        // screen.
        start(event.targetFragment);
    }


    /**
     * 秒杀，促销的时间
     */
    private void PromotionRefresh() {
        getStraightDownOnNext = new SubscriberOnNextListener<PromotionTimeResponse>() {
            @Override
            public void onNext(PromotionTimeResponse promotionTimeResponse) {
                seckillTime = promotionTimeResponse.getSeckillTime();
                // A null or empty slot list shows a centered toast and builds no pages.
                if (promotionTimeResponse.getSeckillTime() == null || promotionTimeResponse.getSeckillTime().size() == 0) {
                    ToastUtils.showCenterToast("暂无促销活动", 200);
                } else {
                    initView();
                }

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                // A timeout or connection failure shows a reconnect view, and its action reruns
                // the whole request.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        PromotionRefresh();
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        PromotionRefresh();
                    }
                }, false);
            }

            @Override
            public void onCompleted() {
                hasDate();

            }
        };
        subscriber = new ProgressSubscriber<>(getStraightDownOnNext, _mActivity);
        // Only the exact title literal checked here asks for SECKILL. Any other title, including
        // null, asks for PRICE_CUT.
        HttpMethods5.getInstance().getPromotionTimeListInfo(subscriber, "秒杀专场".equals(title) ? "SECKILL" : "PRICE_CUT");
    }

    private void initView() {
        // Pages are appended to mFragments in slot order, matching the indexes of seckillTime.
        for (PromotionTimeResponse.SeckillTimeBean p : seckillTime) {
            mFragments.add(IndexSeckillFragment.newInstance(p, title));
        }
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        // The offscreen limit equals the slot count, so every page stays created once it has been
        // built.
        viewPager.setOffscreenPageLimit(seckillTime.size());
        viewPager.setAdapter(mAdapter);
        tabLayout.setViewPager(viewPager);
    }


    private class MyPagerAdapter extends FragmentPagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab text is the slot's start time passed through TimeUtils.timeDelYear.
            return TimeUtils.timeDelYear(seckillTime.get(position).getStartTime());
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}
