/*
 * Holds one pickup station: id, code, name and a default flag, all as strings.
 */
package com.braveno.app.android.entity;

/**
 * 快递自提点（/api/express/stations/{city}），isDefault 为字符串 "true" / "false"。
 */
public class ZitidianResponse {
    private String id;
    private String code;
    private String stationName;
    /**
     * Compare with "true".equals(isDefault) rather than parsing the value; that form also treats a
     * null flag as not default.
     */
    private String isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
