/*
 * Models one page of the order list: the page's orders in content, the page number, the total
 * element count and a last-page flag. Each ContentBean is one order, carrying its identifiers,
 * status, title, amounts and its line items as OrderItemsBean entries. The numeric and boolean
 * fields are primitives, so a value missing from the response reads as 0 or false instead of null;
 * in particular last stays false if absent, and a caller that stops paging only on last would keep
 * requesting pages. The lists and strings stay null when absent.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 我的消费订单的一页（/api/order/list/{status}）：number 为页号，last 表示最后一页。
 */
public class MyOrderListResponse {
    /**
     * Orders on this page only; null if the response had no content, which callers should handle
     * before iterating.
     */
    private List<ContentBean> content;
    private int number;
    /**
     * Kept separately from content, so it is not the size of this page's list.
     */
    private int totalElements;
    private boolean last;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /**
     * One order in the page; several identifiers are kept side by side as strings and none is
     * parsed.
     */
    public static class ContentBean {
        private String id;
        private String billId;
        private String orderNumber;
        /**
         * WAIT_PAY / WAIT_SEND / SENDED / REFUNDING ...
         */
        private String orderStatus;
        private String orderTitle;
        /**
         * Kept as a double, unlike postage and returnCoin, which stay as raw strings and are not
         * converted here.
         */
        private double payAmount;
        /**
         * A boolean flag stored independently of the postage string; nothing in this class keeps
         * the two consistent.
         */
        private boolean freePostage;
        private String postage;
        private String returnCoin;
        /**
         * The order's line items; null when the response omitted them.
         */
        private List<OrderItemsBean> orderItems;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBillId() {
            return billId;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderTitle() {
            return orderTitle;
        }

        public void setOrderTitle(String orderTitle) {
            this.orderTitle = orderTitle;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(double payAmount) {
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

        public String getReturnCoin() {
            return returnCoin;
        }

        public void setReturnCoin(String returnCoin) {
            this.returnCoin = returnCoin;
        }

        public List<OrderItemsBean> getOrderItems() {
            return orderItems;
        }

        public void setOrderItems(List<OrderItemsBean> orderItems) {
            this.orderItems = orderItems;
        }

        /**
         * One line item inside an order, with its id, name and price.
         */
        public static class OrderItemsBean {
            private String id;
            private String name;
            /**
             * Primitive double, so a missing price reads as 0.0.
             */
            private double price;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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
        }
    }
}
