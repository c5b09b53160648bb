/*
 * Shows the user's orders in an expandable list, with one group per order and its items as
 * children, loaded page by page from the server through pull-to-refresh and load-more. The
 * inherited page counter drives every request: refresh, reconnect and an OrderAllRefreshEvent
 * reset it to 1, load-more increments it, and failed loads roll it back. StatusOrderAdapter
 * relabels the three row buttons according to order status, and onBtnClick dispatches on that
 * label text, so the labels set there must match the case strings. A successful cancel or receipt
 * posts OrderAllRefreshEvent, and each registered instance of this fragment then reloads from page
 * 1.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.event.OrderAllRefreshEvent;
import com.braveno.app.android.event.StartBrotherEvent3;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.customerService.HMApplyAfterSaleLeftFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.shopCart.OrderAdapter;
import com.braveno.app.android.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 订单列表页（我的订单里的一页）：orderStatus 为空时是全部订单，否则只列该状态的订单。
 * 每个订单下的按钮随状态变化：待付款 取消订单/去付款，已发货 申请售后/查看物流/确认收货，
 * 待发货、交易成功 申请售后。
 */
public class AllOrderFragment extends BaseMainFragment implements OrderAdapter.OrderClickListener {

    /**
     * Status filter sent with every list request. It is read from the arguments in onLazyInitView,
     * and a missing or null value becomes "".
     */
    private String orderStatus;
    private ExpandableListView exListView;
    /**
     * Shared with the adapter. On page 1 it is replaced by a new object, so a new adapter is built
     * then instead of notifying the old one.
     */
    private List<OrderListResponse.ListBean> list = new ArrayList<>();
    private OrderAdapter adapter;
    private RefreshLayout refreshLayout;

