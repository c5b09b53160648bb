/*
 * Plain holder for a shop delivery address: recipient name and phone, province, city, county,
 * street address and a default flag. The same object is read from responses and sent as a request
 * body, so its field names shape both directions.
 */
package com.braveno.app.android.entity;

/**
 * 商城收货地址（/api/addresses），新建和编辑时也作为请求体发送。
 */
public class BuyAddressResponse {
    private String id;
    private String recipientName;
    private String recipientPhoneNumber;
    private String province;
    private String city;
    private String county;
    private String address;
    /**
     * The field is primitive, so an object built without calling setDefaulted carries false.
     */
    private boolean defaulted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isDefaulted() {
        return defaulted;
    }

    public void setDefaulted(boolean defaulted) {
        this.defaulted = defaulted;
    }
}
