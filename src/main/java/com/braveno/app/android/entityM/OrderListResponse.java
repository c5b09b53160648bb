/*
 * Models one page of the order list: the orders on the page and a flag saying whether another page
 * follows. Each order (ListBean) carries its status string, paid amount, supplier, service module
 * and its line items (OrderItemsBean), and each line item adds a checkedM flag next to its server
 * data. hasNextPage is the only paging state; no page number or cursor is kept here. Every list
 * field stays null until its setter is called.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表的一页（/api/order/page/orders）。
 */
public class OrderListResponse {
    /**
     * Orders on this page; null until set, so callers must check for null before iterating.
     */
    private List<ListBean> list;
    /**
     * A primitive, so a page whose flag was never set reads as false, that is, as the last page.
     */
    private boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * One order. Its fields are filled only through the setters and nothing checks them;
     * orderStatus, for example, may hold any string.
     */
    public static class ListBean {
        /**
         * Kept as a String, while OrderInfoResponse returns order ids as Integers, so an id from
         * one must be converted before comparing it with the other; String.equals against an
         * Integer is always false.
         */
        private String orderId;
        /**
         * 订单状态：WAIT_PAY、WAIT_SEND、SENDED、SUCCESS、CANCEL 等（见 OrderStatusParseUtil）
         */
        private String orderStatus;
        /**
         * 实付金额（元）
         */
        private double payAmount;
        /**
         * Primitive int, so a missing value reads as 0, not null.
         */
        private int supplierId;
        private String serviceModule;
        /**
         * Boxed Boolean, so unlike the primitive flags it has three states: true, false, and null
         * when never set. Unboxing it directly, as in if (getChoice()), throws
         * NullPointerException on null.
         */
        private Boolean choice;
        /**
         * A String, not a number; any arithmetic on it needs it parsed first.
         */
        private String moneyPriorHmcoin;
        /**
         * Line items of this order; null until set.
         */
        private List<OrderItemsBean> orderItems;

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

        public double getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(double payAmount) {
            this.payAmount = payAmount;
        }

        public int getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(int supplierId) {
            this.supplierId = supplierId;
        }

        public String getServiceModule() {
            return serviceModule;
        }

        public void setServiceModule(String serviceModule) {
            this.serviceModule = serviceModule;
        }

        public Boolean getChoice() {
            return choice;
        }

        public void setChoice(Boolean choice) {
            this.choice = choice;
        }

        public String getMoneyPriorHmcoin() {
            return moneyPriorHmcoin;
        }

        public void setMoneyPriorHmcoin(String moneyPriorHmcoin) {
            this.moneyPriorHmcoin = moneyPriorHmcoin;
        }

        public List<OrderItemsBean> getOrderItems() {
            return orderItems;
        }

        public void setOrderItems(List<OrderItemsBean> orderItems) {
            this.orderItems = orderItems;
        }

        /**
         * Implements Serializable while ListBean does not, so a single line item can go through
         * Java serialization, for example as an Android Bundle extra, but a whole order cannot.
         */
        public static class OrderItemsBean implements Serializable {
            private String itemId;
            private String productName;
            private String picture;
            private String attributeStr;
            /**
             * actualPrice and quantity are kept apart; nothing here multiplies them, so any line
             * total is worked out by the caller.
             */
            private double actualPrice;
            private int quantity;
            private String afterSaleOrderId;
            /**
             * 售后多选时的勾选状态，只在本地使用
             */
            private boolean checkedM;

            public String getItemId() {
                return itemId;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getAttributeStr() {
                return attributeStr;
            }

            public void setAttributeStr(String attributeStr) {
                this.attributeStr = attributeStr;
            }

            public double getActualPrice() {
                return actualPrice;
            }

            public void setActualPrice(double actualPrice) {
                this.actualPrice = actualPrice;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public String getAfterSaleOrderId() {
                return afterSaleOrderId;
            }

            public void setAfterSaleOrderId(String afterSaleOrderId) {
                this.afterSaleOrderId = afterSaleOrderId;
            }

            public boolean getCheckedM() {
                return checkedM;
            }

            public void setCheckedM(boolean checkedM) {
                this.checkedM = checkedM;
            }
        }
    }
}
