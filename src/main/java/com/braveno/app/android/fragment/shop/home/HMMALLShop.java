/*
 * Shows a shopping cart as an expandable list of stores (groups) and their items (children),
 * loaded from the server, and lets the user check items, change quantities, delete items, open
 * item or store pages and go on to order submission. The list from getAddCartInfo becomes the
 * shared cartList, which the adapter, the check callbacks and calculate() all read and change in
 * place. Every check, quantity or delete change ends in calculate(), which recomputes per-store
 * subtotal, freight and full-reduction and refreshes the bottom bar. Checkout turns the checked
 * items into one order entry per store and posts a navigation event carrying SubmitOrderFragment;
 * the hasBack argument picks which event class is posted.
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
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.App;
import com.braveno.app.android.common.popup.BasePopupWindow;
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
 * Listens for the adapter's checkbox, count, delete and item or store click callbacks; every
 * callback passes group and child positions that index straight into cartList.
 */
public class HMMALLShop extends BaseMainFragment implements ShopcartExpandableListViewAdapter.CheckInterface, ShopcartExpandableListViewAdapter.ModifyCountInterface, ShopcartExpandableListViewAdapter.DeleteProductInterface, ShopcartExpandableListViewAdapter.ChildItemInterface {

    private RefreshLayout refreshLayout;
    private SuperExpandableListView exListView;

    //购物车列表
    private Subscriber<HttpResult5> subscriber;
    private SubscriberOnNextListener getCartListNext;

    //编辑数量
    private SubscriberOnNextListener editQuantityInfoNext;

    // 删除购物车商品回调。
    private SubscriberOnNextListener deleteCartInfoNext;


    /**
     * Null until the first list response arrives; each response replaces it with a new list, and
     * groups and items are then changed in place by the check, count and delete paths.
     */
    private List<NewCartDataBean> cartList;
    private List<OrderRequest.OrderVMListBean> orderVMList;
    /**
     * Rebuilt in initEvents on every non-empty load, so it always wraps the cartList instance
     * current at that moment.
     */
    private ShopcartExpandableListViewAdapter selva;
    private CheckBox cb_check_all;
    private TextView tv_total_price;
    private TextView ull_cut_text;
    private TextView tv_go_to_pay;
    private LinearLayout bottomView;

    /**
     * Sum of price times quantity over checked items, before any full-reduction is taken off.
     */
    private double totalPrice = 0.00;//购买的商品总价
    /**
     * Counts checked line items, not units: one item with quantity 3 adds 1.
     */
    private int totalCount = 0;//购买的商品总数量


    /**
     * Sum over stores of the reduction returned by fullCatPrice; it is subtracted from totalPrice
     * for the shown total and shows the reduction text when non-zero.
     */
    private double fullCutAll; //满减总额
    /**
     * Read from the arguments; when true, screens are opened with StartBrotherEvent8 instead of
     * StartBrotherEvent2, and the home button also posts StartBrotherEvent9.
     */
    private Boolean hasBack;
    /**
     * Reused across popup openings: cleared and refilled each time rather than reallocated.
     */
    private List<DiscountDetailsBean> discountDetailsBeen;

    /**
     * The flag is put in the arguments bundle and read back in setUpView.
     */
    public static HMMALLShop newInstance(boolean hasBack) {
        HMMALLShop fragment = new HMMALLShop();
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
        // getArguments() must be non-null here, so the fragment is expected to be created through
        // newInstance.
        hasBack = getArguments().getBoolean("hasBack");
        // onClick switches on these same ids.
        initClickListener(R.id.all_chekbox, R.id.tv_go_to_pay, R.id.go_home, R.id.price_total, R.id.ull_cut_text);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Views are bound before the request starts because the response callbacks use
        // refreshLayout and bottomView, and setRefresh needs refreshLayout as well.
        super.onLazyInitView(savedInstanceState);
        initView();
        getAddCartInfo();
        setRefresh();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The flag on App requests a reload when the page becomes visible; it is cleared after use
        // so the reload runs once per request. The null check covers a page shown before
        // onLazyInitView has bound the views.
        if (App.getInstances().getShopCartRefreshHM()) {
            if (refreshLayout != null) {
                // autoRefresh fires the listener from setRefresh, which calls getAddCartInfo.
                refreshLayout.autoRefresh();
            }
            App.getInstances().setShopCartRefreshHM(false);
        }
    }

