/*
 * Loads the current user's unpaid property bills from onLazyInitView and shows them grouped in an
 * expandable list. The request goes through HttpMethods6 with a ProgressSubscriber kept in a
 * field, so onDestroy can unsubscribe it and stop a late result from reaching a destroyed view. An
 * empty result, a server error and a network failure each put the base load view into a different
 * state. Both network cases offer a retry that repeats the whole request.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ExpandableListView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.UnpaidBillBean;
import com.braveno.app.android.fragment.adapter.PropertyPayDetailAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods6;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.List;

import rx.Subscriber;

/**
 * 服务提醒：当前用户各房产未缴的物业账单（/api/property/property-bill/mine）。
 */
public class ServiceRemindingFragment extends BaseMainFragment {
    private ExpandableListView exListView;
    private SubscriberOnNextListener pushBillNext;
    /**
     * Kept so onDestroy can cancel the request that is still running.
     */
    private Subscriber<HttpResult5> subscriber;

    public static ServiceRemindingFragment newInstance() {
        return new ServiceRemindingFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_service_reminding;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        setTitle("服务提醒", true);
        exListView = $(R.id.exListView);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The request is started here rather than in setUpView, so it waits for the lazy-init
        // callback.
        getBillList();
    }

    private void getBillList() {
        pushBillNext = new SubscriberOnNextListener<List<UnpaidBillBean>>() {
            @Override
            public void onNext(List<UnpaidBillBean> billList) {
                // A null list and an empty list both show the empty state.
                if (billList == null || billList.size() == 0) {
                    LoadEmpty("暂无服务提醒", "");
                } else {
                    hasDate();
                    exListView.setAdapter(new PropertyPayDetailAdapter(billList, _mActivity));
                    // Opens the first group so its details show without a tap.
                    exListView.expandGroup(0);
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
                // A timeout and a missing connection lead to the same retry screen. The retry
                // builds a new listener and a new subscriber.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getBillList();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getBillList();
                    }
                }, true);
            }
        };
        // The field is replaced on every call, so onDestroy only cancels the most recent request.
        subscriber = new ProgressSubscriber(pushBillNext, _mActivity, false);
        HttpMethods6.getInstance().pushBillInfo(subscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when no request was ever made or the last one has already ended.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
