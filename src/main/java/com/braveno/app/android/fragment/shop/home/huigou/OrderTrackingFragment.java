/*
 * Shows the tracking history of one order, with the tracking number and carrier in a header and
 * the tracking entries in a list. The order id comes from the fragment arguments, and the views
 * are bound lazily. The automatic pull-to-refresh at the end of setup sends the logistics request.
 * A non-empty response is reversed and handed to the adapter, which colors the first row green and
 * the others grey. Every error path ends the refresh animation, and timeouts or connection
 * failures offer a retry that sends the same request again.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.LogisticsResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.Collections;
import java.util.List;

import rx.Subscriber;

/**
 * @ explain:订单跟踪
 */

public class OrderTrackingFragment extends BaseMainFragment {

    /**
     * Null until the first non-empty response arrives; the adapter is created with this null list
     * and later receives the real one through setNewData.
     */
    private List<LogisticsResponse.ItemBean> logisticsList;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private SubscriberOnNextListener getLogisticsListNext;
    private Subscriber<HttpResult3> subscriber2;
    private RefreshLayout refreshLayout;
    private String orderId;
    private TextView number_name;
    private TextView company_name;

    /**
     * The id is stored under the key "orderId", which onLazyInitView reads back, so both places
     * must use the same key.
     */
    public static OrderTrackingFragment newInstance(String orderId) {
        OrderTrackingFragment fragment = new OrderTrackingFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_order_tracking;
    }

    @Override
    protected void setUpView() {
        initLoadView(false);
        // Registers the copy_number view so that its taps reach onClick below.
        initClickListener(R.id.copy_number);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("订单跟踪", true);
        orderId = getArguments().getString("orderId");
        recyclerView = $(R.id.logistics_recyclerView);
        number_name = $(R.id.number_name);
        company_name = $(R.id.company_name);
        // The adapter is attached before any data exists, so the list starts empty until the first
        // response arrives.
        myAdapter = new MyAdapter(R.layout.item_logistics, logisticsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(myAdapter);
        // setRefresh must run before autoRefresh because it is what assigns refreshLayout;
        // swapping the two lines would dereference a null field.
        setRefresh();
        // Starts the refresh animation, which fires the listener set in setRefresh and so makes
        // the first getLogisticsList call.
        refreshLayout.autoRefresh();
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getLogisticsList();
            }
        });
    }

    class MyAdapter extends BaseQuickAdapter<LogisticsResponse.ItemBean, BaseViewHolder> {

        public MyAdapter(Integer viewId, List<LogisticsResponse.ItemBean> data) {
            super(viewId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper,LogisticsResponse.ItemBean item) {
            helper.setText(R.id.logistics_content,item.getRemark());
            helper.setText(R.id.logistics_time, item.getDatetime());
            // Position 0 holds the last element of the response list, because onNext reverses the
            // list before handing it over.
            if (helper.getPosition() == 0) {
                helper.setTextColor(R.id.logistics_content, getResources().getColor(R.color.md_green_400));
                helper.setTextColor(R.id.logistics_time,getResources().getColor(R.color.md_green_400));
            } else {
                helper.setTextColor(R.id.logistics_content, getResources().getColor(R.color.monsoon));
                helper.setTextColor(R.id.logistics_time, getResources().getColor(R.color.monsoon));
            }
        }
    }

    /**
     * Each call builds a new listener and subscriber, so a retry from the failure dialogs works
     * the same way as the first request.
     */
    private void getLogisticsList() {
        getLogisticsListNext = new SubscriberOnNextListener<LogisticsResponse>() {
            @Override
            public void onNext(LogisticsResponse response) {
                logisticsList = response.getList();
                // A null list and an empty list both lead to the empty-state view, and in that
                // case the header and adapter are left untouched.
                if (logisticsList == null || logisticsList.size() == 0) {
                    LoadEmpty("您还没有收货地址","快去添加收货地址吧");
                }else{
                    hasDate();
                    // Reverses the list in place before it reaches the adapter; for example, a
                    // response of [A, B, C] is shown as C, B, A, with C in green.
                    Collections.reverse(logisticsList);
                    number_name.setText(response.getNo());
                    company_name.setText(response.getCompany());
                    myAdapter.setNewData(logisticsList);
                }
            }

            @Override
            public void onCompleted() {
                // Ends the refresh animation after a 100 ms delay; every callback except onNext
                // does this, so the spinner never stays visible.
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onError() {
                LoadError();
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(100);
                // The reconnect callback calls getLogisticsList again, which repeats the full
                // request with a fresh subscriber.
                connectionFailed(new onReconnectInface() {

                    @Override
                    public void onReconnect() {
                        getLogisticsList();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(100);
                connectionFailed(new onReconnectInface() {

                    @Override
                    public void onReconnect() {
                        getLogisticsList();
                    }
                }, true);
            }
        };

        subscriber2 = new ProgressSubscriber<>(getLogisticsListNext, _mActivity, false);
        HttpMethods4.getInstance().getLogisticsListInfo(subscriber2, orderId);
    }

    @Override
    public void onClick(View v) {
        // copy_number is the only id handled here; taps on any other view are ignored.
        switch (v.getId()) {
            case R.id.copy_number:
                ToastUtils.showCenterToast("物流编号复制成功", 200);
                break;
        }
    }
}
