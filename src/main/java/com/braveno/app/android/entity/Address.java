/*
 * Plain holder for one delivery address: recipient, phone, province, city and area (each as a name
 * plus a code), a free-text detail and the default flag. It has only getters and setters and does
 * no checks.
 */
package com.braveno.app.android.entity;

/**
 * 收货地址（/api/address/findAddresses），isDefault 为是否默认地址。
 */
public class Address {
    /**
     * The id is kept as a string, so compare ids with equals.
     */
    private String addressId;
    private String name;
    private String phoneNumber;
    /**
     * Province, city and area each pair a display name with a code. The two are set separately,
     * and nothing keeps them in step.
     */
    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String areaName;
    private String areaCode;
    /**
     * Holds only the street-level part. The region names are kept in their own fields.
     */
    private String addressDetail;
    /**
     * The field is primitive, so it stays false until it is set.
     */
    private boolean isDefault;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    /**
     * The accessors are named getDefault and setDefault, not isDefault. Bean-style tools therefore
     * see a property named default.
     */
    public boolean getDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
