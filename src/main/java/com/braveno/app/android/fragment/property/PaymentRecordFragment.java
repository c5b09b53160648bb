/*
 * Lists payment records in a pull-to-refresh list backed by a local cache. On first view the cache
 * is read. If it is empty, the screen builds a three-entry list locally and caches it; otherwise
 * it shows the cached records. Pull-to-refresh requests data through HttpMethods4.getHouseListInfo
 * and then either shows the empty message and clears the cache, or shows and caches the new list.
 * Tapping any record opens BillDetailsFragment with empty arguments.
 */
package com.braveno.app.android.fragment.property;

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
import com.braveno.app.android.entityM.PaymentRecord;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PaymentRecordFragment extends BaseMainFragment {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;

    private ArrayList<PaymentRecord> paymentRecords;

    private SubscriberOnNextListener getHouseListNext;
    /**
     * Kept so onDestroy can unsubscribe a refresh request that is still running.
     */
    private Subscriber<HttpResult3> subscriber2;


    /**
     * The arguments bundle is left empty; this screen takes no parameters.
     */
    public static PaymentRecordFragment newInstance() {
        PaymentRecordFragment fragment = new PaymentRecordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_member_list;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        setTitle("缴费记录", true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();
    }

    private void initView() {
        $(R.id.right_text).setVisibility(View.VISIBLE);
        ((TextView) $(R.id.right_text)).setText("回到首页");
        recyclerView = $(R.id.recyclerView);
        getCache();
        recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // The tapped position is not used: every record opens the same BillDetailsFragment.
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                start(BillDetailsFragment.newInstance("", "", ""));

            }
        });
        // setRefresh runs after getCache, and the local initData path never touches refreshLayout;
        // only the server callbacks call finishRefresh.
        setRefresh();

    }


    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getHouseList();

            }
        });

    }

    /**
     * Called after paymentRecords has been replaced; it updates the adapter and writes the same
     * list to the cache, so the next visit can show it without a request.
     */
    private void setCache() {
        hasDate();
        myAdapter.setNewData(paymentRecords);
        ACacheUtils.getInstances().setPaymentRecordCache(_mActivity, paymentRecords);
    }

    /**
     * The adapter is created before the emptiness check because initData ends in setCache, which
     * calls myAdapter.setNewData.
     */
    private void getCache() {
        paymentRecords = new ArrayList<>();
        paymentRecords = ACacheUtils.getInstances().getPaymentRecordCache(_mActivity);

        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));

        myAdapter = new MyAdapter(R.layout.item_payment_record, paymentRecords);
        recyclerView.setAdapter(myAdapter);
        // Unlike the car list, an empty cache does not start a server request here; initData fills
        // the list locally.
        if (paymentRecords == null || paymentRecords.size() == 0) {
            initData();
        } else {
            hasDate();
        }
    }

    /**
     * Adds one PaymentRecord object three times, so all three rows share a single instance and any
     * change to it shows in every row.
     */
    private void initData() {
        paymentRecords = new ArrayList<>();
        PaymentRecord paymentRecord = new PaymentRecord();
        paymentRecord.setBillingName("2018年12月13日缴费账单");
        paymentRecord.setBillingContent("包含2018年03月到12月物业缴费账单");
        paymentRecord.setBillingTime("2018-09-22 13:23");
        paymentRecord.setBillingPrice("￥330");
        paymentRecords.add(paymentRecord);
        paymentRecords.add(paymentRecord);
        paymentRecords.add(paymentRecord);

        setCache();

    }

    private void removeCache() {
        ACacheUtils.getInstances().removePaymentRecordCache(_mActivity);
    }

    /**
     * Reached only through pull-to-refresh or a retry; the response replaces paymentRecords before
     * either branch runs.
     */
    private void getHouseList() {

        getHouseListNext = new SubscriberOnNextListener<ArrayList<PaymentRecord>>() {
            @Override
            public void onNext(ArrayList<PaymentRecord> response) {

                paymentRecords = response;

                // A null or empty response shows the empty message and deletes the cache, so the
                // next getCache falls back to initData.
                if (paymentRecords == null || paymentRecords.size() == 0) {
                    LoadEmpty("您还没有缴费记录", "");
                    removeCache();

                } else {
                    setCache();
                }
            }

            @Override
            public void onCompleted() {
                refreshLayout.finishRefresh(100);
            }

            // Besides stopping the refresh, a general error also calls LoadError, which the
            // timeout and connection paths do not.
            @Override
            public void onError() {
                refreshLayout.finishRefresh(100);
                LoadError();

            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(100);
                // Timeouts and connection failures offer a retry that reissues the same request.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getHouseList();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(100);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getHouseList();
                    }
                }, true);
            }
        };
        subscriber2 = new ProgressSubscriber(getHouseListNext, _mActivity, false);
        HttpMethods4.getInstance().getHouseListInfo(subscriber2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }

    /**
     * Binds one PaymentRecord per row of item_payment_record, putting its name, content, price and
     * time into four separate view ids.
     */
    class MyAdapter extends BaseQuickAdapter<PaymentRecord, BaseViewHolder> {
        public MyAdapter(Integer integer, List<PaymentRecord> paymentRecords) {
            super(integer, paymentRecords);
        }

        @Override
        protected void convert(BaseViewHolder helper, PaymentRecord item) {
            helper.setText(R.id.item_title, item.getBillingName());
            helper.setText(R.id.item_content, item.getBillingContent());
            helper.setText(R.id.total_price, item.getBillingPrice());
            helper.setText(R.id.item_time, item.getBillingTime());


        }
    }
}
