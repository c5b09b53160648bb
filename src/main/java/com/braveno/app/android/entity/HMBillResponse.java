/*
 * Holds one page of bill records together with paging data: the page number, the total record
 * count and whether this is the final page.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 慧盟币 / 现金账单的一页（/api/customer/bills/{type}）：number 为页号，last 表示最后一页。
 */
public class HMBillResponse {
    private List<ContentBean> content;
    private int number;
    private int totalElements;
    /**
     * number alone does not tell whether more pages follow; this flag does, so a caller can stop
     * requesting pages when it is true.
     */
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
     * One bill line, with a title, a bill type and two amounts.
     */
    public static class ContentBean {
        private String title;
        private String billType;
        /**
         * hmcoin is a String while money is a double, so the two amounts need different parsing or
         * formatting when shown or summed.
         */
        private String hmcoin;
        private double money;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBillType() {
            return billType;
        }

        public void setBillType(String billType) {
            this.billType = billType;
        }

        public String getHmcoin() {
            return hmcoin;
        }

        public void setHmcoin(String hmcoin) {
            this.hmcoin = hmcoin;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }
    }
}
