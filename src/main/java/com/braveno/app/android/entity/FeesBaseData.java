/*
 * Holds one property-fee summary: the amount owed, the address, and the start and end of the paid
 * period, all kept as strings.
 */
package com.braveno.app.android.entity;

/**
 * 物业费基本信息：欠费金额、房屋地址和已缴时段。
 */
public class FeesBaseData {
    /**
     * The amount is a String, so any arithmetic on it needs parsing first.
     */
    private String arrear;
    private String address;
    private String startDate;
    private String endDate;

    public String getArrear() {
        return arrear;
    }

    public void setArrear(String arrear) {
        this.arrear = arrear;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
