/*
 * Shows the user's nickname and avatar on a personal-centre page and opens sub-pages when its rows
 * are tapped. onLazyInitView binds the views and either shows the login button or loads the
 * profile through getCache. getCache reads a cached UserInfo keyed by "nickName" plus the current
 * token, and calls GetUserInfo on a miss. GetUserInfo is also reached by pull-to-refresh and by a
 * StartEventLogin event. The server reply is kept only when its authorities include
 * ROLE_APP_CUSTOMER; otherwise the cache entry is removed and the activity is replaced by
 * LoginActivity. Row taps post StartBrotherEvent2 with the target fragment, and most of them check
 * login first.
 */
package com.braveno.app.android.fragment.shop.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.customerService.HMApplyAfterSaleRightFragment;
import com.braveno.app.android.fragment.shop.home.huigou.AddressListFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMCurrencyFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMInformationFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyFollowFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyOrderFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMMyTracksFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSettingFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HMMineCenterFragment extends BaseMainFragment {
    private RefreshLayout refreshLayout;
    private ImageView icon_img;
    private TextView nice_name;
    private TextView nice_name_line;
    private TextView login_btn;

    //缓存数据
    private static final String CACHINGDATA = "nickName";
    /**
     * Last profile loaded from cache or server; null until one is loaded, and reset to null when
     * the server reports an error.
     */
    private UserInfo userInfo;
    /**
     * Reassigned on every GetUserInfo call, so it always refers to the listener of the latest
     * request.
     */
    private SubscriberOnNextListener getNickNameNext;

    public static HMMineCenterFragment newInstance() {
        return new HMMineCenterFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_mine_center;
    }

    @Override
    protected void setUpView() {
        // Every id listed here must also have a case in onClick, or the tap does nothing.
        initClickListener(R.id.lin_setting, R.id.rel_footprint_icon, R.id.see_order, R.id.rel_follow_setting,
                R.id.rel_hm_currency_setting, R.id.address_line, R.id.information_linearLayout,
                R.id.order1_btn, R.id.order2_btn, R.id.order3_btn, R.id.order4_btn, R.id.order5_btn);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Acts only when App's user-refresh flag is set. The logged-out branch returns before the
        // flag is cleared, so the logged-out layout is reapplied on each visit until a logged-in
        // visit resets the flag. This uses refreshLayout, which is bound in setRefresh from
        // onLazyInitView.
        if (App.getInstances().getUserRefresh()) {
            if (!App.getInstances().getLogin()) {
                login_btn.setVisibility(View.VISIBLE);
                nice_name.setVisibility(View.GONE);
                nice_name_line.setVisibility(View.GONE);
                icon_img.setImageResource(R.drawable.icon_head2);
                refreshLayout.setEnableRefresh(false);
                return;
            }
            // A logged-in visit re-enables pull-to-refresh and reloads the profile, from cache
            // when an entry exists for the current token.
            refreshLayout.setEnableRefresh(true);
            getCache();
        }
        App.getInstances().setUserRefresh(false);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registers for StartEventLogin. The registration is dropped again in onDestroyView().
        EventBus.getDefault().register(this);
        icon_img = $(R.id.icon_img);
        nice_name = $(R.id.nice_name);
        nice_name_line = $(R.id.nice_name_line);
        login_btn = $(R.id.login_btn);

        // Logged-out users see only the login button; logged-in users get the cached or fetched
        // profile.
        if (!App.getInstances().getLogin()) {
            login_btn.setVisibility(View.VISIBLE);
            nice_name.setVisibility(View.GONE);
            nice_name_line.setVisibility(View.GONE);
        } else {
            getCache();
        }
        // Must run after the views above are bound, because a refresh calls GetUserInfo, which
        // touches them.
        setRefresh();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    private void setRefresh() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        // Pull-to-refresh is enabled only while logged in, so a logged-out user cannot trigger a
        // profile request.
        if (!App.getInstances().getLogin()) {
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableRefresh(true);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                GetUserInfo();
            }
        });
    }

    @Subscribe
    public void StartEventLogin(StartEventLogin login) {
        GetUserInfo();
    }

    private void GetUserInfo() {
        // Switches to the logged-in layout before the request is sent, so the nickname area is
        // already visible when the reply arrives.
        login_btn.setVisibility(View.GONE);
        nice_name.setVisibility(View.VISIBLE);
        nice_name_line.setVisibility(View.VISIBLE);
        getNickNameNext = new SubscriberOnNextListener<UserInfo>() {
            @Override
            public void onNext(UserInfo response) {
                // A non-empty error string means the request failed on the server side, so the
                // stale cached profile for this token is deleted.
                if (!StringUtils.isEmpty(response.getError())) {
                    userInfo = null;
                    removeCache();
                } else {
                    // Requires a non-null, non-empty authority list containing the customer role;
                    // any other reply logs the user out of this screen.
                    if (response.getAuthorities() != null && response.getAuthorities().size() > 0 && isAppCustomer(response.getAuthorities())) {
                        setAcache(response);
                    } else {
                        removeCache();
                        ToastUtils.showCenterToast("此用户无权登录系统，请联系管理员进行授权", 200);
                        // Starts LoginActivity and finishes the hosting activity, so the user
                        // cannot return here with the back button.
                        _mActivity.startActivity(new Intent(_mActivity, LoginActivity.class));
                        _mActivity.finish();
                    }
                }
            }

            @Override
            public void onCompleted() {
                // Each terminal callback calls finishRefresh with a 10 ms delay, so the
                // pull-to-refresh header closes however the request ends.
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
                ToastUtils.showShortToast("网络连接超时，请稍后再试");
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(10);
                ToastUtils.showShortToast("暂无网络连接，请确认设备连接了网络");
            }
        };
        // ProgressSubscriber wraps the listener together with the activity, which it receives for
        // its own use.
        HttpMethods3.getInstance().getUserInfo(new ProgressSubscriber(getNickNameNext, _mActivity));
    }

    /**
     * Case-sensitive exact match that stops at the first hit. For example,
     * ["ROLE_ADMIN","ROLE_APP_CUSTOMER"] gives true and ["role_app_customer"] gives false. Null
     * entries are tolerated because equals is called on the literal.
     */
    private boolean isAppCustomer(List<String> list) {
        boolean type = false;
        for (String role : list) {
            if ("ROLE_APP_CUSTOMER".equals(role)) {
                type = true;
                break;
            }
        }
        return type;
    }

    private void setAcache(UserInfo response) {
        userInfo = response;
        nice_name.setText(response.getNickname());
        // Without an avatar URL the default head drawable is shown, so an earlier avatar does not
        // linger.
        if (!StringUtils.isEmpty(response.getAvatarUrl())) {
            MyImageLoader.getInstance().displayCircularImage(_mActivity, response.getAvatarUrl(), icon_img);
        } else {
            icon_img.setImageResource(R.drawable.icon_head2);
        }
        // The key includes the token, so each login session has its own entry. For example, token
        // "abc" gives the key "nickNameabc".
        ACacheUtils.setCacheObject(_mActivity, userInfo, CACHINGDATA + App.getInstances().getToken());
    }

    private void getCache() {
        login_btn.setVisibility(View.GONE);
        nice_name.setVisibility(View.VISIBLE);
        nice_name_line.setVisibility(View.VISIBLE);
        // A token change makes this lookup miss, so the next line falls through to a network
        // fetch.
        userInfo = (UserInfo) ACacheUtils.getCacheObject(_mActivity, CACHINGDATA + App.getInstances().getToken());
        if (userInfo == null) {
            GetUserInfo();
        } else {
            nice_name.setText(userInfo.getNickname());
            if (!StringUtils.isEmpty(userInfo.getAvatarUrl())) {
                MyImageLoader.getInstance().displayCircularImage(_mActivity, userInfo.getAvatarUrl(), icon_img);
            } else {
                icon_img.setImageResource(R.drawable.icon_head2);
            }
        }
    }

    /**
     * Removes only the entry for the current token; entries stored under earlier tokens stay.
     */
    private void removeCache() {
        ACacheUtils.removeCacheObject(_mActivity, CACHINGDATA + App.getInstances().getToken());
    }

    /**
     * Returns false after opening LoginActivity when logged out, so callers skip their navigation;
     * returns true otherwise.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_setting://设置
                // Settings is the only destination that opens without a login check.
                EventBus.getDefault().post(new StartBrotherEvent2(HMSettingFragment.newInstance("")));
                break;
            case R.id.rel_footprint_icon://我的足迹
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMMyTracksFragment.newInstance()));
                break;
            case R.id.see_order://我的订单
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMMyOrderFragment.newInstance(0)));
                break;
            case R.id.rel_follow_setting://我的关注
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMMyFollowFragment.newInstance("")));
                break;
            case R.id.rel_hm_currency_setting://慧币
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMCurrencyFragment.newInstance()));
                break;
            case R.id.address_line://收货地址
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(AddressListFragment.newInstance(false, 0)));
                break;
            case R.id.information_linearLayout://编辑资料
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMInformationFragment.newInstance(userInfo)));
                break;
            case R.id.order1_btn://待付款
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMMyOrderFragment.newInstance(1)));
                break;
            case R.id.order2_btn://待收货
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMMyOrderFragment.newInstance(2)));
                break;
            case R.id.order3_btn://待使用
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMMyOrderFragment.newInstance(3)));
                break;
            case R.id.order4_btn://待评价
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMMyOrderFragment.newInstance(4)));
                break;
            case R.id.order5_btn://退款/售后
                if (loginCheck())
                    EventBus.getDefault().post(new StartBrotherEvent2(HMApplyAfterSaleRightFragment.newInstance()));
                break;
        }
    }
}
