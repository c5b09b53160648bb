/*
 * Holds the recipient's name, phone number and address as three independent strings. Nothing
 * checks that they are filled in or consistent, and each stays null until its setter runs.
 */
package com.braveno.app.android.entityM;

/**
 * 提交订单时选定的收货人、电话和地址。
 */
public class AddressBean {
    private String recipientName;
    /**
     * Stored as a string, so leading zeros and plus signs are kept.
     */
    private String recipientPhoneNumber;
    private String recipientAddress;

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientPhoneNumber() {
        return recipientPhoneNumber;
    }

    public void setRecipientPhoneNumber(String recipientPhoneNumber) {
        this.recipientPhoneNumber = recipientPhoneNumber;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }
}
