/*
 * Describes the per-store part of an order request. OrderRequest itself has no fields and serves
 * only as the enclosing name for OrderVMListBean. Each OrderVMListBean gathers one store's
 * supplier, service-module and order-type strings, the money figures (goods total, postage, order,
 * total and pay amounts, plus an int coin amount), invoice and remark text, the recipient, and its
 * line items. Both nested types implement Serializable, so a filled-in request can go through Java
 * serialization, for instance in an Android Bundle, as long as the runtime types of its field
 * values are serializable too.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

/**
 * 下单请求：每个店铺一个 OrderVMListBean。
 */
public class OrderRequest {

    public static class OrderVMListBean implements Serializable {
        /**
         * The numeric supplierId and the String supplier below are set independently; nothing
         * keeps the two in step.
         */
        private int supplierId;
        private String supplier;
        private String storeName;
        /**
         * HM_MALL / COMMUNITY_SHOP / SERVICE
         */
        private String serviceModuleStr;
        /**
         * A free-form string; no constants for its values are defined in this file.
         */
        private String orderTypeStr;
        /**
         * goodsTotal, postage, orderAmount, totalAmount and payAmount are independent doubles. No
         * method derives one from another, so when a caller changes goodsTotal or postage, any
         * total built from them has to be set again.
         */
        private double goodsTotal;
        /**
         * Separate from postage: setting freePostage to true does not clear postage.
         */
        private boolean freePostage;
        private double postage;
        /**
         * This is ProductDetailResponse's FullCatBean, a different class from
         * ShopDetailResponse.FullCatBean, so a value from a shop-detail response cannot be stored
         * here without copying its fields over.
         */
        private ProductDetailResponse.FullCatBean fullCatBean;
        private double orderAmount;
        private double totalAmount;
        private double payAmount;
        /**
         * Coins are whole numbers, kept as an int, unlike the double money fields.
         */
        private int coinAmount;
        private String invoiceTitle;
        private String remark;
        private String recipientName;
        private String recipientPhoneNumber;
        private String recipientAddress;
        /**
         * Null until set.
         */
        private List<OrderItemsBean> orderItems;

        public int getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(int supplierId) {
            this.supplierId = supplierId;
        }

        public String getSupplier() {
            return supplier;
        }

        public void setSupplier(String supplier) {
            this.supplier = supplier;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getServiceModuleStr() {
            return serviceModuleStr;
        }

        public void setServiceModuleStr(String serviceModuleStr) {
            this.serviceModuleStr = serviceModuleStr;
        }

        public String getOrderTypeStr() {
            return orderTypeStr;
        }

        public void setOrderTypeStr(String orderTypeStr) {
            this.orderTypeStr = orderTypeStr;
        }

        public double getGoodsTotal() {
            return goodsTotal;
        }

        public void setGoodsTotal(double goodsTotal) {
            this.goodsTotal = goodsTotal;
        }

        public boolean isFreePostage() {
            return freePostage;
        }

        public void setFreePostage(boolean freePostage) {
            this.freePostage = freePostage;
        }

        public double getPostage() {
            return postage;
        }

        public void setPostage(double postage) {
            this.postage = postage;
        }

        public ProductDetailResponse.FullCatBean getFullCatBean() {
            return fullCatBean;
        }

        public void setFullCatBean(ProductDetailResponse.FullCatBean fullCatBean) {
            this.fullCatBean = fullCatBean;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(double payAmount) {
            this.payAmount = payAmount;
        }

        public int getCoinAmount() {
            return coinAmount;
        }

        public void setCoinAmount(int coinAmount) {
            this.coinAmount = coinAmount;
        }

        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public void setInvoiceTitle(String invoiceTitle) {
            this.invoiceTitle = invoiceTitle;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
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

        public List<OrderItemsBean> getOrderItems() {
            return orderItems;
        }

        public void setOrderItems(List<OrderItemsBean> orderItems) {
            this.orderItems = orderItems;
        }

        /**
         * The request's line item. It is a separate class from
         * OrderListResponse.ListBean.OrderItemsBean despite the same simple name, so turning one
         * into the other needs an explicit field-by-field copy.
         */
        public static class OrderItemsBean implements Serializable {
            private String itemId;
            private String itemName;
            private double price;
            private int quantity;
            /**
             * A boxed Long that may be null, unlike the String picture of OrderListResponse's line
             * items; unboxing a null into a long throws NullPointerException.
             */
            private Long picture;
            private String pricrUrl;
            /**
             * A list of strings here, whereas OrderListResponse's line item keeps attributeStr as
             * a single String, so moving data between the two needs joining or splitting.
             */
            private List<String> attributeStr;

            public String getItemId() {
                return itemId;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public String getItemName() {
                return itemName;
            }

            public void setItemName(String itemName) {
                this.itemName = itemName;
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

            public Long getPicture() {
                return picture;
            }

            public void setPicture(Long picture) {
                this.picture = picture;
            }

            public String getPricrUrl() {
                return pricrUrl;
            }

            public void setPricrUrl(String pricrUrl) {
                this.pricrUrl = pricrUrl;
            }

            public List<String> getAttributeStr() {
                return attributeStr;
            }

            public void setAttributeStr(List<String> attributeStr) {
                this.attributeStr = attributeStr;
            }
        }
    }
}
