/*
 * Holds the saved delivery addresses. Each is a ListBean that splits the location into province,
 * city and county strings plus a free-text address line, and carries two booleans: one for default
 * status and one for delivery reach.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 收货地址列表（/api/order/addresses/page）。
 */
public class HMAddressListResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * The primitive fields start at 0 or false, so an entry that was never filled in reads as id
     * 0, not default and not optional.
     */
    public static class ListBean {
        /**
         * The id is an int here, while HMAddressRequest holds its id as a String, so moving an
         * entry into a request needs a conversion.
         */
        private int id;
        private String recipientName;
        private String recipientPhoneNumber;
        private String province;
        private String city;
        private String county;
        private String address;
        private boolean defaulted;
        /**
         * 是否在当前商城的配送范围内
         */
        private boolean optional;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public boolean isDefaulted() {
            return defaulted;
        }

        public void setDefaulted(boolean defaulted) {
            this.defaulted = defaulted;
        }

        /**
         * Unlike isDefaulted, this boolean getter is named getOptional, so code that looks for
         * isOptional will not find it.
         */
        public boolean getOptional() {
            return optional;
        }

        public void setOptional(boolean optional) {
            this.optional = optional;
        }
    }
}
