/*
 * Carries the customer lookup reply as a list of DataBean records, each with one customer's
 * account, contact and profile fields.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 业主信息（/api/customer/findCustomer），data 里第一条是当前业主。
 */
public class CustomerInfo {
    /**
     * Null until set; a caller taking the first entry has to check for null or an empty list
     * first.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * customerId and accountId are long and houses is int here, whereas CustomerDao stores all
         * three as TEXT, so copying them into a Customer means converting them to strings.
         */
        private long customerId;
        private String openId;
        private String phoneNumber;
        private long accountId;
        private int houses;
        private String avatarURL;
        private String nickName;
        private String createDate;
        /**
         * empId is a boxed Long, so an absent value stays null, while the primitive fields fall
         * back to 0 or false when never set.
         */
        private Long empId;
        /**
         * The accessor is isRegist here, while CustomerDao reads the same flag from Customer
         * through getRegist.
         */
        private boolean regist;

        public long getCustomerId() {
            return customerId;
        }

        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public long getAccountId() {
            return accountId;
        }

        public void setAccountId(long accountId) {
            this.accountId = accountId;
        }

        public int getHouses() {
            return houses;
        }

        public void setHouses(int houses) {
            this.houses = houses;
        }

        public String getAvatarURL() {
            return avatarURL;
        }

        public void setAvatarURL(String avatarURL) {
            this.avatarURL = avatarURL;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public Long getEmpId() {
            return empId;
        }

        public void setEmpId(Long empId) {
            this.empId = empId;
        }

        public boolean isRegist() {
            return regist;
        }

        public void setRegist(boolean regist) {
            this.regist = regist;
        }
    }
}
