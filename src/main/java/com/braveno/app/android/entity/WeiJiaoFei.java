/*
 * Holds one billing row as text: who pays, the billed period, quantities, money amounts, status
 * and prepay limits, each behind a getter and setter that store and return the value unchanged.
 * Every field, numeric ones included, is a String, so callers must parse a value before using it
 * in arithmetic or numeric comparisons. The class has no annotations, no declared constructor, and
 * no Serializable marker.
 */
package com.braveno.app.android.entity;

public class WeiJiaoFei {

    private String group;

    private String billType;

    private String payName;

    private String phone;

    /**
     * startTime, endTime and payTime are unparsed text, and no check here keeps startTime before
     * endTime.
     */
    private String startTime;

    private String endTime;

    private String payTime;

    /**
     * Fields such as countMonths, price, houseSquare, countCoins, amount, subTotal and chargeFee
     * are Strings, so joining two with + concatenates them: "12.5" + "3" gives "12.53". Parsing a
     * null or non-numeric value throws an exception.
     */
    private String countMonths;

    private String price;

    private String houseSquare;

    private String countCoins;

    private String amount;

    private String subTotal;

    private String chargeFee;

    /**
     * The status is free text that nothing restricts to a fixed set of values, so compare it with
     * equals.
     */
    private String paymentStatus;

    private String tags;

    /**
     * prepayLastDate and maxPrepayMonths are independent strings, and no code here checks either
     * one against the other or against countMonths.
     */
    private String prepayLastDate;

    private String maxPrepayMonths;

    private String thirdPartyNumber;

    /**
     * Although it comes first among the accessors, it behaves like the rest: it returns the stored
     * value, which is null until set.
     */
    public String getThirdPartyNumber() {
        return thirdPartyNumber;
    }

    public void setThirdPartyNumber(String thirdPartyNumber) {
        this.thirdPartyNumber = thirdPartyNumber;
    }
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getCountMonths() {
        return countMonths;
    }

    public void setCountMonths(String countMonths) {
        this.countMonths = countMonths;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getHouseSquare() {
        return houseSquare;
    }

    public void setHouseSquare(String houseSquare) {
        this.houseSquare = houseSquare;
    }

    public String getCountCoins() {
        return countCoins;
    }

    public void setCountCoins(String countCoins) {
        this.countCoins = countCoins;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getChargeFee() {
        return chargeFee;
    }

    public void setChargeFee(String chargeFee) {
        this.chargeFee = chargeFee;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getPrepayLastDate() {
        return prepayLastDate;
    }

    public void setPrepayLastDate(String prepayLastDate) {
        this.prepayLastDate = prepayLastDate;
    }

    public String getMaxPrepayMonths() {
        return maxPrepayMonths;
    }

    /**
     * Stores the value as given, without parsing or enforcing any limit.
     */
    public void setMaxPrepayMonths(String maxPrepayMonths) {
        this.maxPrepayMonths = maxPrepayMonths;
    }

}
