/*
 * Binds each order from the order-list response into one item_my_order_one_thing row: status text,
 * title, item count and paid amount. The order status string also sets the action button. Only
 * WAIT_PAY registers a click listener on it, so for that status alone taps reach the quick
 * adapter's child click callback.
 */
package com.braveno.app.android.fragment.adapter;

import android.text.style.ClickableSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.OrderStatusParseUtil;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entity.MyOrderListResponse;

public class PullToRefreshAdapter extends BaseQuickAdapter<MyOrderListResponse.ContentBean,BaseViewHolder> {


    public PullToRefreshAdapter() {
        // Passes null data, so rows come only from data the caller later sets on the base adapter.
        super(R.layout.item_my_order_one_thing,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderListResponse.ContentBean item) {
        helper.setText(R.id.order_status_tv, OrderStatusParseUtil.getStatuMsgFromOrderStatus(item.getOrderStatus()));
        helper.setText(R.id.order_title_tv,item.getOrderTitle());
        helper.setText(R.id.shuliang_tv,"共"+item.getOrderItems().size()+"件商品");
        helper.setText(R.id.pay_amount_tv,"实付款：￥"+item.getPayAmount());
        // equals is called on the status itself, so each order needs a non-null status. SENDED and
        // REFUNDING hide the button. WAIT_SEND and any unlisted status show the waiting label with
        // no listener. Every branch sets visibility, so recycled rows are reset.
        if (item.getOrderStatus().equals("WAIT_PAY")){
            helper.getView(R.id.go_pay_tv).setVisibility(View.VISIBLE);
            helper.setText(R.id.go_pay_tv,"去支付");
            helper.addOnClickListener(R.id.go_pay_tv);
        }else if (item.getOrderStatus().equals("WAIT_SEND")){
            helper.getView(R.id.go_pay_tv).setVisibility(View.VISIBLE);
            helper.setText(R.id.go_pay_tv,"等待发货");
        }else if (item.getOrderStatus().equals("SENDED")){
            helper.getView(R.id.go_pay_tv).setVisibility(View.GONE);
        }else if (item.getOrderStatus().equals("REFUNDING")){
            helper.getView(R.id.go_pay_tv).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.go_pay_tv).setVisibility(View.VISIBLE);
            helper.setText(R.id.go_pay_tv,"等待发货");
        }

    }
    ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            ToastUtils.showShortToast("事件触发了 landscapes and nedes");
        }
    };
}
