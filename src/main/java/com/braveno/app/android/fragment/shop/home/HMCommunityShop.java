/*
 * Shows the community-shop shopping cart as an expandable list of stores and their cart items. The
 * cart is loaded from the server and reloaded on pull-to-refresh, or on becoming visible while the
 * app-wide refresh flag is set. The list adapter reports check, quantity, delete and click actions
 * back through the four interfaces implemented here. Quantity edits and deletions go to the server
 * first and change the local cartList only in their success callbacks. Each selection or quantity
 * change ends in calculate(), which recomputes every store's subtotal, its threshold discount and
 * the footer totals. Checkout turns stores with selected items into order entries and posts a
 * navigation event carrying the order-submission fragment.
 */
package com.braveno.app.android.fragment.shop.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.DiscountDetailsPop;
import com.braveno.app.android.entityM.DiscountDetailsBean;
import com.braveno.app.android.entityM.NewCartDataBean;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.entityM.ProductDetailResponse;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartBrotherEvent8;
import com.braveno.app.android.event.StartBrotherEvent9;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.ShopInfoFragment;
import com.braveno.app.android.fragment.shop.home.huigou.SubmitOrderFragment;
import com.braveno.app.android.http.HttpMethods6;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.Utils;
import com.braveno.app.android.view.shopCart.ShopcartExpandableListViewAdapter;
import com.braveno.app.android.view.shopCart.SuperExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * cartList holds all of the cart state: it is handed to the adapter, read by the totals and by the
 * order builder, and the choosed flags on its group and item beans are the selection itself.
 */
