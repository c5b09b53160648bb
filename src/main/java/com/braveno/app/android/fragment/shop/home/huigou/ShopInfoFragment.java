/*
 * Shows one shop's header (name, logo, follower count, discount rules) above a two-tab pager, for
 * the supplier id passed to newInstance. onLazyInitView registers on EventBus, binds the views and
 * requests the shop details. The header, the follow state and the pager are set up only when that
 * response arrives: the shop-home tab gets the response's product list, and the second tab gets a
 * goods list for the same supplier. A follow tap sends the opposite of the stored attention flag
 * in a second request and adjusts the shown count locally. StartBrotherEvent5 posts, from child
 * pages or the search button, become start() calls; onDestroy unregisters and cancels the details
 * request.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entity.TabEntity;
import com.braveno.app.android.entityM.ShopDetailResponse;
import com.braveno.app.android.event.StartBrotherEvent5;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 店铺信息
 */

public class ShopInfoFragment extends BaseMainFragment {

    private CommonTabLayout tableLayout;
    private ViewPager mViewPager;
    private TextView shop_name;
    private TextView choice_follow;
    private LinearLayout store_discount_linearLayout;
    private LinearLayout postage_linearLayout;
    private TextView store_postage;
    private LinearLayout full_cut_LinearLayout;
    private TextView store_fullCat;
    private ImageView shop_picture;

    private ArrayList<Fragment> mFragments;
    private ArrayList<CustomTabEntity> mTabEntities;
    /**
     * mTitles, selectedIcon and unSelectedIcon are parallel arrays indexed by tab position, and
     * they must match mFragments in length and order: shop home first, all goods second.
     */
    private String[] mTitles = {"店铺首页", "全部宝贝"};
    private int[] selectedIcon = {R.drawable.shop_icon1, R.drawable.all_good_icon1};
    private int[] unSelectedIcon = {R.drawable.shop_icon2, R.drawable.all_good_icon2};
    private SubscriberOnNextListener getSupplierInfoNext, getAttentionShopNext;
    /**
     * Only the shop-details subscriber is stored, so onDestroy can cancel it; the follow request's
     * subscriber is not kept.
     */
    private Subscriber subscriber;
    /**
     * Boxed, so it stays null until shop details load, which lets onClick tell "not loaded" apart
     * from "not following".
     */
    private Boolean attention;
    private List<ShopDetailResponse.SkuProductBean> skuProduct;
    private int supplierId;//店铺Id
    /**
     * Local copy of the server's follower count; follow and unfollow change it by one without
     * fetching the details again.
     */
    private int degree;//关注热度
    private TextView attention_degree;

