/*
 * Models a property bill as a list of charge entries. Each entry holds the inputs of a charge rule
 * (area, ratio, unit price, calculation method and rule name), the amount to pay, a bill time and
 * a list of text lines describing the charge. Nothing here calculates: values are kept as given.
 * The sample in the class comment shows area 200, unit price 1 and ratio 1.5 next to a detail line
 * reading 200m²×1元×1.5 = 300元. ChargeBean is also the element type of BillDetailsBeanResponse's
 * prepayment list.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class BillDetailsBean {

    /**
     * propertyBillList : [{"area":200,"ratio":1.5,"calculationMethods":"固定面积","rulesName":"每平方收费","payAmount":200,"unitPrice":1,"chargeDetailsList":[{"itemName":"物业费","itemContent":"200m²×1元×1.5 = 300元"}],"billTime":"2018-01-01"}]
     */
    private List<ChargeBean> propertyBillList;

    public List<ChargeBean> getPropertyBillList() {
        return propertyBillList;
    }

    public void setPropertyBillList(List<ChargeBean> propertyBillList) {
        this.propertyBillList = propertyBillList;
    }

    public static class ChargeBean {
        /**
         * area : 200.0
         * ratio : 1.5
         * calculationMethods : 固定面积
         * rulesName : 每平方收费
         * payAmount : 200
         * unitPrice : 1
         * chargeDetailsList : [{"itemName":"物业费","itemContent":"200m²×1元×1.5 = 300元"}]
         * billTime : 2018-01-01
         */

        private double area;
        private double ratio;
        private String calculationMethods;
        private String rulesName;
        private int payAmount;
        private int unitPrice;
        /**
         * Kept as a String such as 2018-01-01, with no date parsing.
         */
        private String billTime;
        private List<ChargeDetailsBean> chargeDetailsList;

        public List<ChargeDetailsBean> getChargeDetailsList() {
            return chargeDetailsList;
        }

        public void setChargeDetailsList(List<ChargeDetailsBean> chargeDetailsList) {
            this.chargeDetailsList = chargeDetailsList;
        }

        public String getBillTime() {
            return billTime;
        }

        public void setBillTime(String billTime) {
            this.billTime = billTime;
        }

        public double getArea() {
            return area;
        }

        public void setArea(double area) {
            this.area = area;
        }

        public int getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(int unitPrice) {
            this.unitPrice = unitPrice;
        }

        public int getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(int payAmount) {
            this.payAmount = payAmount;
        }

        public String getCalculationMethods() {
            return calculationMethods;
        }

        public void setCalculationMethods(String calculationMethods) {
            this.calculationMethods = calculationMethods;
        }

        public String getRulesName() {
            return rulesName;
        }

        public void setRulesName(String rulesName) {
            this.rulesName = rulesName;
        }

        public double getRatio() {
            return ratio;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }

        public static class ChargeDetailsBean {
            /**
             * itemName : 物业费
             * itemContent : 200m²×1元×1.5 = 300元
             */

            private String itemName;
            /**
             * A preformatted text kept as given; it is not derived from the enclosing ChargeBean's
             * numbers.
             */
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
