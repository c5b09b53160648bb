/*
 * Holds one billing entry as five strings for content, id, name, time and price, with a getter and
 * setter for each.
 */
package com.braveno.app.android.entityM;

public class PaymentRecord {

    /**
     * Fields start with a capital letter while setter parameters are lowercase, so the parameters
     * don't shadow the fields and the setters assign without a this qualifier.
     */
    private String BillingContent;
    private String BillingId;
    private String BillingName;
    private String BillingTime;
    /**
     * Price kept as text; no numeric parsing or validation happens here.
     */
    private String BillingPrice;

    public String getBillingContent() {
        return BillingContent;
    }

    public void setBillingContent(String billingContent) {
        BillingContent = billingContent;
    }

    public String getBillingId() {
        return BillingId;
    }

    public void setBillingId(String billingId) {
        BillingId = billingId;
    }

    public String getBillingName() {
        return BillingName;
    }

    public void setBillingName(String billingName) {
        BillingName = billingName;
    }

    public String getBillingTime() {
        return BillingTime;
    }

    public void setBillingTime(String billingTime) {
        BillingTime = billingTime;
    }

    public String getBillingPrice() {
        return BillingPrice;
    }

    public void setBillingPrice(String billingPrice) {
        BillingPrice = billingPrice;
    }
}