    public static ShopInfoFragment newInstance(int supplierId) {
        ShopInfoFragment fragment = new ShopInfoFragment();
        Bundle args = new Bundle();
        args.putInt("supplierId", supplierId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_shop_info2;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        initClickListener(R.id.back_icon, R.id.choice_follow, R.id.search_LinearLayout);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Registering here lets events posted by the pager's child pages and the search button
        // reach StartBrotherEvent5; onDestroy undoes it.
        EventBus.getDefault().register(this);
        super.onLazyInitView(savedInstanceState);
        // Bundle.getInt returns 0 when the key is absent.
        supplierId = getArguments().getInt("supplierId");
        tableLayout = (CommonTabLayout) $(R.id.tabLayout);
        mViewPager = (ViewPager) $(R.id.viewPager);
        shop_name = (TextView) $(R.id.shop_name);
        attention_degree = (TextView) $(R.id.attention_degree);
        choice_follow = (TextView) $(R.id.choice_follow);
        store_discount_linearLayout = (LinearLayout) $(R.id.store_discount_linearLayout);//店铺优惠
        postage_linearLayout = (LinearLayout) $(R.id.postage_linearLayout);//满额免邮
        store_postage = (TextView) $(R.id.store_postage);
        full_cut_LinearLayout = (LinearLayout) $(R.id.full_cut_LinearLayout);
        store_fullCat = (TextView) $(R.id.store_fullCat);
        shop_picture = (ImageView) $(R.id.shop_picture);
        skuProduct = new ArrayList<>();
        getFollowCartInfo(supplierId);//获取店铺信息
    }


    @Subscribe
    public void StartBrotherEvent5(StartBrotherEvent5 event) {
        // Hands the posted fragment to start(), so pages nested in the pager navigate through this
        // fragment.
        start(event.targetFragment);
    }

    /**
     * The discount block is shown if there is a positive free-shipping threshold or at least one
     * full-cut rule, and each text row is filled only when its own condition holds. If only one
     * condition holds, the other row's TextView keeps whatever text the layout gave it.
     */
    private void ShopDetailsInfo(ShopDetailResponse response) {
        shop_name.setText(response.getShopName());
        MyImageLoader.getInstance().displayImage(_mActivity, response.getShopLogoUrl(), shop_picture, R.drawable.default300);
        degree = response.getDegree();
        attention_degree.setText(degree + "");
        attention = response.isAttention();
        followBtn(response.isAttention());
        if (response.getFreeShippingVolume() > 0 || (response.getFullCat() != null && response.getFullCat().size() > 0)) {
            if (response.getFreeShippingVolume() > 0) {
                // For example, a threshold of 99 produces "满99包邮".
                store_postage.setText("满" + response.getFreeShippingVolume() + "包邮");
            }
            if (response.getFullCat() != null && response.getFullCat().size() > 0) {
                String discountText = "";
                for (ShopDetailResponse.FullCatBean bean : response.getFullCat()) {
                    // Each rule appends "满{full}减{cat},", so the rules (100,10) and (200,30) build
                    // "满100减10,满200减30,".
                    discountText = discountText + "满" + bean.getFull() + "减" + bean.getCat() + ",";
                }
                // The size guard ensures at least one rule, so the string ends in a comma and
                // dropping the last character removes just that comma.
                discountText = discountText.substring(0, discountText.length() - 1);
                store_fullCat.setText(discountText);
            }
            store_discount_linearLayout.setVisibility(View.VISIBLE);
        } else {
            store_discount_linearLayout.setVisibility(View.GONE);
        }
    }

    private void LoadFragment(ShopDetailResponse response) {
        skuProduct = response.getSkuProduct();
        mFragments = new ArrayList<>();
        // The list travels through ShopHomeFragment's arguments Bundle, so the list returned by
        // getSkuProduct must be Serializable.
        mFragments.add(ShopHomeFragment.newInstance(skuProduct));
        mFragments.add(ShopGoodListFragment.newInstance(supplierId, ""));
        mTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], selectedIcon[i], unSelectedIcon[i]));
        }
        // A limit of 2 keeps both pages of this two-page pager alive instead of recreating them on
        // swipe.
        mViewPager.setOffscreenPageLimit(2);
        // getChildFragmentManager is needed because the pages are nested inside this fragment.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tl_2();
    }

    //获取店铺信息
    private void getFollowCartInfo(int supplierId) {
        // A non-null response fills the header before the pager is built, so attention and degree
        // are set by the time the follow button is usable. A null response shows the empty state,
        // onError shows the error state, and the timeout and connection callbacks do nothing.
        getSupplierInfoNext = new SubscriberOnNextListener<ShopDetailResponse>() {
            @Override
            public void onNext(ShopDetailResponse response) {
                if (response != null) {
                    hasDate();
                    ShopDetailsInfo(response);
                    LoadFragment(response);
                } else {
                    LoadEmpty("数据加载出错", "稍后请重试");
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                LoadError();
            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };
        // Stored in the field so onDestroy can unsubscribe it if the response is still pending.
        subscriber = new ProgressSubscriber<ShopDetailResponse>(getSupplierInfoNext, _mActivity, false);
        HttpMethods5.getInstance().getSupplierInfo(subscriber, String.valueOf(supplierId));
    }

    //关注
    private void getFollowShopInfo(int supplierId, boolean follow) {
        // follow is the requested new state, captured by the listener, which uses it to update
        // attention, the button and the count.
        getAttentionShopNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                // The image toast is shown only when following, not when unfollowing.
                if (follow) {
                    ToastUtils.imageToastShow2(_mActivity);
                }
                attention = follow;
                followBtn(follow);
                if (follow) {
                    // For example, a count of 10 becomes 11 after following, or 9 after
                    // unfollowing.
                    degree++;
                } else {
                    degree--;
                }
                attention_degree.setText(degree + "");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                // Redraws the button for the state before the request; attention and degree keep
                // their old values because only onNext changes them.
                followBtn(follow ? false : true);
            }

            @Override
            public void onSocketTimeout() {
                // Timeouts and connection failures only show a centered failure toast; they do not
                // redraw the button.
                ToastUtils.showCenterToast("店铺关注失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("店铺关注失败", 200);
            }
        };
        // This subscriber is created inline, so it is not cancelled in onDestroy.
        HttpMethods5.getInstance().getFollowShopInfo(new ProgressSubscriber<HttpResult3>(getAttentionShopNext, _mActivity), String.valueOf(supplierId), follow);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // mFragments is set in LoadFragment before this adapter is created, so it is never
            // null while the adapter is in use.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The title comes from the same index as the page in mFragments.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }



    /**
     * Wires the tabs and the pager both ways: selecting a tab moves the pager, and swiping the
     * pager moves the selected tab.
     */
    private void tl_2() {
        tableLayout.setTabData(mTabEntities);
        tableLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
                if (position == 0) {
                    tableLayout.showMsg(0, 21);
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tableLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Always opens on the first page, the shop home.
        mViewPager.setCurrentItem(0);
    }


    /**
     * Followed shows primary-dark text on white; not followed shows white text on primary-dark.
     */
    private void followBtn(Boolean type) {
        choice_follow.setText(type ? "√已关注" : "关注");
        choice_follow.setTextColor(type ? getResources().getColor(R.color.colorPrimaryDark) : getResources().getColor(R.color.white));
        choice_follow.setBackgroundColor(type ? getResources().getColor(R.color.white) : getResources().getColor(R.color.colorPrimaryDark));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back_icon:
                pop();
                break;
            //关注
            case R.id.choice_follow:
                // loginCheck runs first; when the user is logged out it opens LoginActivity and
                // returns false, so no follow request is sent.
                if (loginCheck() && attention != null) {
                    // attention is set only after shop info loads. A click before then is
                    // ignored.
                    getFollowShopInfo(supplierId, attention ? false : true);
                }
                break;
            //店铺搜索
            case R.id.search_LinearLayout:
                // Posted rather than started directly, so StartBrotherEvent5 above handles it like
                // any child-page navigation.
                EventBus.getDefault().post(new StartBrotherEvent5(HMSearchFragment.newInstance(false, false,"")));
                break;

            default:
                break;
        }
    }


    /**
     * Returns true only when App reports a logged-in user; otherwise it launches LoginActivity as
     * a side effect and returns false.
     */
    public Boolean loginCheck() {
        Boolean type = false;
        if (!App.getInstances().getLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            type = true;
        }
        return type;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onLazyInitView, so a destroyed fragment no longer
        // receives navigation events.
        EventBus.getDefault().unregister(this);
        if (subscriber != null) {
            if (!subscriber.isUnsubscribed()) {
                // Cancels a details request that is still pending, so its callbacks do not touch
                // this fragment's views after it is destroyed.
                subscriber.unsubscribe();
            }
        }
    }
}
