package com.braveno.app.android.entityM;

/**
 * 订单详情（/api/order/order/{orderId}）。
 */
public class OrderDetailResponse {
}
