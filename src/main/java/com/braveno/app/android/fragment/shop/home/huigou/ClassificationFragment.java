/*
 * Lists product categories as groups with child entries for one category id and service module,
 * and opens a shop list when a child is tapped. newInstance stores both values in the arguments,
 * and onLazyInitView reads them back. It then attaches an adapter to the initially empty listGroup
 * and fires the category request. The request's listener swaps in the returned groups or shows an
 * empty, error or reconnect state, and the tap handler looks children up in that same listGroup
 * field. The pending subscriber is kept in a field so onDestroy can cancel it.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.RecommendedProductsResponse;
import com.braveno.app.android.event.StartBrotherEvent4;
import com.braveno.app.android.fragment.adapter.ClassificationAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 惠购_品类
 */

public class ClassificationFragment extends BaseMainFragment implements AdapterView.OnItemClickListener {

    private RecyclerView recyclerView;
    /**
     * Holds the groups the adapter shows; it starts empty and is replaced by the response list,
     * and the child-tap handler indexes into whatever it currently holds.
     */
    private List<RecommendedProductsResponse.ListBean> listGroup;

    private int categoryId;
    private String serviceModule;
    private SubscriberOnNextListener getSecondThreeOnNext;
    private Subscriber<HttpResult3> subscriber;

    private ClassificationAdapter mAdapter;

    public static ClassificationFragment newInstance(int categoryId, String serviceModule) {
        ClassificationFragment fragment = new ClassificationFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        args.putString("serviceModule", serviceModule);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_classification;
    }

    @Override
    protected void setUpView() {

        initLoadView(true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        recyclerView = $(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));

        listGroup = new ArrayList<>();
        // Falls back to 0 when the arguments lack a category id, and the request then asks for
        // category "0".
        categoryId = getArguments().getInt("categoryId", 0);
        serviceModule = getArguments().getString("serviceModule");
        mAdapter = new ClassificationAdapter(_mActivity, listGroup, serviceModule, new ClassificationAdapter.OnitemListener() {
            @Override
            public void itemOnclick(int groupPosition, int childPosition) {

                // Resolves the tapped child through listGroup, so group 1, child 2 takes the third
                // child of the second group, and posts an event carrying a shop-list fragment for
                // that child's category id and the same service module.
                EventBus.getDefault().post(
                        new StartBrotherEvent4(HMShopListByCategoryFragment.newInstance
                                (listGroup.get(groupPosition).getChildList().get(childPosition).getCategoryId(), serviceModule)));
            }
        });
        recyclerView.setAdapter(mAdapter);

        // Runs only after the adapter is set, because onNext calls setRefresh on it.
        categoryRequest();
    }

    private void categoryRequest() {

        //品类
        getSecondThreeOnNext = new SubscriberOnNextListener<RecommendedProductsResponse>() {
            @Override
            public void onNext(RecommendedProductsResponse recommendedProductsResponse) {
                // A null list and an empty list are treated alike and show the empty message
                // instead of the list.
                if (recommendedProductsResponse.getList() != null && recommendedProductsResponse.getList().size() > 0) {
                    hasDate();
                    // The field is reassigned before the refresh so later taps index the same list
                    // the adapter was given.
                    listGroup = recommendedProductsResponse.getList();
                    mAdapter.setRefresh(listGroup);
                } else {
                    LoadEmpty("品类暂时为空", "");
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
                // Both timeout and no-connection show the reconnect prompt, whose retry calls
                // categoryRequest again, building a new listener and subscriber that replace the
                // fields.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        categoryRequest();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        categoryRequest();
                    }
                }, true);
            }
        };
        subscriber = new ProgressSubscriber<HttpResult3>(getSecondThreeOnNext, _mActivity, false);
        // The category id goes out as its decimal string, so 12 is sent as "12".
        HttpMethods5.getInstance().getSecondThreeCategoryInfo(subscriber, serviceModule, String.valueOf(categoryId));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a request still in flight so its listener does not go on to update views of a
        // destroyed fragment.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left_iv back icon is handled, popping this fragment off the stack.
        switch (v.getId()) {
            case R.id.left_iv:
                pop();
                break;
        }
    }
}
