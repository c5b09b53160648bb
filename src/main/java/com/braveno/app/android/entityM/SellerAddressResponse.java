/*
 * Holds a supplier's name, phone number and address as three Strings, each null until set and read
 * through plain getters. Nothing here formats or checks the phone number or the address.
 */
package com.braveno.app.android.entityM;

/**
 * 商家的退货地址（/api/mall/rpc/supplier/{supplierId}）。
 */
public class SellerAddressResponse {
    private String supplierName;
    private String phoneNumber;
    private String supplierAddress;

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSupplierAddress() {
        return supplierAddress;
    }

    public void setSupplierAddress(String supplierAddress) {
        this.supplierAddress = supplierAddress;
    }
}
