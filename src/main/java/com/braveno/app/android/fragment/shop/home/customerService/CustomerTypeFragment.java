/*
 * Shows the order items for an after-sale request together with a list of after-sale types fetched
 * from the server, and opens the application form for the type the user taps. newInstance stores
 * the items, the order id, a choice flag and a refund-order setting. setUpView reads back the
 * order id and the items, and onLazyInitView binds both lists and starts the type request. A tap
 * forwards the items, the tapped type's name and needRefund flag, the order id, and the stored
 * choice and refund-order setting to ApplyCustomerServiceFragment. If loading fails, the screen
 * shows an error, or a reconnect prompt that reruns the request.
 */
package com.braveno.app.android.fragment.shop.home.customerService;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.AfterSaleTypeResponse;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CustomerTypeFragment extends BaseMainFragment {
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private MyAdapter2 myAdapter2;
    /**
     * Holds the types currently in the adapter; the click handler indexes it by position, so it
     * must stay the same list the adapter shows.
     */
    private List<AfterSaleTypeResponse.ListBean> list;
    private SubscriberOnNextListener getAfterSaleTypeNext;
    private Subscriber<HttpResult3> subscriber;
    private RecyclerView recycleView_sideways;
    private List<OrderListResponse.ListBean.OrderItemsBean> orderItemsList;
    private String orderId;

    /**
     * choice must not be null, because putBoolean unboxes it. The items are stored under
     * "orderItemsList", a different key from the one ApplyCustomerServiceFragment uses.
     */
    public static CustomerTypeFragment newInstance(List<OrderListResponse.ListBean.OrderItemsBean> orderItemList, String orderId,
                                                   Boolean choice,String moneyPriorHmcoin ) {
        CustomerTypeFragment fragment = new CustomerTypeFragment();
        Bundle args = new Bundle();
        args.putSerializable("orderItemsList", (Serializable) orderItemList);
        args.putString("orderId", orderId);
        args.putBoolean("choice",choice);
        args.putString("moneyPriorHmcoin",moneyPriorHmcoin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_customer_type;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        setTitle("选择售后类型", true);
        orderId = getArguments().getString("orderId");
        // Unchecked cast back to the list stored by newInstance.
        orderItemsList = (List<OrderListResponse.ListBean.OrderItemsBean>) getArguments().getSerializable("orderItemsList");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        recyclerView = $(R.id.recyclerView);
        recycleView_sideways = $(R.id.recycleView_sideways);
        initDate();
    }

    private void initDate() {
        myAdapter2 = new MyAdapter2(orderItemsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView_sideways.setLayoutManager(linearLayoutManager);
        recycleView_sideways.setAdapter(myAdapter2);

        // Starts empty, so the adapter can be bound before the server answers.
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(list);
        recyclerView.setAdapter(myAdapter);
        getAfterSaleTypeList();
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The type's name is passed as afterSaleType, while the row shows its value;
                // needRefund comes from the same tapped entry.
                start(ApplyCustomerServiceFragment.newInstance(orderItemsList, list.get(position).getName(), list.get(position).getNeedRefund(), orderId
                ,getArguments().getBoolean("choice"),getArguments().getString("moneyPriorHmcoin")));
            }
        });
    }

    /**
     * 获取售后类型
     */
    private void getAfterSaleTypeList() {
        getAfterSaleTypeNext = new SubscriberOnNextListener<AfterSaleTypeResponse>() {
            @Override
            public void onNext(AfterSaleTypeResponse afterSaleTypeResponse) {
                // Replaces the field and hands the same list to setNewData, so a tapped position
                // maps to the element shown in that row.
                list = afterSaleTypeResponse.getList();
                // A null or empty type list shows an empty-state message instead of the list.
                if (list != null && list.size() > 0) {
                    hasDate();
                    myAdapter.setNewData(list);
                } else {
                    LoadEmpty("该商品暂不支持售后类型", "请联系卖家");
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                // Any other request failure switches the screen to its error state.
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
                // A timeout offers a reconnect, which reruns the whole type request with a new
                // listener and subscriber.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getAfterSaleTypeList();
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getAfterSaleTypeList();
                    }
                }, false);
            }
        };
        subscriber = new ProgressSubscriber(getAfterSaleTypeNext, _mActivity, false);
        HttpMethods5.getInstance().getAfterSaleTypeInfo(subscriber);
    }

    /**
     * Type row: shows the value as the title and the description below it.
     */
    class MyAdapter extends BaseQuickAdapter<AfterSaleTypeResponse.ListBean, BaseViewHolder> {
        public MyAdapter(List<AfterSaleTypeResponse.ListBean> data) {
            super(R.layout.item_after_sale_type, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AfterSaleTypeResponse.ListBean item) {
            // 售后标题
            helper.setText(R.id.customer_type_money, item.getValue());
            // 售后描述
            helper.setText(R.id.after_sale_content, item.getDescription());
        }
    }

    class MyAdapter2 extends BaseQuickAdapter<OrderListResponse.ListBean.OrderItemsBean, BaseViewHolder> {
        public MyAdapter2(List<OrderListResponse.ListBean.OrderItemsBean> data) {
            super(R.layout.item_after_sale_goods, data);
            // The item list must not be null here, since its size is logged.
            Log.e("---11--", data.size() + "");
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListResponse.ListBean.OrderItemsBean item) {
                // 商品标题
                helper.setText(R.id.tv_product_desc, item.getProductName());
                // 商品价格
                helper.setText(R.id.product_price, "￥" + item.getActualPrice());
                // 商品属性
                helper.setText(R.id.goods_attributeStr, item.getAttributeStr() + "");
                // 商品数量
                helper.setText(R.id.product_quantity, "数量：" + item.getQuantity());
                // Same item row as in ApplyCustomerServiceFragment, with default300 as the picture
                // placeholder.
                MyImageLoader.getInstance().displayImage(_mActivity, item.getPicture(), ((ImageView) helper.getView(R.id.product_picture)), R.drawable.default300);
        }
    }
}
