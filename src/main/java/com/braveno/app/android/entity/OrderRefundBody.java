/*
 * Holds the three identifiers a return request sends: the bill, the order and the single order
 * line to return. The fields are plain and unchecked, and any left unset stays null.
 */
package com.braveno.app.android.entity;

/**
 * 订单退货请求体（/api/order/refund）。
 */
public class OrderRefundBody {
    private String billId;
    private String orderId;
    private String orderItemId;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }
}
