/*
 * Describes an order sent to the purchase endpoint: an order-level header with title, type,
 * amount, postage, recipient and payment method, plus a list of OrderItemsBean lines. Order and
 * payment types come from the enums in Enums. Order-level amounts are strings while item prices
 * are doubles, so the two levels hold numbers in different forms.
 */
package com.braveno.app.android.entity;

import com.braveno.app.android.common.enums.Enums;

import java.util.List;

/**
 * 慧盟币购买 / 缴费下单请求体（/api/hmcoin/buy）。
 */
public class HMCoinBuyBody {
    private String orderTitle;
    private Enums.ORDER_TYPE orderType;
    /**
     * payAmount, postage and returnCoin are strings, so the caller formats the numbers before
     * setting them; nothing here computes a total from orderItems.
     */
    private String payAmount;
    /**
     * freePostage and postage are set independently; nothing in this class keeps postage empty or
     * zero when freePostage is true.
     */
    private boolean freePostage;
    private String postage;
    private String remark;
    private String returnCoin;
    private String recipientName;
    private String recipientPhoneNumber;
    /**
     * Typed as the PAY_TYPE enum, so only its declared constants can be chosen.
     */
    private Enums.PAY_TYPE moneyPayType;
    private List<OrderItemsBean> orderItems;

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public Enums.ORDER_TYPE getOrderType() {
        return orderType;
    }

    public void setOrderType(Enums.ORDER_TYPE orderType) {
        this.orderType = orderType;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public boolean isFreePostage() {
        return freePostage;
    }

    public void setFreePostage(boolean freePostage) {
        this.freePostage = freePostage;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReturnCoin() {
        return returnCoin;
    }

    public void setReturnCoin(String returnCoin) {
        this.returnCoin = returnCoin;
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

    public Enums.PAY_TYPE getMoneyPayType() {
        return moneyPayType;
    }

    public void setMoneyPayType(Enums.PAY_TYPE moneyPayType) {
        this.moneyPayType = moneyPayType;
    }

    public List<OrderItemsBean> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItemsBean> orderItems) {
        this.orderItems = orderItems;
    }

    /**
     * One line of the order: product id and name, unit price and quantity, a paid flag, and its
     * own order type, remark and returnCoin alongside the order-level ones.
     */
    public static class OrderItemsBean {
        private String productId;
        private String name;
        /**
         * A unit price as a double: a price of 12.5 with quantity 3 makes 37.5 for the line,
         * though this class computes no such product.
         */
        private double price;
        private int quantity;
        private boolean hasPayed;
        /**
         * 缴费时段 "yyyyMM,yyyyMM"
         */
        private String remark;
        /**
         * The line keeps its own orderType, so one order can carry lines whose type differs from
         * the order-level orderType.
         */
        private Enums.ORDER_TYPE orderType;
        private String returnCoin;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public boolean isHasPayed() {
            return hasPayed;
        }

        public void setHasPayed(boolean hasPayed) {
            this.hasPayed = hasPayed;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public Enums.ORDER_TYPE getOrderType() {
            return orderType;
        }

        public void setOrderType(Enums.ORDER_TYPE orderType) {
            this.orderType = orderType;
        }

        public String getReturnCoin() {
            return returnCoin;
        }

        public void setReturnCoin(String returnCoin) {
            this.returnCoin = returnCoin;
        }
    }
}
