/*
 * Carries one charging rule: ids and names, unit price and area as text, flags for prepayment and
 * discount, a numeric ratio and precision, and date and area-name strings. All members are simple
 * accessors with no checks or derived values.
 */
package com.braveno.app.android.entityM;

public class PaymentInfo {
    private int id;
    private String rulesName;
    private String rzoonName;
    /**
     * Stored as a String, so arithmetic with ratio or area needs parsing first; no format is
     * enforced here.
     */
    private String unitPrice;
    /**
     * Read and written through two accessor pairs, isPrePayment/setPrePayment and
     * isIsPrePayment/setIsPrePayment; both touch this single field, so they always agree.
     */
    private boolean isPrePayment;
    private String area;
    private String houseType;
    private String calculationMethods;
    /**
     * Plain int with no range check; zero or negative values are stored unchanged.
     */
    private int chargingPrecision;
    private boolean hasDiscount;
    /**
     * Kept as a double separate from hasDiscount; nothing here ties the two, so a non-zero ratio
     * can sit beside hasDiscount false.
     */
    private double ratio;
    private String dateTime;
    private String areaNames;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRulesName() {
        return rulesName;
    }

    public void setRulesName(String rulesName) {
        this.rulesName = rulesName;
    }

    public String getRzoonName() {
        return rzoonName;
    }

    public void setRzoonName(String rzoonName) {
        this.rzoonName = rzoonName;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public boolean isPrePayment() {
        return isPrePayment;
    }

    public void setPrePayment(boolean prePayment) {
        isPrePayment = prePayment;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getCalculationMethods() {
        return calculationMethods;
    }

    public void setCalculationMethods(String calculationMethods) {
        this.calculationMethods = calculationMethods;
    }

    public int getChargingPrecision() {
        return chargingPrecision;
    }

    public void setChargingPrecision(int chargingPrecision) {
        this.chargingPrecision = chargingPrecision;
    }

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Duplicate of isPrePayment(): same field, same result.
     */
    public boolean isIsPrePayment() {
        return isPrePayment;
    }

    public void setIsPrePayment(boolean isPrePayment) {
        this.isPrePayment = isPrePayment;
    }

    public String getAreaNames() {
        return areaNames;
    }

    public void setAreaNames(String areaNames) {
        this.areaNames = areaNames;
    }
}
