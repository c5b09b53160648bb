/*
 * Hosts the shop's root fragment and, on creation, refreshes account and mall data from the
 * network into shared preferences and the App singleton. onCreate records a first-run timestamp
 * and reads the stored token. It requests the saved mall's details when a mall id is stored, and
 * requests the account balance only when the token is non-empty. The same balance request runs
 * again whenever a StartEventLogin event arrives over EventBus, and a StartWeiXinPay event opens
 * the WeChat pay screen. The EventBus registration made in onCreate is undone in onDestroy, which
 * also cancels the latest balance subscriber.
 */
package com.braveno.app.android.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.AccountInformationResponse;
import com.braveno.app.android.entityM.MallsListResponse;
import com.braveno.app.android.event.StartEventLogin;
import com.braveno.app.android.event.StartWeiXinPay;
import com.braveno.app.android.fragment.shop.HMShopTabMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.Utils;
import com.braveno.app.android.wxapi.WXPayEntryActivity;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class HomeActivity extends BaseActivity {


    /**
     * Listener for the account balance request; a new one is built on each GetAuCoins call.
     */
    private SubscriberOnNextListener getTopMovieOnNext;
    private String token;
    /**
     * Holds only the most recent balance request so onDestroy can cancel it; each new GetAuCoins
     * call overwrites the earlier one here.
     */
    private Subscriber<HttpResult3> subscriber;
    private SubscriberOnNextListener getSelfLiftingSiteNext;


    @Override
    protected void setUpView() {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //必须
        EventBus.getDefault().register(this);
        getTime();
        token = SharedPrefsUtil.getValue(Utils.getContext(), "token", "");
        SelfLiftingSite();
        // An empty token means no logged-in account, so the balance request is skipped; it can
        // still run later through StartEventLogin.
        if (!TextUtils.isEmpty(token)) {
            GetAuCoins();
        }
        // A restored activity already has its fragment back, so loading only on a fresh start
        // avoids stacking a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, HMShopTabMainFragment.newInstance());
        }
    }


    /**
     * Stores the current time in whole seconds under time_stamp only when nothing is stored yet,
     * so the value keeps the first launch time; for example 5432 ms becomes "5".
     */
    public void getTime() {
        String time_stamp = SharedPrefsUtil.getValue(HomeActivity.this, "time_stamp", "");
        if (StringUtils.isEmpty(time_stamp)) {
            long mTime = System.currentTimeMillis() / 1000;
            String timeStamp = String.valueOf(mTime);
            SharedPrefsUtil.putValue(HomeActivity.this, "time_stamp", timeStamp);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // 设置横向动画
        return new DefaultHorizontalAnimator();
    }


    /**
     * Runs on each StartEventLogin event posted to the default EventBus and repeats the balance
     * request.
     */
    @Subscribe
    public void StartEventLogin(StartEventLogin startEventLogin) {
        GetAuCoins();
    }


    /**
     * Requests account information and copies the coin balance, and whether a pay password is set,
     * into the App singleton. A null response leaves both untouched, and timeouts or lost
     * connections show a toast.
     */
    private void GetAuCoins() {


        getTopMovieOnNext = new SubscriberOnNextListener<AccountInformationResponse>() {
            @Override
            public void onNext(AccountInformationResponse bean) {
                if (bean != null) {
                    App.getInstances().setHMMoney(bean.getHmcoinAccountBalance());
                    App.getInstances().setHasPassword(!StringUtils.isEmpty(bean.getPayPassword()));
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showShortToast("网络连接超时，请稍后重试");
            }

            @Override
            public void onConnectException() {
                ToastUtils.showShortToast("暂无网络连接，请确认手机是否联网");
            }
        };
        subscriber = new ProgressSubscriber(getTopMovieOnNext, HomeActivity.this, false);
        HttpMethods3.getInstance().GetAuCoins(subscriber);

    }

    /**
     * Refreshes the stored mall only when select_malls_id22 holds an id other than the default -1,
     * overwriting the five mall keys with the first entry of the returned list; an empty list
     * leaves them as they were.
     */
    private void SelfLiftingSite() {


        getSelfLiftingSiteNext = new SubscriberOnNextListener<MallsListResponse>() {
            @Override
            public void onNext(MallsListResponse bean) {

                if (null != bean.getList() && bean.getList().size() > 0) {
                    MallsListResponse.ListBean listBean = bean.getList().get(0);
                    SharedPrefsUtil.putValue(HomeActivity.this, "select_malls_city22", listBean.getArea());
                    SharedPrefsUtil.putValue(HomeActivity.this, "select_malls22", listBean.getMallName());
                    SharedPrefsUtil.putValue(HomeActivity.this, "select_malls_id22", listBean.getId());
                    // Postage and proportion are cast to float before storing, so readers of these
                    // keys must read floats.
                    SharedPrefsUtil.putValue(HomeActivity.this, "select_postage22", (float) listBean.getPostage());
                    SharedPrefsUtil.putValue(HomeActivity.this, "hm_malls_proportion22", (float) listBean.getHmcoinProportion());
                }

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };
        int id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        if (id != -1) {
            HttpMethods5.getInstance().getMallsListInfo(new ProgressSubscriber(getSelfLiftingSiteNext, HomeActivity.this, false), "HM_MALL", "", String.valueOf(0), String.valueOf(10), String.valueOf(id), true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //必须
        EventBus.getDefault().unregister(this);
        // Cancelling the active balance subscriber keeps its callbacks from reaching this
        // destroyed instance.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    /**
     * Opens WXPayEntryActivity each time a StartWeiXinPay event is posted.
     */
    @Subscribe
    public void startAc(StartWeiXinPay startAc) {
        Intent intent = new Intent(this, WXPayEntryActivity.class);
        startActivity(intent);

    }

}
