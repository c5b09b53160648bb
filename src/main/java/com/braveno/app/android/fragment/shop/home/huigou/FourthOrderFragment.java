/*
 * Lists the user's shipped orders (status "SENDED") in an expandable list, one group per order,
 * and handles the buttons on each order. Orders are fetched page by page. A pull-to-refresh resets
 * the inherited page counter to 1 and replaces the list, while load-more increments the counter
 * first and appends, so every failure on a later page steps the counter back. The list field is
 * shared by the adapter setup, the group click handler and the button callbacks, which all index
 * it by the position they receive. Taps open other screens by posting StartBrotherEvent3 on
 * EventBus, and confirming receipt runs a separate request that reloads this list and posts
 * OrderAllRefreshEvent.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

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
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.view.shopCart.OrderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 已发货
 */
public class FourthOrderFragment extends BaseMainFragment implements OrderAdapter.OrderClickListener {
    /**
     * Set to "SENDED" in onLazyInitView and reused by every reload, whether it comes from refresh,
     * load-more or reconnect.
     */
    private String orderStatus;
    private ExpandableListView exListView;
    /**
     * Replaced wholesale on page 1 and appended to on later pages, so positions from the adapter
     * and from group clicks index straight into it.
     */
    private List<OrderListResponse.ListBean> list;
    private OrderAdapter selva;
    private RefreshLayout refreshLayout;
    private SubscriberOnNextListener getWaitPayOrderListNext; //获取订单列表监听者
    private SubscriberOnNextListener confirmationNext;  //收货接口
    /**
     * Both subscribers are kept in fields so onDestroy can cancel a request still in flight.
     */
    private Subscriber<HttpResult3> subscriber; //获取订单列表
    private Subscriber<HttpResult3> subscriber2;    //收货接口