    private void getAddCartInfo() {
        // New callbacks are built on each call, so a retry from the reconnect prompt repeats the
        // whole load.
        getCartListNext = new SubscriberOnNextListener<List<NewCartDataBean>>() {
            @Override
            public void onNext(List<NewCartDataBean> response) {
                // The fresh ArrayList is replaced by the server response unless the response is
                // null, in which case cartList stays an empty list.
                cartList = new ArrayList<>();
                if (response != null) {
                    cartList = response;
                }
                // On a non-empty list the adapter is rebuilt rather than notified, so the check
                // marks come from the new response objects.
                if (cartList != null && cartList.size() > 0) {
                    bottomView.setVisibility(View.VISIBLE);
                    hasDate();
                    initEvents();

                } else {
                    LoadEmpty("购物车还是空的", "去添加你喜欢的商品吧");
                    bottomView.setVisibility(View.GONE);
                }
                // Runs in the empty branch too. If the response was null, cartList is an empty
                // list here and calculate() resets the totals.
                calculate();
            }

            @Override
            public void onCompleted() {
                // Closes the pull-to-refresh indicator after a 10 ms delay, both after success and
                // in every failure callback.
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
                // Timeouts and connection failures hide the bottom bar and show a reconnect prompt
                // whose retry calls getAddCartInfo again.
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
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

        // -1 is sent when no mall id has been stored.
        int mallsId22 = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        // The random value from 0 to 9999 is used only when no time_stamp has been saved.
        String stamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));

        subscriber = new ProgressSubscriber<>(getCartListNext, _mActivity, false);

        HttpMethods6.getInstance().getCartListInfo(subscriber, stamp, mallsId22);
    }

    private void deleteCartGoods(final int groupPosition, final int childPosition) {

        // The item is removed locally only after the server answers; the failure callbacks are
        // empty, so a failed delete leaves the list and totals unchanged and shows nothing.
        deleteCartInfoNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                // Uses the positions captured when the delete was tapped, applied at response
                // time.
                cartList.get(groupPosition).getCartItems().remove(childPosition);//移除商品
                // A group can be checked while an off-shelf or short-stock item stays unchecked,
                // because checkGroup skips such items; if the remaining items include an unchecked
                // one, the group mark is cleared.
                if (cartList.get(groupPosition).getCartItems().size() != 0) { //小于店铺所有商品


                    for (NewCartDataBean.CartItemsBean c : cartList.get(groupPosition).getCartItems()) {
                        if (cartList.get(groupPosition).isChoosed() && !c.isChoosed()) {

                            cartList.get(groupPosition).setChoosed(false);
                            break;
                        }
                    }

                } else {
                    // A store with no items left is dropped, which shifts the positions of the
                    // stores after it.
                    cartList.remove(groupPosition);

                }

                // Both branches recalculate and refresh the list; the empty branch also shows the
                // empty-cart state and hides the bottom bar.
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

            }

