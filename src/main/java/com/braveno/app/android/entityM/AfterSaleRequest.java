/*
 * Builds an after-sales request from the order, the chosen handling type, the hmcoinPriorMoney
 * choice, a reason, the affected order lines and the proof image ids. Each ItemBean names one line
 * with its price and quantity. Nothing here computes totals, checks that quantities are positive
 * or checks that the items belong to the order.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 申请售后请求体（/api/order/afterOrders）。
 */
public class AfterSaleRequest {
    private String orderId;
    private String afterSaleType;
    /**
     * DEFAULT_STATE / HMCOIN_FIRST / MONEY_FIRST
     */
    private String hmcoinPriorMoney;
    private String reason;
    private List<ItemBean> orderItems;
    /**
     * 上传凭证图片的 fileId
     */
    private List<Long> certificatePicture;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAfterSaleType() {
        return afterSaleType;
    }

    public void setAfterSaleType(String afterSaleType) {
        this.afterSaleType = afterSaleType;
    }

    public String getHmcoinPriorMoney() {
        return hmcoinPriorMoney;
    }

    public void setHmcoinPriorMoney(String hmcoinPriorMoney) {
        this.hmcoinPriorMoney = hmcoinPriorMoney;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<ItemBean> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<ItemBean> orderItems) {
        this.orderItems = orderItems;
    }

    public List<Long> getCertificatePicture() {
        return certificatePicture;
    }

    public void setCertificatePicture(List<Long> certificatePicture) {
        this.certificatePicture = certificatePicture;
    }

    /**
     * One order line in the request, identified by itemId.
     */
    public static class ItemBean {
        private String itemId;
        /**
         * Price is a double, so amounts such as 0.1 are not exact, and a total summed from items
         * may carry rounding error.
         */
        private double price;
        /**
         * A primitive, so a quantity that was never set reads 0.
         */
        private int quantity;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