    /**
     * Takes no parameters; the bundle stays empty because the status is fixed inside the fragment.
     */
    public static FourthOrderFragment newInstance() {
        FourthOrderFragment fragment = new FourthOrderFragment();
        Bundle args = new Bundle();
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
     * 支付成功后返回的页面
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The pay-success flag lives on the App singleton, and it is cleared after one refresh so
        // a later return to this tab does not reload again. refreshLayout stays null until
        // onLazyInitView has run, hence the null check; the flag is cleared either way.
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
        orderStatus = "SENDED";

        exListView = (ExpandableListView) $(R.id.exListView);
        list = new ArrayList<>();

        getOrderList(orderStatus);

        // Finds the refresh layout and attaches its listeners; the response callbacks call
        // finishRefresh, finishLoadmore and setEnableLoadmore on it.
        setRefresh();

        //单独跳商家主页，不能展开列表
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // groupPosition indexes list directly, so the adapter's groups must stay in the
                // same order as the list.
                EventBus.getDefault().post(new StartBrotherEvent3(ShopInfoFragment.newInstance(list.get(groupPosition).getSupplierId())));
                // Returning true consumes the click, so ExpandableListView does not collapse the
                // already expanded group.
                return true;
            }
        });
    }

    /**
     * Builds a fresh adapter around the current list and expands every group. It runs after each
     * page-1 load because list then refers to the new object taken from the response.
     */
    private void initEvents() {
        selva = new OrderAdapter(list, _mActivity, this);
        exListView.setAdapter(selva);
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
    }

    //打开所有的
    private void expanedAll() {
        // Runs after a later page has been appended: it notifies the adapter, then expands every
        // group by list index so the newly added orders show their items like the earlier ones.
        selva.notifyDataSetChanged();
        for (int i = 0; i < list.size(); i++) {
            exListView.expandGroup(i);
        }
    }

    /**
     * 获取已发货的订单
     */
    private void getOrderList(final String orderStatus) {
        getWaitPayOrderListNext = new SubscriberOnNextListener<OrderListResponse>() {
            @Override
            public void onNext(OrderListResponse response) {
                // Page 1 means a first load or a refresh, so the response replaces the list; any
                // later page is appended. Example: after load-more moves page to 2, the orders of
                // page 2 are added below those of page 1.
                if (page == 1) {
                    list = response.getList();

                    // A null or empty first page switches to the empty-state view instead of
                    // building the adapter.
                    if (list == null || list.size() == 0) {
                        LoadEmpty("您还没有相关订单", "看看有没有想买的商品");
                    } else {
                        hasDate();
                        initEvents();
                    }
                } else {
                    list.addAll(response.getList());
                    expanedAll();
                }

                // Load-more stays enabled only while the response reports another page.
                if (response.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                // Ends whichever animation started this request after 100 ms: the refresh for page
                // 1, load-more for any other page.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    // Only a failed first page replaces the content with the error view; a failed
                    // later page keeps the orders already shown.
                    LoadError();
                    refreshLayout.finishRefresh(100);
                } else {
                    // Undoes the increment made in onLoadmore so the next load-more asks for the
                    // same page again. Example: page 3 fails, page returns to 2, and the next pull
                    // requests page 3.
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onSocketTimeout() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }

                // Reconnecting restarts from page 1, so the whole list is reloaded rather than
                // only the failed page.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        getOrderList(orderStatus);
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }

                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        getOrderList(orderStatus);
                    }
                }, true);
            }
        };
        subscriber = new ProgressSubscriber<>(getWaitPayOrderListNext, _mActivity, false);
        // Sends the status together with page and pageSize, both inherited from the base fragment.
        HttpMethods3.getInstance().getHMBillInfo(subscriber, page, pageSize, orderStatus, "");
    }

    /**
     * 点击收货
     *
     * @param orderId 订单id
     */
    private void ConfirmationNextOrder(String orderId) {
        // Each call builds a new listener and subscriber. Only the success callback acts; the
        // failure callbacks are empty.
        confirmationNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("确认收货成功！")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // autoRefresh goes through the refresh listener, so page resets to
                                // 1 and the list is replaced; the event then asks the other order
                                // lists to reload too.
                                refreshLayout.autoRefresh();

                                //刷新所有列表
                                EventBus.getDefault().post(new OrderAllRefreshEvent());
                            }
                        })
                        .show();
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
        subscriber2 = new ProgressSubscriber<>(confirmationNext, _mActivity);
        HttpMethods3.getInstance().confirmationReceipt(subscriber2, orderId);
    }

    private void setRefresh() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page, which makes the next response
                // replace the list.
                page = 1;
                getOrderList(orderStatus);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Incremented before the request, which is why each failure callback for a later
                // page decrements it.
                page++;
                // 加载更多
                getOrderList(orderStatus);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onBtnClick(int position, String btnText) {
        // Dispatches on the button's label text, so these strings must match the labels the
        // adapter shows exactly; position indexes list.
        switch (btnText) {
            case "申请售后":
                // Orders whose serviceModule is "SERVICE" cannot start after-sale. Every other
                // order opens the after-sale screen with its items, id, choice and
                // getMoneyPriorHmcoin value.
                if ("SERVICE".equals(list.get(position).getServiceModule())) {
                    ToastUtils.showCenterToast("上门服务订单暂不能发起售后", 200);
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent3(HMApplyAfterSaleLeftFragment.newInstance(list.get(position).getOrderItems(),
                            list.get(position).getOrderId(),
                            list.get(position).getChoice(),
                            list.get(position).getMoneyPriorHmcoin())));
                }
                break;

            case "确认收货":
                // Receipt is confirmed only after the user accepts this warning dialog.
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确认收货")
                        .setContentText("确定要确认收货吗？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                //调用收货接口
                                ConfirmationNextOrder(list.get(position).getOrderId());
                            }
                        })
                        .show();
                break;

            case "查看物流":
                //社区订单没有物流信息
                if ("COMMUNITY_SHOP".equals(list.get(position).getServiceModule())) {
                    ToastUtils.showCenterToast("社区购订单不能查看物流信息", 200);
                } else if ("SERVICE".equals(list.get(position).getServiceModule())) {
                    ToastUtils.showCenterToast("上门服务订单不能查看物流信息", 200);
                } else {
                    // Only modules other than COMMUNITY_SHOP and SERVICE reach the tracking
                    // screen, which is opened by order id.
                    EventBus.getDefault().post(new StartBrotherEvent3(OrderTrackingFragment.newInstance(list.get(position).getOrderId())));
                }
                break;
        }
    }

    @Override
    public void itemClick(int position) {
        // A tap on an order row opens its detail screen by order id.
        EventBus.getDefault().post(new StartBrotherEvent3(OrderDetailFragment.newInstance(list.get(position).getOrderId())));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels requests still running, so their callbacks are not delivered once the fragment
        // is destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
