/*
 * Holds one after-sale request as flat fields plus a list of item entries, all reached through
 * getters and setters with no logic, checks or conversion. Status, type, agreement flags, reasons
 * and every time value are kept as raw Strings, so any parsing or comparison is left to the
 * caller. The nested item type is Serializable on its own while the outer class is not, so a
 * single item can go through Java serialization but the whole response cannot.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplyAfterSaleDetailsResponse {

    /**
     * firstAgreed and secondAgreed are Strings rather than booleans. Each pairs with the matching
     * first or second reject reason and reject time fields below, and nothing here keeps a pair
     * consistent.
     */
    private String firstAgreed;
    private String secondAgreed;
    private String reason;
    /**
     * Unlike the two refund amounts below, this is a String, so it has to be parsed before any
     * arithmetic.
     */
    private String hmcoinPriorMoney;
    /**
     * The refund is split across two numeric fields: refundHmcoin is an int holding whole units
     * only, and refundMoney is a double. Each defaults to zero when absent, so zero cannot be told
     * apart from unset.
     */
    private int refundHmcoin;
    private double refundMoney;
    private String afterSaleStatus;
    /**
     * orderId and afterSaleOrderId are ints here, while AfterOrderItemsBean keeps its
     * afterSaleOrderId as a String; comparing them needs a conversion such as
     * Integer.toString(afterSaleOrderId).
     */
    private int orderId;
    private String afterSaleType;
    private String afterSaleOrderNumber;
    private String supplierId;
    private int afterSaleOrderId;
    /**
     * createdDate and the reject times are stored as given, with no format check.
     */
    private String createdDate;
    private String serviceModule;
    private String firstRejectReason;
    private String firstRejectTime;
    private String secondRejectTime;
    private String secondRejectReason;
    private String expressRecordId;
    /**
     * Declared as ArrayList rather than List, so setCertificatePictureURL accepts only that class.
     * The getter hands back the stored list itself, so a caller's edits change this object.
     */
    private ArrayList<String> certificatePictureURL;
    private List<AfterOrderItemsBean> afterOrderItems;

    public String getServiceModule() {
        return serviceModule;
    }

    public void setServiceModule(String serviceModule) {
        this.serviceModule = serviceModule;
    }
    public String getFirstRejectTime() {
        return firstRejectTime;
    }

    public void setFirstRejectTime(String firstRejectTime) {
        this.firstRejectTime = firstRejectTime;
    }
    public String getSecondRejectTime() {
        return secondRejectTime;
    }

    public void setSecondRejectTime(String secondRejectTime) {
        this.secondRejectTime = secondRejectTime;
    }

    public String getExpressRecordId() {
        return expressRecordId;
    }

    public void setExpressRecordId(String expressRecordId) {
        this.expressRecordId = expressRecordId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getAfterSaleOrderId() {
        return afterSaleOrderId;
    }

    public void setAfterSaleOrderId(int afterSaleOrderId) {
        this.afterSaleOrderId = afterSaleOrderId;
    }

    public String getAfterSaleOrderNumber() {
        return afterSaleOrderNumber;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setAfterSaleOrderNumber(String afterSaleOrderNumber) {
        this.afterSaleOrderNumber = afterSaleOrderNumber;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getAfterSaleType() {
        return afterSaleType;
    }

    public void setAfterSaleType(String afterSaleType) {
        this.afterSaleType = afterSaleType;
    }

    public String getAfterSaleStatus() {
        return afterSaleStatus;
    }

    public void setAfterSaleStatus(String afterSaleStatus) {
        this.afterSaleStatus = afterSaleStatus;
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

    public String getFirstAgreed() {
        return firstAgreed;
    }

    public void setFirstAgreed(String firstAgreed) {
        this.firstAgreed = firstAgreed;
    }

    public String getSecondAgreed() {
        return secondAgreed;
    }

    public void setSecondAgreed(String secondAgreed) {
        this.secondAgreed = secondAgreed;
    }

    public void setFirstRejectReason(String firstRejectReason) {
        this.firstRejectReason = firstRejectReason;
    }

    public String getSecondRejectReason() {
        return secondRejectReason;
    }

    public void setSecondRejectReason(String secondRejectReason) {
        this.secondRejectReason = secondRejectReason;
    }

    public ArrayList<String> getCertificatePictureURL() {
        return certificatePictureURL;
    }

    public void setCertificatePictureURL(ArrayList<String> certificatePictureURL) {
        this.certificatePictureURL = certificatePictureURL;
    }

    public String getFirstRejectReason() {
        return firstRejectReason;
    }

    public int getRefundHmcoin() {
        return refundHmcoin;
    }

    public void setRefundHmcoin(int refundHmcoin) {
        this.refundHmcoin = refundHmcoin;
    }

    public double getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(double refundMoney) {
        this.refundMoney = refundMoney;
    }

    /**
     * Returns the stored list, which is null until set, so callers that iterate it should check
     * for null first.
     */
    public List<AfterOrderItemsBean> getAfterOrderItems() {
        return afterOrderItems;
    }

    public void setAfterOrderItems(List<AfterOrderItemsBean> afterOrderItems) {
        this.afterOrderItems = afterOrderItems;
    }

    /**
     * Implements Serializable, unlike the enclosing class, so an item can be serialized by itself;
     * all its fields are Strings and primitives, which serialize with it.
     */
    public static class AfterOrderItemsBean implements Serializable {

        private int quantity;
        /**
         * A double, so plain multiplication can drift: quantity 3 at price 19.9 gives
         * 59.699999999999996 unless the result is rounded.
         */
        private double price;
        private int itemId;
        private String afterSaleOrderId;
        private String attributeStr;
        private String productName;
        private String picture;

        public String getAfterSaleOrderId() {
            return afterSaleOrderId;
        }

        public void setAfterSaleOrderId(String afterSaleOrderId) {
            this.afterSaleOrderId = afterSaleOrderId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getAttributeStr() {
            return attributeStr;
        }

        public void setAttributeStr(String attributeStr) {
            this.attributeStr = attributeStr;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }
    }
}
