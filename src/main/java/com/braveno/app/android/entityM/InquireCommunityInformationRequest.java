/*
 * Holds the filter for looking up house data: a community id, a house type, a building code and a
 * unit. All four are Strings that start null.
 */
package com.braveno.app.android.entityM;

/**
 * 查询房屋信息的条件：小区、房屋类型、楼栋和单元。
 */
public class InquireCommunityInformationRequest {
    /**
     * Named zoonId here, while HouseBean calls its community id zoneId, so values must be copied
     * across by hand.
     */
    private String zoonId;
    private String houseType;
    private String buildingCode;
    private String unit;

    public String getZoonId() {
        return zoonId;
    }

    public void setZoonId(String zoonId) {
        this.zoonId = zoonId;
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
}
