/*
 * Pending-payment order list: it reuses the parent's order list with orderStatus fixed to WAIT_PAY
 * through its arguments, and requests again from page 1 when an OrderSecondRefreshEvent arrives
 * through EventBus.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;

import com.braveno.app.android.event.OrderSecondRefreshEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 待付款：只列 WAIT_PAY 的订单，可取消或去付款
 */
public class SecondOrderFragment extends AllOrderFragment {

    public static SecondOrderFragment newInstance() {
        SecondOrderFragment fragment = new SecondOrderFragment();
        Bundle args = new Bundle();
        args.putString("orderStatus", "WAIT_PAY");
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe
    public void OrderSecondRefreshEvent(OrderSecondRefreshEvent event) {
        // The page is reset before the request so the parent's list request starts from the first
        // page.
        page = 1;
        getOrderList();
    }
}
