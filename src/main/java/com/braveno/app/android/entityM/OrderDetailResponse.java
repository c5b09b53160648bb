/*
 * Holds the detail of one order: its id, status, module, recipient name and phone, a single
 * address string, the amount paid and the ordered items. The items reuse
 * OrderListResponse.ListBean.OrderItemsBean, so one item type serves both the list and the detail,
 * and a change to that type changes both.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 订单详情（/api/order/order/{orderId}）。字段名与订单列表（OrderListResponse.ListBean）和下单参数一致。
 */
public class OrderDetailResponse {
    private String orderId;
    private String orderStatus;
    private String serviceModule;
    private String recipientName;
    private String recipientPhoneNumber;
    /**
     * The address is one String here, unlike the province, city and county split in
     * HMAddressListResponse, so this class cannot split it back into those parts.
     */
    private String recipientAddress;
    /**
     * A double, so totals built from it can pick up binary rounding; it reads 0.0 when unset.
     */
    private double payAmount;
    private List<OrderListResponse.ListBean.OrderItemsBean> orderItems;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getServiceModule() {
        return serviceModule;
    }

    public void setServiceModule(String serviceModule) {
        this.serviceModule = serviceModule;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientPhoneNumber() {
        return recipientPhoneNumber;
    }

    public void setRecipientPhoneNumber(String recipientPhoneNumber) {
        this.recipientPhoneNumber = recipientPhoneNumber;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public List<OrderListResponse.ListBean.OrderItemsBean> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderListResponse.ListBean.OrderItemsBean> orderItems) {
        this.orderItems = orderItems;
    }
}
