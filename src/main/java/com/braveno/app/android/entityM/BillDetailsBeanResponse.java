/*
 * Carries a bill header made of four Strings (BillTitle, BillPrice, BillHouse and BillCom) plus a
 * prepayment list that reuses BillDetailsBean.ChargeBean entries.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class BillDetailsBeanResponse {

    /**
     * BillTitle : 2017-06-01至2017-06-30
     * BillPrice : 240.00
     * BillHouse :
     * BillCom :
     */

    private String BillTitle;
    /**
     * BillPrice is text such as the sample 240.00, so it needs parsing before any arithmetic and
     * keeps its two decimals exactly as written.
     */
    private String BillPrice;
    private String BillHouse;
    private String BillCom;
    /**
     * The capitalised field names give getters like getBillTitle. setPrePaymentList assigns
     * without this. because its parameter name differs in case from the field.
     */
    private List<BillDetailsBean.ChargeBean> PrePaymentList;

    public List<BillDetailsBean.ChargeBean> getPrePaymentList() {
        return PrePaymentList;
    }

    public void setPrePaymentList(List<BillDetailsBean.ChargeBean> prePaymentList) {
        PrePaymentList = prePaymentList;
    }

    public String getBillTitle() {
        return BillTitle;
    }

    public void setBillTitle(String BillTitle) {
        this.BillTitle = BillTitle;
    }

    public String getBillPrice() {
        return BillPrice;
    }

    public void setBillPrice(String BillPrice) {
        this.BillPrice = BillPrice;
    }

    public String getBillHouse() {
        return BillHouse;
    }

    public void setBillHouse(String BillHouse) {
        this.BillHouse = BillHouse;
    }

    public String getBillCom() {
        return BillCom;
    }

    public void setBillCom(String BillCom) {
        this.BillCom = BillCom;
    }

}
