/*
 * Shows recharge options in a three-column grid and starts a payment for the option the user taps.
 * On lazy init the fragment registers with EventBus and loads the option list from the server into
 * the adapter. A tap requests a payment record for that option's id, and a non-null id returned by
 * the server is handed to WXPayEntryActivity as a one-element order list. A later
 * StartEventPaySuccess with startMove 3 and exactly one order id opens that order's detail page.
 * The EventBus registration and the pending pay request are released in onDestroyView.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.HMCurrencyRechargeResponse;
import com.braveno.app.android.event.StartEventPaySuccess;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 惠盟币充值
 */

public class HMCurrencyRechargeFragment extends BaseMainFragment {
    private RecyclerView recyclerView;
    private List<HMCurrencyRechargeResponse> infoList;
    private MyAdapter myAdapter;
    private SubscriberOnNextListener getHMCurrencyAccountOnNext;
    private SubscriberOnNextListener getHMCurrencyPayOnNext;
    /**
     * Only the pay request's subscriber is kept, so that onDestroyView can cancel it; the list
     * request's subscriber is not stored anywhere.
     */
    private Subscriber<HttpResult3<Integer>> subscriber;

    public static HMCurrencyRechargeFragment newInstance() {
        HMCurrencyRechargeFragment fragment = new HMCurrencyRechargeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_currency_recharge;
    }
    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    //订单状态变化事件
    @Subscribe
    public void StartEventPaySuccess(StartEventPaySuccess event) {
        // Navigation happens only when startMove is 3 and the list holds exactly one id; a null
        // list or a list of several ids is ignored.
        if (event.startMove == 3 && event.orderId != null && event.orderId.size() == 1) {
            start(OrderDetailFragment.newInstance(String.valueOf(event.orderId.get(0))));
        }
    }
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // This registration pairs with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        setTitle("慧盟币充值", true);
        initView();
        HMCurrencyAccount();
    }
    private void initView() {
        recyclerView = $(R.id.recyclerView);
        // Three fixed columns with vertical scrolling, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager (getMContext(), 3, GridLayoutManager.VERTICAL,false));
        infoList = new ArrayList<>();
        myAdapter = new MyAdapter (R.layout.item_recharge_project,infoList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击事件
                HMCurrencyPay(infoList.get(position).getId(),infoList.get(position).getRechargeHmcoinAmount());
            }
        });
    }
    class MyAdapter extends BaseQuickAdapter<HMCurrencyRechargeResponse,BaseViewHolder> {

        public MyAdapter(Integer id, List<HMCurrencyRechargeResponse> data) {
            super(id, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HMCurrencyRechargeResponse item) {
            helper.setText(R.id.recharge_num,""+item.getRechargeHmcoinAmount());
            // A recharge amount of 0 or less hides the gift label with INVISIBLE, so the cell
            // keeps the label's space.
            if (item.getRechargeHmcoinAmount()>0){
                helper.setText(R.id.give_num,"赠送："+item.getGiftHmcoinAmount());
            }else {
                helper.getView(R.id.give_num).setVisibility(View.INVISIBLE);
            }
        }
    }
    //获取充值项目
    private void HMCurrencyAccount() {
        getHMCurrencyAccountOnNext = new SubscriberOnNextListener<List<HMCurrencyRechargeResponse>>() {
            @Override
            public void onNext(List<HMCurrencyRechargeResponse> response) {
                // The field is reassigned so that later item clicks read from the list the adapter
                // now shows.
                infoList = response;
                if (infoList!=null&&infoList.size()>0){
                    hasDate();
                    myAdapter.setNewData(infoList);
                }else {
                    // Both a null response and an empty list show the empty-state view instead of
                    // the grid.
                    LoadEmpty("暂未开放慧盟卡充值项", "请等待开放");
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
                // A timeout and a connection failure both show the reconnect view, and its retry
                // calls HMCurrencyAccount again, which builds a fresh listener and request.
                connectionFailed(new BaseMainFragment.onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        HMCurrencyAccount();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new BaseMainFragment.onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        HMCurrencyAccount();
                    }
                }, true);
            }
        };
        HttpMethods4.getInstance().getHMRechargeProjectInfo(new ProgressSubscriber<>(getHMCurrencyAccountOnNext, _mActivity), 8);
    }
    //HMC充值
    private void HMCurrencyPay(Long hmcoinItemId,double payMoney) {
        getHMCurrencyPayOnNext = new SubscriberOnNextListener<Integer>() {
            @Override
            public void onNext(Integer response) {
                // A null id starts no payment, and the error callbacks are empty, so other
                // failures give no feedback on this page.
                if (response!=null){
                    ArrayList<Integer> order = new ArrayList<>();
                    order.add(response);
                    WXPayEntryActivity.startActivity(_mActivity, payMoney,3,order, 3);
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
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);

            }
            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请稍后重试", 200);
            }
        };
        // Each tap overwrites this field, so onDestroyView can cancel only the most recent pay
        // request.
        subscriber = new ProgressSubscriber<>(getHMCurrencyPayOnNext, _mActivity,false);
        HttpMethods4.getInstance().getHMRechargePayInfo(subscriber,hmcoinItemId);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The guard skips the call when no pay request was made or the request has already
        // finished.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
