/*
 * Collects the property chosen step by step during verification, one setter per level, from city
 * through village, house type, building and unit down to the house. Only the house id can also be
 * filled from a Build, through initBuild. No setter clears the levels below it, so changing an
 * earlier choice leaves the later ones as they were.
 */
package com.braveno.app.android.entity;

/**
 * 房产认证时逐级选择的城市、小区、房屋类型、楼栋、单元和房屋。
 */
public class RenZhengFangChanBody {
    private String cityName;
    /**
     * Set separately from cityName; nothing keeps the two in step.
     */
    private String cityCode;
    private String villageId;
    private String houseType;
    private String building;
    private String unit;
    private String houseId;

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

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    /**
     * 选定门牌后，房屋 id 取自该门牌。
     */
    public void initBuild(Build build) {
        // Only houseId is copied, and the other fields keep their values. A null build throws
        // NullPointerException here.
        this.houseId = build.getHouseId();
    }
}