            @Override
            public void onConnectException() {


            }
        };

        String stamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));
        List<Integer> cartItemIds = new ArrayList<>();
        // The item id is read from the current positions before the request is sent.
        cartItemIds.add(cartList.get(groupPosition).getCartItems().get(childPosition).getCartItemId());

        HttpMethods6.getInstance().deleteCartNewInfo(new ProgressSubscriber<>(deleteCartInfoNext, _mActivity), stamp, cartItemIds);

    }

    private void EditQuantityCartGoods(final int groupPosition, final int childPosition, final View showCountView, final int currentCount, int skuProductId) {


        // The local quantity, the count view and the totals change only after the server accepts
        // the new count; the failure callbacks are empty, so a failed edit leaves the old count
        // shown.
        editQuantityInfoNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 response) {
                // The item is looked up again through the adapter at response time, using the
                // positions captured when the button was tapped.
                NewCartDataBean.CartItemsBean product = (NewCartDataBean.CartItemsBean) selva.getChild(groupPosition, childPosition); // 获取该条
                product.setQuantity(currentCount);
                ((TextView) showCountView).setText(currentCount + "");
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

            }

            @Override
            public void onConnectException() {


            }
        };

        String stamp = SharedPrefsUtil.getValue(Utils.getContext(), "time_stamp", String.valueOf(new Random().nextInt(10000)));

        List<Integer> cartItemIds = new ArrayList<>();
        cartItemIds.add(cartList.get(groupPosition).getCartItems().get(childPosition).getCartItemId());

        // The server is told the new absolute quantity for the SKU, not a step of plus or minus
        // one.
        HttpMethods6.getInstance().EditQuantityCartNewInfo(new ProgressSubscriber<>(editQuantityInfoNext, _mActivity), stamp, currentCount, skuProductId);

    }

    private void initView() {
        refreshLayout = $(R.id.refreshLayout);
        exListView = $(R.id.exListView);
        cb_check_all = (CheckBox) $(R.id.all_chekbox);
        tv_total_price = (TextView) $(R.id.price_total);
        ull_cut_text = (TextView) $(R.id.ull_cut_text);
        // Underlines the reduction text, which opens the discount popup when tapped (see onClick).
        ull_cut_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        ull_cut_text.getPaint().setAntiAlias(true);

        tv_go_to_pay = (TextView) $(R.id.tv_go_to_pay);

        bottomView = $(R.id.bottom_view);
    }

    private void setRefresh() {
        // A pull reloads the cart and resets the bottom bar and every check mark on the list
        // currently held; the response then replaces that list.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getAddCartInfo();
                cb_check_all.setChecked(false);
                tv_total_price.setText("￥" + totalPrice);
                ull_cut_text.setVisibility(View.INVISIBLE);
                tv_go_to_pay.setText("结算(0)");
                // Nothing to clear when no cart has been loaded yet or it is empty.
                if (cartList == null || cartList.size() <= 0) return;

                for (int i = 0; i < cartList.size(); i++) {
                    cartList.get(i).setChoosed(false);
                    for (int j = 0; j < cartList.get(i).getCartItems().size(); j++) {
                        cartList.get(i).getCartItems().get(j).setChoosed(false);
                    }
                }


            }
        });
    }

    private void initEvents() {
        // Binds the adapter to the current cartList and registers this fragment for all four
        // callback interfaces before the list gets the adapter.
        selva = new ShopcartExpandableListViewAdapter(cartList, _mActivity);
        selva.setCheckInterface(this);//关键步骤1,设置复选框接口
        selva.setModifyCountInterface(this);//关键步骤2,设置数量增减接口
        selva.setDeleteProductInterface(this);
        selva.setChildItemInterface(this);
        exListView.setAdapter(selva);

        // Expands every store so all items are visible without tapping a group.
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);//关键步骤3,初始化时，将ExpandableListView以展开的方式呈现
        }
        cb_check_all.setOnClickListener(this);
        tv_go_to_pay.setOnClickListener(this);
    }

    /**
     * 组选框状态改变触发的事件
     *
     * @param groupPosition 组元素位置
     * @param isChecked     组元素选中与否
     */
    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        // Only items that are on shelf and have stock at least equal to their quantity are
        // toggled; e.g. stock 2 with quantity 3 keeps its old mark.
        NewCartDataBean group = cartList.get(groupPosition);
        List<NewCartDataBean.CartItemsBean> childs = group.getCartItems();


        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i).getShelfed() && childs.get(i).getStocks() >= childs.get(i).getQuantity()) {
                childs.get(i).setChoosed(isChecked);
            }
        }
        // The select-all box follows the group marks checked by isAllCheck.
        if (isAllCheck())
            cb_check_all.setChecked(true);//全选
        else
            cb_check_all.setChecked(false);//全不选
        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * 子选框状态改变时触发的事件
     *
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     * @param isChecked     子元素选中与否
     */
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        // Only selectable items are compared with the new state. With A and B selectable and C off
        // shelf: checking A while B is unchecked clears the group mark; checking B while A is
        // checked sets it even though C stays unchecked.
        boolean allChildSameState = true;//判断改组下面的所有子元素是否是同一种状态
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
            group.setChoosed(isChecked);//如果所有子元素状态相同，那么对应的组元素被设为这种统一状态
        } else {
            group.setChoosed(false);//否则，组元素一律设置为未选中状态
        }

        if (isAllCheck())

            cb_check_all.setChecked(true);//全选
        else
            cb_check_all.setChecked(false);//全不选

        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * 增加操作
     *
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     * @param showCountView 用于展示变化后数量的View
     * @param isChecked     子元素选中与否
     */
    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // Asks the server for quantity plus one; the item's stored quantity stays the same until
        // the response arrives.
        NewCartDataBean.CartItemsBean product = (NewCartDataBean.CartItemsBean) selva.getChild(groupPosition, childPosition); // 获取该条
        int currentCount = product.getQuantity();
        currentCount++;
        EditQuantityCartGoods(groupPosition, childPosition, showCountView, currentCount, product.getSkuProductId());
    }

    /**
     * 删减操作
     *
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     * @param showCountView 用于展示变化后数量的View
     * @param isChecked     子元素选中与否
     */
    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        NewCartDataBean.CartItemsBean product = (NewCartDataBean.CartItemsBean) selva.getChild(groupPosition, childPosition); // 获取该条
        int currentCount = product.getQuantity();
        // Quantity never goes below 1 through this button; removing an item goes through onDelete
        // instead.
        if (currentCount == 1) return;
        currentCount--;
        EditQuantityCartGoods(groupPosition, childPosition, showCountView, currentCount, product.getSkuProductId());
    }


    private void DiscountDetailsInfo() {

        // Fills the popup list only with stores that have reduction tiers and a FullCatBean, which
        // fullCatPrice sets once a tier is reached.
        if (discountDetailsBeen == null) {
            discountDetailsBeen = new ArrayList<>();
        } else {
            discountDetailsBeen.clear();
        }

        for (NewCartDataBean newCartDataBean : cartList) {

            if (newCartDataBean.getFullCat() == null || newCartDataBean.getFullCat().size() <= 0 || newCartDataBean.getFullCatBean() == null) {
                continue;
            }

            DiscountDetailsBean discountDetailsBean = new DiscountDetailsBean();
            discountDetailsBean.setStoreName(newCartDataBean.getStoreName());
            discountDetailsBean.setFullCat(newCartDataBean.getFullCat());
            discountDetailsBean.setFullCatBean(newCartDataBean.getFullCatBean());
            discountDetailsBeen.add(discountDetailsBean);
        }

        final DiscountDetailsPop bottomDialog = new DiscountDetailsPop(_mActivity, discountDetailsBeen);
        // Anchored on main_LinearLayout of the host activity; the window is dimmed to 0.4 while it
        // is open and restored to 1.0 on dismiss.
        bottomDialog.showAtLocation(_mActivity.findViewById(R.id.main_LinearLayout), Gravity.CENTER, 0, 0);
        backgroundAlpha(0.4f);
        bottomDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_home:

                // With hasBack, StartBrotherEvent9 is posted before the tab switch to tab 0.
                if (hasBack) {
                    EventBus.getDefault().post(new StartBrotherEvent9());
                }

                EventBus.getDefault().post(new StartsetTabEvent(0));

                break;
            case R.id.price_total:
            case R.id.ull_cut_text:

                // Both the total and the reduction text open the popup, but only while the
                // reduction text is visible, that is, while the last calculate found a non-zero
                // fullCutAll.
                if (ull_cut_text.getVisibility() == View.VISIBLE) {
                    DiscountDetailsInfo();
                }

                break;

            case R.id.all_chekbox:
                doCheckAll();
                break;
            case R.id.tv_go_to_pay:
                // Login is checked first; a logged-in user with no checked items gets a toast
                // instead of an order.
                if (!App.getInstances().getLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (totalCount == 0) {
                        Toast.makeText(_mActivity, "请选择要支付的商品", Toast.LENGTH_LONG).show();
                        return;
                    }

                    createOrder(cartList);
                    // 创建订单
                }

                break;
            default:
                break;
        }
    }


    /**
     * 此方法用于改变屏幕的透明度
     *
     * @param bgAlpha 1表示不透明
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        // Alpha 1 clears the dim flag; any other value sets it, e.g. 0.4 when the popup opens.
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

    private void createOrder(List<NewCartDataBean> cartList) {

        if (hasBack) {
            // The order list is built at tap time from the group totals, freight and reduction
            // that calculate last wrote.
            EventBus.getDefault().post(new StartBrotherEvent8(SubmitOrderFragment.newInstance(setOrderVMList2(cartList), 2)));

        } else {
            EventBus.getDefault().post(new StartBrotherEvent2(SubmitOrderFragment.newInstance(setOrderVMList2(cartList), 2)));
        }


    }

    private OrderRequest.OrderVMListBean.OrderItemsBean setOrderListDate(NewCartDataBean.CartItemsBean cartItemsBean) {
        OrderRequest.OrderVMListBean.OrderItemsBean orderItemsBean = new OrderRequest.OrderVMListBean.OrderItemsBean();
        // The SKU id, not the product id, becomes the order item's id, as a string.
        orderItemsBean.setItemId(String.valueOf(cartItemsBean.getSkuProductId()));
        orderItemsBean.setItemName(cartItemsBean.getProductName());
        orderItemsBean.setAttributeStr(cartItemsBean.getAttributeStr());
        orderItemsBean.setPrice(cartItemsBean.getCurrentPrice());
        orderItemsBean.setQuantity(cartItemsBean.getQuantity());
        orderItemsBean.setPicture(cartItemsBean.getPicture());
        orderItemsBean.setPricrUrl(cartItemsBean.getListPictureUrl());
        return orderItemsBean;
    }

    private List<OrderRequest.OrderVMListBean> setOrderVMList2(List<NewCartDataBean> cartList) {
        // Stores without any checked item are skipped, so the result has one entry per store that
        // has at least one checked item.
        orderVMList = new ArrayList<>();
        for (NewCartDataBean n : cartList) {
            OrderRequest.OrderVMListBean orderVMListBean = new OrderRequest.OrderVMListBean();
            if (getItemHasChoice(n)) {

                orderVMListBean.setGoodsTotal(n.getTotalPrice());  //订单的总价

                //判断满额包邮
                if (!StringUtils.isEmpty(n.getFreeShippingVolume()) && Double.parseDouble(n.getFreeShippingVolume()) > 0.0 && Double.parseDouble(n.getFreeShippingVolume()) <= n.getTotalPrice()) {
                    orderVMListBean.setFreePostage(true);
                    orderVMListBean.setPostage(0.0);
                } else {
                    // The group freight here is the maximum that calculate already took over
                    // checked items, with the stored select_postage22 fallback applied; the
                    // free-postage flag is true whenever that freight is 0 or less.
                    orderVMListBean.setFreePostage(!(n.getFreight() > 0)); // 是否免邮 控制后台是否显示运费
                    //如果后台给后传Postage运费为0，后按的运费
                    double basicsDiscount = Double.parseDouble(String.valueOf(SharedPrefsUtil.getValue(_mActivity, "select_postage22", 0.0F)));
                    double deliver = n.getFreight();
                    if (deliver <= 0 && basicsDiscount > 0) {
                        deliver = basicsDiscount;
                    }
                    orderVMListBean.setPostage(deliver); //订单的运费
                }

                if (n.getFullCatPrice() != 0) { //减多少元
                    orderVMListBean.setFullCatBean(n.getFullCatBean());
                    // With a reduction: subtotal 120, postage 10 and reduction 20 give orderAmount
                    // 130 and totalAmount and payAmount 110.
                    orderVMListBean.setOrderAmount(DecimalUtils.DecimalAdd(n.getTotalPrice(), orderVMListBean.getPostage())); //商品总价
                    orderVMListBean.setTotalAmount(DecimalUtils.DecimalReduce(orderVMListBean.getOrderAmount(), n.getFullCatPrice())); //购买的商品总价加邮费减优惠的价格 订单需支付总价
                    orderVMListBean.setPayAmount(orderVMListBean.getTotalAmount());  //实际支付总价
                } else {
                    orderVMListBean.setOrderAmount(DecimalUtils.DecimalAdd(n.getTotalPrice(), orderVMListBean.getPostage())); //商品总价
                    orderVMListBean.setTotalAmount(orderVMListBean.getOrderAmount()); //购买的商品总价加邮费 订单支付总价
                    orderVMListBean.setPayAmount(orderVMListBean.getTotalAmount());  //实际支付总价
                }

                orderVMListBean.setServiceModuleStr("HM_MALL");   //最大模块
                orderVMListBean.setOrderTypeStr("MALL");   //小模块
                orderVMListBean.setStoreName(n.getStoreName());  //店铺名称
                orderVMListBean.setSupplierId(n.getSupplierId());  //店铺商家ID
                orderVMListBean.setSupplier(n.getSupplierName());  //商家名字

                List<OrderRequest.OrderVMListBean.OrderItemsBean> orderItems = new ArrayList<>();

                // Only checked items become order items.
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

    private Boolean getItemHasChoice(NewCartDataBean newCartDataBean) {

        // Returns true at the first checked item; a store with no items returns false.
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
     * 全选和反选
     */
    private void doCheckAll() {
        // The CheckBox has already toggled itself when the click arrives, so isChecked() is the
        // new state pushed to every selectable item.
        if (cartList == null || cartList.size() == 0) return;
        for (int i = 0; i < cartList.size(); i++) {
            NewCartDataBean group = cartList.get(i);
            List<NewCartDataBean.CartItemsBean> childs = group.getCartItems();

            for (int j = 0; j < childs.size(); j++) {
                if (childs.get(j).getShelfed() && childs.get(j).getStocks() >= childs.get(j).getQuantity()) {
                    childs.get(j).setChoosed(cb_check_all.isChecked());
                    // A group's mark changes only when it has at least one selectable item; a
                    // store whose items are all off shelf or short of stock keeps its old mark.
                    cartList.get(i).setChoosed(cb_check_all.isChecked());
                }
            }
        }
        selva.notifyDataSetChanged();
        calculate();

    }

    /**
     * 统计操作: 1.先清空全局计数器<br>
     * 2.遍历所有子元素，只要是被选中状态的，就进行相关的计算操作<br>
     * 3.给底部的textView进行数据填充
     */
    private void calculate() {
        // Counters are reset first because calculate runs after every change and sums the whole
        // cart again.
        totalCount = 0;
        totalPrice = 0.00;
        fullCutAll = 0.0;

        for (int i = 0; i < cartList.size(); i++) {
            NewCartDataBean group = cartList.get(i);
            List<NewCartDataBean.CartItemsBean> childs = group.getCartItems();
            // Per-store totals are rebuilt and written back to the group below; a store with
            // nothing checked ends with subtotal, freight and reduction all 0.
            double PostageSmall = 0.0;
            double totalPriceSamll = 0.0;
            double fullCatSmall = 0.0;


            for (int j = 0; j < childs.size(); j++) {
                NewCartDataBean.CartItemsBean product = childs.get(j);
                if (product.isChoosed()) {
                    totalCount++;
                    double goodPrice = DecimalUtils.DecimalMultiplication(Double.valueOf(product.getCurrentPrice()), product.getQuantity());
                    totalPrice = DecimalUtils.DecimalAdd(totalPrice, goodPrice);
                    totalPriceSamll = DecimalUtils.DecimalAdd(totalPriceSamll, DecimalUtils.DecimalMultiplication(Double.valueOf(product.getCurrentPrice()), product.getQuantity()));

                    //判断一个商家哪一个运费最大
                    //如果后台给后传Postage运费为0，后按的运费
                    double basicsDiscount = Double.parseDouble(String.valueOf(SharedPrefsUtil.getValue(_mActivity, "select_postage22", 0.0F)));
                    double deliver = product.getFreight();
                    // An item freight of 0 or less is replaced by the stored select_postage22
                    // value when that is positive; the store keeps the largest checked freight,
                    // e.g. item freights 0 and 8 with a stored 5 give 8.
                    if (deliver <= 0 && basicsDiscount > 0) {
                        deliver = basicsDiscount;
                    }
                    if (PostageSmall < deliver) {
                        PostageSmall = deliver;
                    }

                }
            }

            // Only stores with reduction tiers get a reduction; others keep 0.
            if (group.getFullCat() != null && group.getFullCat().size() > 0) {
                fullCatSmall = fullCatPrice(group);
                fullCutAll = DecimalUtils.DecimalAdd(fullCutAll, fullCatSmall);
            }
            group.setFullCatPrice(fullCatSmall);
            group.setTotalPrice(totalPriceSamll);
            group.setFreight(PostageSmall);


        }
        // The shown total is the checked subtotal minus the reductions; freight is not included.
        tv_total_price.setText("￥" + DecimalUtils.DecimalReduce(totalPrice, fullCutAll));

        if (fullCutAll != 0) {
            ull_cut_text.setVisibility(View.VISIBLE);
            ull_cut_text.setText("(满减" + fullCutAll + ")");
        } else {
            ull_cut_text.setVisibility(View.INVISIBLE);
            ull_cut_text.setText("");
        }


        // Shows the number of checked line items on the pay button.
        tv_go_to_pay.setText("结算(" + totalCount + ")");

    }

    private double fullCatPrice(NewCartDataBean group) {
        double fullCatGoods = 0.0;
        double finalFullCat = 0.0;

        // Only checked items with promotion type 2 count toward the reduction threshold.
        for (NewCartDataBean.CartItemsBean cartItemsBean : group.getCartItems()) {


            if (cartItemsBean.getPromotionType() == 2) { //一件商品也是满减商品


                if (cartItemsBean.isChoosed()) {
                    fullCatGoods = DecimalUtils.DecimalAdd(fullCatGoods, DecimalUtils.DecimalMultiplication(Double.valueOf(cartItemsBean.getCurrentPrice()), cartItemsBean.getQuantity()));
                }
            }
        }

        ProductDetailResponse.FullCatBean fullCatBean = new ProductDetailResponse.FullCatBean();

        // Tiers are walked in list order, and the loop stops at the first tier not reached, so the
        // last reached tier wins. With tiers (100,10),(200,30): 250 gives 30, 150 gives 10, and 50
        // gives 0 and leaves the group's FullCatBean as it was.
        for (ProductDetailResponse.FullCatBean full : group.getFullCat()) {

            if (!(Double.parseDouble(full.getFull()) <= fullCatGoods)) {
                break;
            }

            finalFullCat = Double.parseDouble(full.getCat());

            fullCatBean.setCat(full.getCat());
            fullCatBean.setFull(full.getFull());

            group.setFullCatBean(fullCatBean);


        }


        return finalFullCat;
    }


    /**
     * 判断购物车中元素是否全部选中
     *
     * @return
     */
    private boolean isAllCheck() {
        // Decided by the group marks only; an empty cart returns true.
        for (NewCartDataBean group : cartList) {
            if (!group.isChoosed())
                return false;
        }
        return true;
    }

    @Override
    public void onDelete(int groupPosition, int childPosition) {
        // The delete request is sent straight away and the list changes only after the server
        // replies.
        deleteCartGoods(groupPosition, childPosition);
    }

    @Override
    public void onChildItemClick(int groupPosition, int childPosition) {
        // Opens the product detail for the tapped item's product id, using the event class chosen
        // by hasBack.
        if (hasBack) {
            EventBus.getDefault().post(new StartBrotherEvent8(HMProductDetailFragment.newInstance(cartList.get(groupPosition).getCartItems().get(childPosition).getProductId())));
        } else {
            EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(cartList.get(groupPosition).getCartItems().get(childPosition).getProductId())));
        }

    }


    @Override
    public void onStoreClick(int groupPosition) {

        if (hasBack) {
            // Opens the store page by the group's supplier id, using the event class chosen by
            // hasBack.
            EventBus.getDefault().post(new StartBrotherEvent8(ShopInfoFragment.newInstance(cartList.get(groupPosition).getSupplierId())));
        } else {

            EventBus.getDefault().post(new StartBrotherEvent2(ShopInfoFragment.newInstance(cartList.get(groupPosition).getSupplierId())));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the cart-list request if it is still running, so its callbacks don't touch views
        // after the fragment is gone.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }


    }
}