public class HMCommunityShop extends BaseMainFragment
        implements ShopcartExpandableListViewAdapter.CheckInterface, ShopcartExpandableListViewAdapter
        .ModifyCountInterface, ShopcartExpandableListViewAdapter.DeleteProductInterface,
        ShopcartExpandableListViewAdapter.ChildItemInterface {
    private RefreshLayout refreshLayout;
    private SuperExpandableListView exListView;
    private CheckBox cb_check_all;
    private TextView tv_total_price;
    private TextView tv_go_to_pay;
    private TextView ull_cut_text;
    /**
     * 购物车数据
     */
    private List<NewCartDataBean> cartList;
    private double totalPrice = 0.00;// 购买的商品总价
    /**
     * Counts selected cart lines, not units: two units of one item count as 1. Checkout refuses to
     * start while it is 0.
     */
    private int totalCount = 0;// 购买的商品总数量
    private ShopcartExpandableListViewAdapter selva;
    private List<OrderRequest.OrderVMListBean> orderVMList;
    private SubscriberOnNextListener getCartListNext;
    /**
     * Only the cart-list request is kept here, so it is the one onDestroy can unsubscribe.
     */
    private Subscriber<HttpResult5> subscriber;
    private LinearLayout bottomView;
    private SubscriberOnNextListener deleteCartInfoNext, editQuantityInfoNext;
    /**
     * Sum of every store's full-cut discount from the last calculate(). A nonzero value makes the
     * discount text visible and is subtracted from the displayed total.
     */
    private double fullCutAll;
    /**
     * Read from the arguments in setUpView. It picks StartBrotherEvent8 over StartBrotherEvent2
     * for each navigation, and adds StartBrotherEvent9 before going home.
     */
    private Boolean hasBack;
    /**
     * Reused between popup openings; it is cleared and refilled each time.
     */
    private List<DiscountDetailsBean> discountDetailsBeen;


    /**
     * use must newInstance with param
     */
    public static HMCommunityShop newInstance(boolean hasBack) {
        // The flag travels in the arguments bundle so setUpView can read it back; creating the
        // fragment without this factory leaves getArguments() null there.
        HMCommunityShop fragment = new HMCommunityShop();
        Bundle args = new Bundle();
        args.putBoolean("hasBack", hasBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.shop;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        hasBack = getArguments().getBoolean("hasBack");

        // Registers the ids that onClick dispatches on; the checkout and select-all views are
        // registered again in initEvents after each load.
        initClickListener(R.id.all_chekbox, R.id.tv_go_to_pay, R.id.go_home, R.id.price_total, R.id.ull_cut_text);


    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // initView must run first, because the refresh setup and the request callbacks use
        // refreshLayout and bottomView, which it looks up.
        initView();
        getAddCartInfo();
        setRefresh();

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The app-wide flag is cleared right after use, so each time it is set it triggers one
        // refresh. The null check covers the fragment becoming visible before initView has run.
        if (App.getInstances().getShopCartRefreshCommunity()) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
            App.getInstances().setShopCartRefreshCommunity(false);
        }
    }

    /**
     * 获取购物车数据
     */
    private void getAddCartInfo() {

        getCartListNext = new SubscriberOnNextListener<List<NewCartDataBean>>() {
            @Override
            public void onNext(List<NewCartDataBean> response) {
                // The new empty list is replaced by the response unless the response is null.
                cartList = new ArrayList<>();
                if (response != null) {
                    cartList = response;
                }
                // A non-empty cart shows the footer and rebuilds the adapter; an empty one shows
                // the empty-state page and hides the footer.
                if (cartList != null && cartList.size() > 0) {
                    bottomView.setVisibility(View.VISIBLE);
                    hasDate();
                    initEvents();
                } else {
                    LoadEmpty("购物车还是空的", "去添加你喜欢的商品吧");
                    bottomView.setVisibility(View.GONE);
                }
                // calculate() is still called when the list is empty.
                calculate();
            }

            @Override
            public void onCompleted() {
                // finishRefresh is called on completion and on each failure path shown here, so
                // the pull-to-refresh indicator is closed either way.
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                LoadError();
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onSocketTimeout() {
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
                // On timeout and on connection failure, the retry callback repeats the whole
                // request with a fresh listener.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getAddCartInfo();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getAddCartInfo();
                    }
                }, true);
            }

        };

        // The selected community mall id, or -1 when none was saved.
        int mallIds = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);

        // The stored timestamp is used when present; otherwise a random value from 0 to 9999 is
        // sent. The delete and quantity requests build theirs the same way.
        String timestamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random()
                .nextInt(10000)));

        // Passes false as the third ProgressSubscriber argument, unlike the delete and edit
        // requests, which use the two-argument form.
        subscriber = new ProgressSubscriber<>(getCartListNext, _mActivity, false);
        HttpMethods6.getInstance().getCartListInfo(subscriber, timestamp, mallIds);

    }

    /**
     * The positions are captured when the request is sent and used again on success, so the local
     * list must not be reordered while the request is pending.
     */
    private void deleteCartGoods(final int groupPosition, final int childPosition) {

        deleteCartInfoNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                // The local list changes only after the server reports success. onError leaves the
                // cart untouched and shows nothing, while timeouts and connection failures show a
                // toast.
                cartList.get(groupPosition).getCartItems().remove(childPosition);// 删除产品
                // A store with no items left is removed as a group. Otherwise, if the store was
                // marked chosen while one of its remaining items is not, the store mark is cleared
                // so it matches its items.
                if (cartList.get(groupPosition).getCartItems().size() == 0) {
                    cartList.remove(groupPosition);// 删除组元素
                } else {
                    boolean choosed = false;
                    for (NewCartDataBean.CartItemsBean c : cartList.get(groupPosition).getCartItems()) {
                        if (cartList.get(groupPosition).isChoosed() && !c.isChoosed()) {
                            choosed = true;
                            break;
                        }
                    }
                    if (choosed) {
                        cartList.get(groupPosition).setChoosed(false);
                    }
                }
                // Both branches recalculate and refresh the adapter. When nothing is left, the
                // empty-state page replaces the list and the footer is hidden.
                if (cartList.size() == 0) {
                    LoadEmpty("购物车还是空的", "去添加你喜欢的商品吧");
                    selva.notifyDataSetChanged();
                    bottomView.setVisibility(View.GONE);
                    calculate();
                } else {
                    calculate();
                    selva.notifyDataSetChanged();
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
                ToastUtils.showCenterToast("删除失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("删除失败", 200);
            }
        };

        String timestamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random()
                .nextInt(10000)));

        List<Integer> cartItemIds = new ArrayList<>();
        // Only the one item at the given positions is deleted, though the request takes a list of
        // ids.
        cartItemIds.add(cartList.get(groupPosition).getCartItems().get(childPosition).getCartItemId());

        HttpMethods6.getInstance().deleteCartNewInfo(new ProgressSubscriber<>(deleteCartInfoNext, _mActivity),
                timestamp, cartItemIds);

    }

    /**
     * Sends the new quantity keyed by SKU id. The item model and the count view keep the old value
     * until onNext runs, so a failed request leaves the display unchanged.
     */
    private void EditQuantityCartGoods(final int groupPosition, final int childPosition, View showCountView,
                                       int currentCount, int skuProductId) {

        editQuantityInfoNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                // The child is looked up again through the adapter at success time, using the
                // captured positions.
                NewCartDataBean.CartItemsBean product = (NewCartDataBean.CartItemsBean) selva.getChild
                        (groupPosition, childPosition);

                // Example: quantity 2 increased gives currentCount 3, which is written to the
                // model and shown as "3"; if the item is selected, calculate() then adds one more
                // unit price to the totals.
                product.setQuantity(currentCount);
                ((TextView) showCountView).setText("" + currentCount);
                selva.notifyDataSetChanged();
                calculate();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("编辑失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("编辑失败", 200);
            }
        };

        String timestamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random()
                .nextInt(10000)));

        List<Integer> cartItemIds = new ArrayList<>();
        cartItemIds.add(cartList.get(groupPosition).getCartItems().get(childPosition).getCartItemId());

        HttpMethods6.getInstance().EditQuantityCartNewInfo(new ProgressSubscriber<>(editQuantityInfoNext, _mActivity),
                timestamp, currentCount, skuProductId);

    }


    /**
     * The view fields stay null until this runs.
     */
    private void initView() {
        refreshLayout = $(R.id.refreshLayout);
        exListView = $(R.id.exListView);
        cb_check_all = $(R.id.all_chekbox);
        tv_total_price = $(R.id.price_total);
        tv_go_to_pay = $(R.id.tv_go_to_pay);
        ull_cut_text = $(R.id.ull_cut_text);
        ull_cut_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        ull_cut_text.getPaint().setAntiAlias(true);//抗锯齿

        bottomView = $(R.id.bottom_view);
    }

    /**
     * A pull starts a new load and at once resets the footer and clears every selection flag in
     * the current list. When the load returns, its callback replaces cartList with the server's
     * copy.
     */
    private void setRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getAddCartInfo();
                cb_check_all.setChecked(false);
                tv_total_price.setText("￥" + totalPrice);
                ull_cut_text.setVisibility(View.INVISIBLE);
                tv_go_to_pay.setText("结算(" + 0 + ")");
                if (cartList != null && cartList.size() > 0) {
                    for (int i = 0; i < cartList.size(); i++) {
                        cartList.get(i).setChoosed(false);
                        for (int j = 0; j < cartList.get(i).getCartItems().size(); j++) {
                            cartList.get(i).getCartItems().get(j).setChoosed(false);
                        }

                    }
                }
            }
        });
    }


    /**
     * A new adapter is built on each successful load, bound to the fresh cartList and to this
     * fragment for all four callbacks.
     */
    private void initEvents() {
        selva = new ShopcartExpandableListViewAdapter(cartList, _mActivity);
        selva.setCheckInterface(this);
        selva.setModifyCountInterface(this);
        selva.setDeleteProductInterface(this);
        selva.setChildItemInterface(this);
        exListView.setAdapter(selva);

        // Every store is expanded so all items are visible without tapping a group.
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }

        cb_check_all.setOnClickListener(this);
        tv_go_to_pay.setOnClickListener(this);
    }

    /**
     * 单选框 - 店铺全选or全不选
     */
    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {

        // Only items that are on shelf and have stock at least equal to their quantity change
        // state; others keep their old flag. Example: with one item at stock 5, quantity 2 and
        // another at stock 1, quantity 3, checking the store selects only the first.
        NewCartDataBean group = cartList.get(groupPosition);
        List<NewCartDataBean.CartItemsBean> childs = group.getCartItems();
        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i).getShelfed() && childs.get(i).getStocks() >= childs.get(i).getQuantity()) {
                childs.get(i).setChoosed(isChecked);
            }
        }

        // The select-all box follows the store marks through isAllCheck.
        if (isAllCheck())
            cb_check_all.setChecked(true);
        else
            cb_check_all.setChecked(false);

        selva.notifyDataSetChanged();

        calculate();
    }

    /**
     * 单选框 - 商品选中or取消选中
     */
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        // Compares the store's eligible items with the new state. If all of them match, the store
        // takes that state; any mismatch clears the store mark. Example: with eligible item A
        // checked and B unchecked, an event with isChecked true finds B differing, and the store
        // ends unchecked.
        boolean allChildSameState = true;// 判断改组下面的所有子元素是否是同一种状态

        NewCartDataBean group = cartList.get(groupPosition);
        List<NewCartDataBean.CartItemsBean> childs = group.getCartItems();
        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i).getShelfed() && childs.get(i).getStocks() >= childs.get(i).getQuantity()) {
                if (childs.get(i).isChoosed() != isChecked) {
                    allChildSameState = false;
                    break;
                }
            }
        }

        if (allChildSameState) {
            group.setChoosed(isChecked);
        } else {
            group.setChoosed(false);
        }

        if (isAllCheck())
            cb_check_all.setChecked(true);
        else
            cb_check_all.setChecked(false);

        selva.notifyDataSetChanged();

        calculate();

    }

    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {

        NewCartDataBean.CartItemsBean product = (NewCartDataBean.CartItemsBean) selva.getChild(groupPosition,
                childPosition);

        // No upper bound is checked here; the new count is sent to the server and applied only on
        // success.
        int currentCount = product.getQuantity();
        currentCount++;
        EditQuantityCartGoods(groupPosition, childPosition, showCountView, currentCount, product.getSkuProductId());
    }

    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {

        NewCartDataBean.CartItemsBean product = (NewCartDataBean.CartItemsBean) selva.getChild(groupPosition,
                childPosition);
        int currentCount = product.getQuantity();
        // The quantity never goes below 1 through this button: at 1 the tap is ignored and no
        // request is sent. Example: 3 becomes 2, which is sent.
        if (currentCount == 1)
            return;
        currentCount--;
        EditQuantityCartGoods(groupPosition, childPosition, showCountView, currentCount, product.getSkuProductId());
    }

    /**
     * 显示满减优惠详情
     */
    private void DiscountDetailsInfo() {
        if (discountDetailsBeen == null) {
            discountDetailsBeen = new ArrayList<>();
        } else {
            discountDetailsBeen.clear();
        }
        for (NewCartDataBean newCartDataBean : cartList) {
            // Lists only stores that have discount tiers and a reached-tier bean, which
            // fullCatPrice sets.
            if (newCartDataBean.getFullCat() != null && newCartDataBean.getFullCat().size() > 0 && newCartDataBean.getFullCatBean() != null) {
                DiscountDetailsBean discountDetailsBean = new DiscountDetailsBean();
                discountDetailsBean.setStoreName(newCartDataBean.getStoreName());
                discountDetailsBean.setFullCat(newCartDataBean.getFullCat());
                discountDetailsBean.setFullCatBean(newCartDataBean.getFullCatBean());
                discountDetailsBeen.add(discountDetailsBean);
            }
        }

        final DiscountDetailsPop bottomDialog = new DiscountDetailsPop(_mActivity, discountDetailsBeen);
        // The popup is anchored to the activity's main_LinearLayout, so the hosting activity's
        // layout must contain that id.
        bottomDialog.showAtLocation(_mActivity.findViewById(R.id.main_LinearLayout),
                Gravity.CENTER, 0, 0);
        // The dimming is undone only through the dismiss listener below.
        backgroundAlpha(0.4f);
        bottomDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * Sets the whole window's alpha: 1 clears FLAG_DIM_BEHIND and any other value sets it.
     * Example: 0.4f dims the window while the popup shows, and 1f restores it.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_home:
                // Posts StartBrotherEvent9 only when hasBack, then always switches to tab 0.
                if (hasBack) {
                    EventBus.getDefault().post(new StartBrotherEvent9());
                }
                EventBus.getDefault().post(new StartsetTabEvent(0));
                break;
            case R.id.price_total:
            case R.id.ull_cut_text:
                // Both the total and the discount text open the details, but only while the
                // discount text is visible, which calculate() allows only when fullCutAll is
                // nonzero.
                if (ull_cut_text.getVisibility() == View.VISIBLE) {
                    DiscountDetailsInfo();
                }
                break;
            case R.id.all_chekbox:
                doCheckAll();
                break;
            case R.id.tv_go_to_pay:
                // A user who is not logged in is sent to LoginActivity. A logged-in user with no
                // selected lines gets a toast and nothing more.
                if (App.getInstances().getLogin()) {
                    if (totalCount == 0) {
                        Toast.makeText(_mActivity, "请选择要支付的商品", Toast.LENGTH_LONG).show();
                        return;
                    }

                    createOrder(cartList);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Passes the built order list and the value 3 to SubmitOrderFragment; hasBack decides which
     * event opens it.
     */
    private void createOrder(List<NewCartDataBean> cartList) {
        if (hasBack) {
            EventBus.getDefault().post(new StartBrotherEvent8(SubmitOrderFragment.newInstance
                    (setOrderVMList2(cartList), 3)));
        } else {
            EventBus.getDefault().post(new StartBrotherEvent2(SubmitOrderFragment.newInstance
                    (setOrderVMList2(cartList), 3)));
        }
    }

    /**
     * Maps one cart item onto an order item. The SKU id becomes the item id as a string, and price
     * and quantity are copied as they stand in the cart.
     */
    private OrderRequest.OrderVMListBean.OrderItemsBean setOrderListDate(NewCartDataBean.CartItemsBean cartItemsBean) {
        OrderRequest.OrderVMListBean.OrderItemsBean orderItemsBean = new OrderRequest.OrderVMListBean
                .OrderItemsBean();
        orderItemsBean.setItemId(String.valueOf(cartItemsBean.getSkuProductId()));
        orderItemsBean.setItemName(cartItemsBean.getProductName());
        orderItemsBean.setAttributeStr(cartItemsBean.getAttributeStr());
        orderItemsBean.setPrice(cartItemsBean.getCurrentPrice());
        orderItemsBean.setQuantity(cartItemsBean.getQuantity());
        orderItemsBean.setPicture(cartItemsBean.getPicture());
        orderItemsBean.setPricrUrl(cartItemsBean.getListPictureUrl());

        return orderItemsBean;
    }


    /**
     * Builds one order entry per store that has at least one selected item, using the subtotal and
     * discount that calculate() last stored on the store; stores with nothing selected are
     * skipped. orderVMList is replaced on each call.
     */
    private List<OrderRequest.OrderVMListBean> setOrderVMList2(List<NewCartDataBean> cartList) {
        orderVMList = new ArrayList<>();
        for (NewCartDataBean n : cartList) {
            OrderRequest.OrderVMListBean orderVMListBean = new OrderRequest.OrderVMListBean();
            if (getItemHasChoice(n)) {
                orderVMListBean.setGoodsTotal(n.getTotalPrice());
                orderVMListBean.setFreePostage(true);
                orderVMListBean.setPostage(0.00);
                // Example: a subtotal of 150 with a full-cut of 10 gives order amount 150 (postage
                // is 0), total 140 and pay 140; with no discount, all three equal 150. The store's
                // tier bean is attached only in the discount branch.
                if (n.getFullCatPrice() != 0.0) {
                    orderVMListBean.setOrderAmount(DecimalUtils.DecimalAdd(n.getTotalPrice(), orderVMListBean
                            .getPostage()));
                    orderVMListBean.setFullCatBean(n.getFullCatBean());//满减
                    orderVMListBean.setTotalAmount(DecimalUtils.DecimalReduce(Double.valueOf(orderVMListBean
                            .getOrderAmount()), Double.valueOf(n.getFullCatPrice())));
                    orderVMListBean.setPayAmount(orderVMListBean.getTotalAmount());
                } else {//无满减
                    orderVMListBean.setOrderAmount(DecimalUtils.DecimalAdd(n.getTotalPrice(), orderVMListBean
                            .getPostage()));
                    orderVMListBean.setTotalAmount(orderVMListBean.getOrderAmount());
                    orderVMListBean.setPayAmount(orderVMListBean.getTotalAmount());
                }

                orderVMListBean.setOrderTypeStr("MALL");
                orderVMListBean.setServiceModuleStr("COMMUNITY_SHOP");
                orderVMListBean.setStoreName(n.getStoreName());
                orderVMListBean.setSupplierId(n.getSupplierId());
                orderVMListBean.setSupplier(n.getSupplierName());//supplierName

                // Only the store's selected items go into the order entry.
                List<OrderRequest.OrderVMListBean.OrderItemsBean> orderItems = new ArrayList<>();

                for (NewCartDataBean.CartItemsBean c : n.getCartItems()) {
                    if (c.isChoosed()) {
                        orderItems.add(setOrderListDate(c));
                    }
                }
                orderVMListBean.setOrderItems(orderItems);

                orderVMList.add(orderVMListBean);

            }
        }

        return orderVMList;
    }

    /**
     * 判断店铺下是否有选中的商品，有则提交订单
     *
     * @param newCartDataBean 店铺购物车数据
     */
    private Boolean getItemHasChoice(NewCartDataBean newCartDataBean) {
        // Stops at the first selected item; a store with no items returns false.
        Boolean type = false;
        for (NewCartDataBean.CartItemsBean c : newCartDataBean.getCartItems()) {
            if (c.isChoosed()) {
                type = true;
                break;
            }
        }
        return type;
    }

    /**
     * 全选和取消全选
     */
    private void doCheckAll() {

        // Applies the select-all box's new state to every eligible item. A store's mark is set
        // only if it has at least one eligible item, so a store with none keeps its old mark.
        for (int i = 0; i < cartList.size(); i++) {
            NewCartDataBean group = cartList.get(i);
            List<NewCartDataBean.CartItemsBean> childs = group.getCartItems();
            for (int j = 0; j < childs.size(); j++) {
                if (childs.get(j).getShelfed() && childs.get(j).getStocks() >= childs.get(j).getQuantity()) {
                    childs.get(j).setChoosed(cb_check_all.isChecked());

                    cartList.get(i).setChoosed(cb_check_all.isChecked());
                }
            }
        }

        selva.notifyDataSetChanged();

        calculate();
    }

    /**
     * 统计操作<br>
     * 1.先清空全局计数器<br>
     * 2.遍历所有子元素，只要是被选中状态的，就进行相关的计算操作<br>
     * 3.给全局计数器赋相应的值<br>
     */
    private void calculate() {
        // The counters are reset first so each call recomputes from the choosed flags alone; on an
        // empty list this yields a zero total and a zero count.
        totalCount = 0;
        totalPrice = 0.00;
        fullCutAll = 0.00;
        for (int i = 0; i < cartList.size(); i++) {
            NewCartDataBean group = cartList.get(i);
            List<NewCartDataBean.CartItemsBean> childs = group.getCartItems();
            double totalPriceSamll = 0.00;
            double fullCatSmall = 0.00;
            for (int j = 0; j < childs.size(); j++) {
                NewCartDataBean.CartItemsBean product = childs.get(j);
                if (product.isChoosed()) {
                    totalCount++;
                    // 商品总价
                    double goodPrice = DecimalUtils.DecimalMultiplication(Double.valueOf(product.getCurrentPrice()),
                            product.getQuantity());
                    // Example: items at 12.5 x 2 and 10 x 1, both selected, give totalPrice 35 and
                    // totalCount 2. Each product and sum goes through DecimalUtils.
                    totalPrice = DecimalUtils.DecimalAdd(totalPrice, goodPrice);

                    //小计
                    totalPriceSamll = DecimalUtils.DecimalAdd(totalPriceSamll, DecimalUtils.DecimalMultiplication(Double.valueOf(product.getCurrentPrice()), product.getQuantity()));
                }
            }

            // The discount is computed only for stores that have tiers; others get 0. The
            // subtotal, the discount and a freight of 0 are then written back onto the store for
            // the order builder.
            if (group.getFullCat() != null && group.getFullCat().size() > 0) {
                fullCatSmall = fullCatPrice(group);
                fullCutAll = DecimalUtils.DecimalAdd(fullCutAll, fullCatSmall);
            }

            group.setFullCatPrice(fullCatSmall);
            group.setTotalPrice(totalPriceSamll);
            group.setFreight(0.00);
        }

        // The shown total is the goods total minus all discounts: 35 with a 10 discount shows ￥25.
        tv_total_price.setText("￥" + DecimalUtils.DecimalReduce(Double.valueOf(totalPrice), Double.valueOf(fullCutAll)));
        if (fullCutAll != 0.00) {
            ull_cut_text.setVisibility(View.VISIBLE);
            ull_cut_text.setText("(满减" + fullCutAll + ")");
        } else {
            ull_cut_text.setVisibility(View.INVISIBLE);
            ull_cut_text.setText("");
        }

        // The checkout button shows the selected line count.
        tv_go_to_pay.setText("结算(" + totalCount + ")");
    }

    /**
     * Only selected items with promotion type 2 count toward the threshold. Tiers are read in list
     * order, and the loop stops at the first whose threshold exceeds that sum, so the discount is
     * the last tier reached before it. Example: tiers 100→10 then 200→30 with 150 counted give 10;
     * with 250 counted, they give 30.
     */
    private double fullCatPrice(NewCartDataBean group) {

        double fullCatGoods = 0.00;
        for (NewCartDataBean.CartItemsBean cartItemsBean : group.getCartItems()) {
            if (cartItemsBean.getPromotionType() == 2 && cartItemsBean.isChoosed()) {
                fullCatGoods = DecimalUtils.DecimalAdd(fullCatGoods, DecimalUtils.DecimalMultiplication(Double
                        .valueOf(cartItemsBean.getCurrentPrice()), cartItemsBean.getQuantity()));
            }
        }
        double finalFullCat = 0.00;

        // A single bean is filled from each reached tier and stored on the store. If no tier is
        // reached, the store's existing bean is left as it was.
        ProductDetailResponse.FullCatBean fullCatBean = new ProductDetailResponse.FullCatBean();
        for (ProductDetailResponse.FullCatBean full : group.getFullCat()) {
            if (Double.parseDouble(full.getFull()) <= fullCatGoods) {
                finalFullCat = Double.parseDouble(full.getCat());
                fullCatBean.setCat(full.getCat());
                fullCatBean.setFull(full.getFull());
                group.setFullCatBean(fullCatBean);
            } else {
                break;
            }
        }
        return finalFullCat;
    }


    /**
     * 判断购物车全选状态
     */
    private boolean isAllCheck() {

        // Uses only the store marks; an empty cart counts as all checked.
        for (NewCartDataBean group : cartList) {
            if (!group.isChoosed())
                return false;
        }

        return true;
    }

    /**
     * 删除购物车中的商品
     *
     * @param groupPosition
     * @param childPosition
     */
    @Override
    public void onDelete(int groupPosition, int childPosition) {
        // Delegates to the server call; the item leaves the list only on success.
        deleteCartGoods(groupPosition, childPosition);
    }

    @Override
    public void onChildItemClick(int groupPosition, int childPosition) {
        // Opens the product detail page by product id, through the event chosen by hasBack.
        if (hasBack) {
            EventBus.getDefault().post(new StartBrotherEvent8(HMProductDetailFragment.newInstance(cartList
                    .get(groupPosition).getCartItems().get(childPosition).getProductId())));
        } else {
            EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(cartList.get
                    (groupPosition).getCartItems().get(childPosition).getProductId())));
        }
    }

    @Override
    public void onStoreClick(int groupPosition) {
        // Opens the store page by supplier id, through the event chosen by hasBack.
        if (hasBack) {
            EventBus.getDefault().post(new StartBrotherEvent8(ShopInfoFragment.newInstance(cartList.get(groupPosition)
                    .getSupplierId())));
        } else {
            EventBus.getDefault().post(new StartBrotherEvent2(ShopInfoFragment.newInstance(cartList.get(groupPosition)
                    .getSupplierId())));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending cart-list request so its callbacks do not touch views after
        // destruction.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
