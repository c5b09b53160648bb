/*
 * Carries a set of bills under a name, company and reference, with a group price and a list of
 * BillListDetailBean bills, each with an amount, dates and its own selection flag. The group's
 * isChoosed and the bills' isChoosed flags are separate fields. Nothing here selects the bills
 * when the group is selected, nor sums paymentAmount into groupPrice, so callers must keep them
 * consistent.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

/**
 * An unpaid bill group. It is Serializable, as is the nested BillListDetailBean.
 */
public class UnpaidBillBean implements Serializable {

    private String rzoonName;
    private String companyName;


    /**
     * Stored, not computed: changing paymentAmount in the list leaves it as set.
     */
    private double groupPrice;
    private List<BillListDetailBean> billListDetail;

    /**
     * refrenceId and refrenceType are plain strings stored together; nothing checks them.
     */
    private String refrenceId;
    private String refrenceType;

    public String getRefrenceType() {
        return refrenceType;
    }

    public void setRefrenceType(String refrenceType) {
        this.refrenceType = refrenceType;
    }

    public String getRefrenceId() {
        return refrenceId;
    }

    public void setRefrenceId(String refrenceId) {
        this.refrenceId = refrenceId;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    /**
     * Protected and declared after its accessors; false by Java default.
     */
    protected boolean isChoosed;

    public String getRzoonName() {
        return rzoonName;
    }

    public void setRzoonName(String rzoonName) {
        this.rzoonName = rzoonName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public double getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(double groupPrice) {
        this.groupPrice = groupPrice;
    }

    public List<BillListDetailBean> getBillListDetail() {
        return billListDetail;
    }

    public void setBillListDetail(List<BillListDetailBean> billListDetail) {
        this.billListDetail = billListDetail;
    }

    /**
     * One bill: amount as a double, billTime and startDate as text. startDate is declared after
     * its accessors; field order has no effect.
     */
    public static class BillListDetailBean implements Serializable {

        private double paymentAmount;
        private String billTime;

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        private String startDate;

        protected boolean isChoosed;

        public boolean isChoosed() {
            return isChoosed;
        }

        public void setChoosed(boolean choosed) {
            isChoosed = choosed;
        }

        public String getBillTime() {
            return billTime;
        }

        public void setBillTime(String billTime) {
            this.billTime = billTime;
        }

        public double getPaymentAmount() {
            return paymentAmount;
        }

        public void setPaymentAmount(double paymentAmount) {
            this.paymentAmount = paymentAmount;
        }
    }
}
