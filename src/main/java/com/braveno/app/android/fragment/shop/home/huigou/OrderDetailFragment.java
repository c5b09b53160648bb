/*
 * Loads one order by id and shows its status, recipient, items and amount, with actions that
 * depend on the raw status string. getOrderDetail fetches through HttpMethods4, and showDetail
 * fills the views and keeps the response in detail, which the pay button and onSupportVisible
 * later read. Cancel and confirm-receipt go through a confirmation dialog and HttpMethods3. Their
 * shared ChangeNext listener shows a toast, reloads this page and posts OrderAllRefreshEvent.
 * Paying hands off to WXPayEntryActivity, and a paid flag in App triggers a reload when this page
 * is shown again.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.OrderStatusParseUtil;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.OrderDetailResponse;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.event.OrderAllRefreshEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpMethods4;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单详情：状态、收货信息、商品、实付款；待付款可取消或去付款，已发货可确认收货
 */
public class OrderDetailFragment extends BaseMainFragment {

    /**
     * Read once from the arguments in setUpView and reused by every request.
     */
    private String orderId;
    /**
     * Null until the first successful load.
     */
    private OrderDetailResponse detail;
    private MyAdapter myAdapter;

    public static OrderDetailFragment newInstance(String orderId) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_order_detail;
    }

    @Override
    protected void setUpView() {
        setTitle("订单详情", true);
        initLoadView(true);
        // Read before onLazyInitView sends the first request.
        orderId = getArguments().getString("orderId");
        RecyclerView recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.setNestedScrollingEnabled(false);
        myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter);
        // All three buttons share onClick; showDetail decides which of them are visible.
        initClickListener(R.id.cancel_btn, R.id.pay_btn, R.id.receipt_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load waits for the lazy-init callback rather than running in setUpView.
        getOrderDetail();
    }

    /**
     * 从支付页回来且支付成功时重新加载（标记留给订单列表去清除）
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The null check stops the first showing from loading twice, since onLazyInitView already
        // requests the detail.
        if (detail != null && App.getInstances().getPaySuccess()) {
            getOrderDetail();
        }
    }

    private void getOrderDetail() {
        SubscriberOnNextListener detailNext = new SubscriberOnNextListener<OrderDetailResponse>() {
            @Override
            public void onNext(OrderDetailResponse response) {
                // Switches from the loading view to the content view before filling it.
                hasDate();
                showDetail(response);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
                // A server error shows the error view without a reconnect callback, unlike a
                // connection failure.
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
                // A timeout is treated as a connection failure and gets the same retry.
                onConnectException();
            }

            @Override
            public void onConnectException() {
                // The reconnect callback reruns this request with the stored orderId.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getOrderDetail();
                    }
                }, true);
            }
        };
        HttpMethods4.getInstance().getOrderDetailInfo(new ProgressSubscriber(detailNext, _mActivity, false), orderId);
    }

    private void showDetail(OrderDetailResponse response) {
        detail = response;
        // The displayed status text comes from OrderStatusParseUtil, while the raw status string
        // still drives the buttons below.
        $T(R.id.order_status).setText(OrderStatusParseUtil.getStatuMsgFromOrderStatus(response.getOrderStatus()));
        $T(R.id.order_number).setText("订单号：" + response.getOrderId());
        $T(R.id.recipient_name).setText(response.getRecipientName());
        $T(R.id.recipient_phone).setText(response.getRecipientPhoneNumber());
        $T(R.id.recipient_address).setText(response.getRecipientAddress());
        $T(R.id.pay_amount).setText("实付款：￥" + response.getPayAmount());
        myAdapter.setNewData(response.getOrderItems());
        // Cancel and pay show together only for WAIT_PAY, and receipt only for SENDED. Any other
        // status, for example SUCCESS, hides all three.
        boolean waitPay = "WAIT_PAY".equals(response.getOrderStatus());
        $(R.id.cancel_btn).setVisibility(waitPay ? View.VISIBLE : View.GONE);
        $(R.id.pay_btn).setVisibility(waitPay ? View.VISIBLE : View.GONE);
        $(R.id.receipt_btn).setVisibility("SENDED".equals(response.getOrderStatus()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                confirm("取消订单", "确定要取消订单吗？", new Runnable() {
                    @Override
                    public void run() {
                        // Runs only after the user confirms in the dialog.
                        HttpMethods3.getInstance().CancellationOrder(new ProgressSubscriber<>(new ChangeNext("订单已取消"), _mActivity), orderId);
                    }
                });
                break;
            case R.id.pay_btn:
                ArrayList<Integer> orderIds = new ArrayList<>();
                // The string id is parsed to an Integer; a non-numeric id throws
                // NumberFormatException here.
                orderIds.add(Integer.valueOf(orderId));
                // The amount is taken from the loaded detail, together with a one-element list
                // holding this order's id.
                WXPayEntryActivity.startActivity(_mActivity, detail.getPayAmount(), 1, orderIds, 5);
                break;
            case R.id.receipt_btn:
                confirm("确认收货", "确定要确认收货吗？", new Runnable() {
                    @Override
                    public void run() {
                        HttpMethods3.getInstance().confirmationReceipt(new ProgressSubscriber<>(new ChangeNext("确认收货成功！"), _mActivity), orderId);
                    }
                });
                break;
        }
    }

    private void confirm(String title, String content, final Runnable action) {
        // The action runs only from the confirm button.
        new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setCancelText("取消")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Dismissal comes first, so the dialog is already gone when the action
                        // starts its request.
                        sDialog.dismiss();
                        action.run();
                    }
                })
                .show();
    }

    /**
     * 订单状态改变后：提示，重新加载详情，并刷新订单列表
     */
    private class ChangeNext implements SubscriberOnNextListener<Object> {
        /**
         * Toast text, fixed for each action.
         */
        private String message;

        ChangeNext(String message) {
            this.message = message;
        }

        @Override
        public void onNext(Object result) {
            ToastUtils.showCenterToast(message, 200);
            // Reloading shows the new status and hides buttons that no longer apply.
            getOrderDetail();
            // Lets the order list pages refresh without this page holding references to them.
            EventBus.getDefault().post(new OrderAllRefreshEvent());
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onSocketTimeout() {
            // Timeout and connection failure show the same toast, and the change is not retried.
            ToastUtils.showCenterToast(getCanNotConnectServerStr(), 200);
        }

        @Override
        public void onConnectException() {
            ToastUtils.showCenterToast(getCanNotConnectServerStr(), 200);
        }
    }

    /**
     * 订单里的商品（与订单列表同一个商品布局，不显示按钮）
     */
    class MyAdapter extends BaseQuickAdapter<OrderListResponse.ListBean.OrderItemsBean, BaseViewHolder> {

        MyAdapter() {
            // Starts empty; showDetail sets the items.
            super(R.layout.item_order_child, new ArrayList<OrderListResponse.ListBean.OrderItemsBean>());
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListResponse.ListBean.OrderItemsBean item) {
            helper.setText(R.id.order_goods_name, item.getProductName())
                    .setText(R.id.order_goods_attr, item.getAttributeStr())
                    .setText(R.id.order_goods_price, "￥" + item.getActualPrice())
                    .setText(R.id.order_goods_quantity, "X" + item.getQuantity());
            MyImageLoader.getInstance().displayImage(_mActivity, item.getPicture(), (ImageView) helper.getView(R.id.order_goods_pic), R.drawable.default300);
            helper.getView(R.id.order_buttons).setVisibility(View.GONE);
        }
    }
}
