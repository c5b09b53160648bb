/*
 * Holds one page of after-sale requests plus hasNextPage for paging. Each entry carries the
 * request's id, number, type, status and creation date as Strings. Its items use
 * ApplyAfterSaleDetailsResponse.AfterOrderItemsBean, so the list and the detail share one item
 * type.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 售后申请列表的一页（/api/order/afterOrders-list）。
 */
public class MyApplyAfterSaleResponse {
    private List<ListBean> list;
    /**
     * Defaults to false, so an unset value reads as the last page.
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

    public static class ListBean {
        private String afterSaleOrderId;
        private String afterSaleOrderNumber;
        /**
         * RETURN / EXCHANGE / REFUND / REPAIR
         */
        private String afterSaleType;
        private String afterSaleStatus;
        /**
         * A String that is not parsed here, so ordering by date needs parsing first.
         */
        private String createdDate;
        /**
         * Shares its element type with ApplyAfterSaleDetailsResponse, so a change to that type
         * changes this list too.
         */
        private List<ApplyAfterSaleDetailsResponse.AfterOrderItemsBean> orderItems;

        public String getAfterSaleOrderId() {
            return afterSaleOrderId;
        }

        public void setAfterSaleOrderId(String afterSaleOrderId) {
            this.afterSaleOrderId = afterSaleOrderId;
        }

        public String getAfterSaleOrderNumber() {
            return afterSaleOrderNumber;
        }

        public void setAfterSaleOrderNumber(String afterSaleOrderNumber) {
            this.afterSaleOrderNumber = afterSaleOrderNumber;
        }

        /**
         * Returns the type as a String; the four names in the field's comment are not enforced by
         * an enum, so any other text comes back unchanged.
         */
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

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public List<ApplyAfterSaleDetailsResponse.AfterOrderItemsBean> getOrderItems() {
            return orderItems;
        }

        public void setOrderItems(List<ApplyAfterSaleDetailsResponse.AfterOrderItemsBean> orderItems) {
            this.orderItems = orderItems;
        }
    }
}
