/*
 * Models a three-level prepayment listing: the outer bean holds a list of ChargeBean charges, and
 * each charge holds a list of ChargeDetailsBean name/content pairs. Every member is an accessor,
 * so no totals, counts or ordering are computed; lists are returned as the stored references and
 * stay null until set.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class PrePaymentListBean {

    /**
     * The outer list, returned and replaced by reference.
     */
    private List<ChargeBean> chargeList;

    public List<ChargeBean> getChargeList() {
        return chargeList;
    }

    public void setChargeList(List<ChargeBean> chargeList) {
        this.chargeList = chargeList;
    }

    public static class ChargeBean {
        /**
         * The only numeric field in a charge; the amount, unit price, area, month and cycle are
         * all strings, so any sum or comparison must parse them first.
         */
        private int billType;
        private String billUnitPrice;
        private String billPrice;
        private String billArea;
        private String billMonth;
        private String billCycle;
        private String payService;
        /**
         * Null until setChargeDetailsList is called; an empty list and null are both possible and
         * are not told apart here.
         */
        private List<ChargeDetailsBean> chargeDetailsList;

        public int getBillType() {
            return billType;
        }

        public void setBillType(int billType) {
            this.billType = billType;
        }

        public String getBillUnitPrice() {
            return billUnitPrice;
        }

        public void setBillUnitPrice(String billUnitPrice) {
            this.billUnitPrice = billUnitPrice;
        }

        public String getBillPrice() {
            return billPrice;
        }

        public void setBillPrice(String billPrice) {
            this.billPrice = billPrice;
        }

        public String getBillArea() {
            return billArea;
        }

        public void setBillArea(String billArea) {
            this.billArea = billArea;
        }

        public String getBillMonth() {
            return billMonth;
        }

        public void setBillMonth(String billMonth) {
            this.billMonth = billMonth;
        }

        public String getBillCycle() {
            return billCycle;
        }

        public void setBillCycle(String billCycle) {
            this.billCycle = billCycle;
        }

        public List<ChargeDetailsBean> getChargeDetailsList() {
            return chargeDetailsList;
        }

        public void setChargeDetailsList(List<ChargeDetailsBean> chargeDetailsList) {
            this.chargeDetailsList = chargeDetailsList;
        }

        public String getPayService() {
            return payService;
        }

        public void setPayService(String payService) {
            this.payService = payService;
        }

        /**
         * A label/value pair of free text under a charge; neither part is checked or trimmed.
         */
        public static class ChargeDetailsBean {
            private String itemName;
            private String itemContent;

            public String getItemName() {
                return itemName;
            }

            public void setItemName(String itemName) {
                this.itemName = itemName;
            }

            public String getItemContent() {
                return itemContent;
            }

            public void setItemContent(String itemContent) {
                this.itemContent = itemContent;
            }
        }
    }
}