    /**
     * The status goes into the arguments bundle so that it survives re-creation of the fragment.
     */
    public static AllOrderFragment newInstance(String orderStatus) {
        AllOrderFragment fragment = new AllOrderFragment();
        Bundle args = new Bundle();
        args.putString("orderStatus", orderStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_all_order;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
    }

    /**
     * 支付成功后返回的页面（与 FourthOrderFragment 相同，第一个看到标记的页面刷新并清除它）
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The flag is cleared even when refreshLayout is still null, and in that case this call
        // triggers no refresh.
        if (App.getInstances().getPaySuccess()) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
            App.getInstances().setPaySuccess(false);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Registered here and unregistered in onDestroy. While registered, the fragment receives
        // OrderAllRefreshEvent from any order page's RefreshNext, including its own.
        EventBus.getDefault().register(this);
        orderStatus = getArguments().getString("orderStatus", "");
        exListView = $(R.id.exListView);
        setRefresh();
        getOrderList();

        //单独跳商家主页，不能展开列表
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                EventBus.getDefault().post(new StartBrotherEvent3(ShopInfoFragment.newInstance(list.get(groupPosition).getSupplierId())));
                // Returning true consumes the group click, so tapping an order header never
                // collapses or expands it. The groups stay open because of expandGroup after each
                // load.
                return true;
            }
        });
    }

    /**
     * 订单状态变了（取消、收货），重新加载
     */
    @Subscribe
    public void OrderAllRefreshEvent(OrderAllRefreshEvent event) {
        // Resetting to page 1 makes onNext replace the list rather than append to it.
        page = 1;
        getOrderList();
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getOrderList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The counter is incremented before the request. onError and onConnectException
                // step it back, so a failed load-more asks for the same page on the next try.
                page++;
                getOrderList();
            }
        });
    }

    protected void getOrderList() {
        SubscriberOnNextListener listNext = new SubscriberOnNextListener<OrderListResponse>() {
            @Override
            public void onNext(OrderListResponse response) {
                // Page 1 replaces the list, and a null list from the server becomes an empty one.
                // Later pages append to the same list object that the adapter was built with.
                if (page == 1) {
                    list = response.getList() == null ? new ArrayList<OrderListResponse.ListBean>() : response.getList();
                    if (list.size() == 0) {
                        LoadEmpty("您还没有相关订单", "看看有没有想买的商品");
                    } else {
                        hasDate();
                    }
                    // The StatusOrderAdapter constructor passes the current list, so a fresh
                    // adapter is needed whenever list points to a new object.
                    adapter = new StatusOrderAdapter();
                    exListView.setAdapter(adapter);
                } else {
                    list.addAll(response.getList());
                    adapter.notifyDataSetChanged();
                }
                // Expands every group, including those from earlier pages, because group clicks
                // are consumed and cannot open them.
                for (int i = 0; i < list.size(); i++) {
                    exListView.expandGroup(i);
                }
                // Load-more stays enabled only while the server reports another page.
                refreshLayout.setEnableLoadmore(response.isHasNextPage());
            }

            @Override
            public void onCompleted() {
                finishLoading();
            }

            @Override
            public void onError() {
                // finishLoading runs before the rollback, so it still sees the failed page number.
                // For example, a failed page 3 closes the load-more footer and then leaves page at
                // 2, so the next load-more asks for page 3 again.
                finishLoading();
                if (page == 1) {
                    LoadError();
                } else {
                    page--;
                }
            }

            @Override
            public void onSocketTimeout() {
                // A socket timeout is handled exactly like a failed connection.
                onConnectException();
            }

            @Override
            public void onConnectException() {
                finishLoading();
                // Only load-more pages are rolled back here. The reconnect callback restarts from
                // page 1 whatever page failed.
                if (page > 1) {
                    page--;
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        getOrderList();
                    }
                }, true);
            }
        };
        // Sends page, pageSize and the status filter. The last argument is always empty from this
        // page.
        HttpMethods3.getInstance().getHMBillInfo(new ProgressSubscriber(listNext, _mActivity, false), page, pageSize, orderStatus, "");
    }

    private void finishLoading() {
        // Closes the indicator that matches the request: page 1 comes from refresh, reconnect or
        // the event, and later pages come from load-more. The value 100 is the delay passed to the
        // library's finish call.
        if (page == 1) {
            refreshLayout.finishRefresh(100);
        } else {
            refreshLayout.finishLoadmore(100);
        }
    }

    @Override
    public void onBtnClick(final int position, String btnText) {
        // position selects the order, and btnText is the label that StatusOrderAdapter gave the
        // button. A label not listed below does nothing.
        final OrderListResponse.ListBean order = list.get(position);
        switch (btnText) {
            case "取消订单":
                confirm("取消订单", "确定要取消订单吗？", new Runnable() {
                    @Override
                    public void run() {
                        // On success, RefreshNext shows a toast and reloads every order page.
                        HttpMethods3.getInstance().CancellationOrder(new ProgressSubscriber<>(new RefreshNext("订单已取消"), _mActivity), order.getOrderId());
                    }
                });
                break;
            case "去付款":
                ArrayList<Integer> orderIds = new ArrayList<>();
                // The pay screen takes a list of order ids. This passes just the one, parsed from
                // the id string.
                orderIds.add(Integer.valueOf(order.getOrderId()));
                WXPayEntryActivity.startActivity(_mActivity, order.getPayAmount(), 1, orderIds, 4);
                break;
            case "确认收货":
                confirm("确认收货", "确定要确认收货吗？", new Runnable() {
                    @Override
                    public void run() {
                        HttpMethods3.getInstance().confirmationReceipt(new ProgressSubscriber<>(new RefreshNext("确认收货成功！"), _mActivity), order.getOrderId());
                    }
                });
                break;
            case "申请售后":
                // Home service orders, whose serviceModule is "SERVICE", get a toast instead of
                // the after-sale page.
                if ("SERVICE".equals(order.getServiceModule())) {
                    ToastUtils.showCenterToast("上门服务订单暂不能发起售后", 200);
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent3(HMApplyAfterSaleLeftFragment.newInstance(order.getOrderItems(),
                            order.getOrderId(), order.getChoice(), order.getMoneyPriorHmcoin())));
                }
                break;
            case "查看物流":
                //社区订单、上门服务订单没有物流信息
                if ("COMMUNITY_SHOP".equals(order.getServiceModule())) {
                    ToastUtils.showCenterToast("社区购订单不能查看物流信息", 200);
                } else if ("SERVICE".equals(order.getServiceModule())) {
                    ToastUtils.showCenterToast("上门服务订单不能查看物流信息", 200);
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent3(OrderTrackingFragment.newInstance(order.getOrderId())));
                }
                break;
        }
    }

    @Override
    public void itemClick(int position) {
        // Tapping an item row opens that order's detail page.
        EventBus.getDefault().post(new StartBrotherEvent3(OrderDetailFragment.newInstance(list.get(position).getOrderId())));
    }

    private void confirm(String title, String content, final Runnable action) {
        new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setCancelText("取消")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The dialog is dismissed before the action runs. The action runs only on
                        // confirm.
                        sDialog.dismiss();
                        action.run();
                    }
                })
                .show();
    }

    /**
     * 取消、收货成功后提示，并刷新所有订单列表
     */
    private class RefreshNext implements SubscriberOnNextListener<Object> {
        private String message;

        RefreshNext(String message) {
            this.message = message;
        }

        @Override
        public void onNext(Object result) {
            ToastUtils.showCenterToast(message, 200);
            // Every registered order page receives this event, including this one, and reloads
            // from page 1.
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
            // A timeout and a failed connection show the same message.
            ToastUtils.showCenterToast(getCanNotConnectServerStr(), 200);
        }

        @Override
        public void onConnectException() {
            ToastUtils.showCenterToast(getCanNotConnectServerStr(), 200);
        }
    }

    /**
     * OrderAdapter 的按钮固定为 申请售后/查看物流/确认收货，这里按订单状态换字或隐藏
     */
    private class StatusOrderAdapter extends OrderAdapter {

        StatusOrderAdapter() {
            // Passes the fragment's current list and makes the fragment the adapter's click
            // listener.
            super(list, _mActivity, AllOrderFragment.this);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // OrderAdapter builds the row first, and then all three buttons are overridden for
            // every child row of the order. WAIT_PAY shows 取消订单 and 去付款 with logistics hidden.
            // SENDED shows all three buttons. WAIT_SEND and SUCCESS show only 申请售后. Any other
            // status hides all three.
            View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            String status = list.get(groupPosition).getOrderStatus();
            boolean waitPay = "WAIT_PAY".equals(status);
            boolean sended = "SENDED".equals(status);
            boolean afterSale = sended || "WAIT_SEND".equals(status) || "SUCCESS".equals(status);
            setButton(view, R.id.order_btn_after_sale, waitPay ? "取消订单" : afterSale ? "申请售后" : null);
            setButton(view, R.id.order_btn_logistics, sended ? "查看物流" : null);
            setButton(view, R.id.order_btn_receipt, waitPay ? "去付款" : sended ? "确认收货" : null);
            return view;
        }

        private void setButton(View item, int id, String text) {
            TextView button = (TextView) item.findViewById(id);
            // A null label hides the button with GONE so that it takes no space. A non-null label
            // both shows the button and sets its text, because a recycled row may have been hidden
            // before.
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            if (text != null) {
                button.setText(text);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onLazyInitView, so that the event bus stops delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
