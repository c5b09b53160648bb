/*
 * Represents one community by id and name. The id is read through getResidentailId, and both
 * fields start null.
 */
package com.braveno.app.android.entityM;

/**
 * 城市里的一个小区（/api/property/residential-zone/query）。
 */
public class CommunityResponse {
    private String residentailId;
    private String name;

    public String getResidentailId() {
        return residentailId;
    }

    public void setResidentailId(String residentailId) {
        this.residentailId = residentailId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
