/*
 * Describes one bound home, and the same object goes both ways: it is read from responses and
 * filled in as the request body when binding or editing. It places the home by province, city and
 * community (zone id and name), then building code, unit and house code, with the resident's name,
 * phone and resident status alongside. Because it is Serializable, an instance can be passed on
 * whole with all its String fields.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;

/**
 * 绑定的房屋（/api/property/house/check），绑定 / 编辑时也作为请求体。
 */
public class HouseBean implements Serializable {
    /**
     * houseId identifies the bound home. Every field is a String that starts null, so a new bean
     * used as a request has to be filled in before use.
     */
    private String houseId;
    private String name;
    private String telNumber;
    private String inhabitantStatus;
    private String zoneId;
    /**
     * Read through getRzoonName, whose spelling differs from the zoneId field beside it.
     */
    private String rzoonName;
    private String houseType;
    private String buildingCode;
    private String unit;
    private String houseCode;
    private String province;
    private String city;
    /**
     * Free text, stored separately from province and city.
     */
    private String detailAddress;

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getInhabitantStatus() {
        return inhabitantStatus;
    }

    public void setInhabitantStatus(String inhabitantStatus) {
        this.inhabitantStatus = inhabitantStatus;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getRzoonName() {
        return rzoonName;
    }

    public void setRzoonName(String rzoonName) {
        this.rzoonName = rzoonName;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(String buildingCode) {
        this.buildingCode = buildingCode;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getHouseCode() {
        return houseCode;
    }

    public void setHouseCode(String houseCode) {
        this.houseCode = houseCode;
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

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }
}
