/*
 * Holds one village's id and display name as strings. Both stay null until set, and nothing checks
 * that the id matches the name.
 */
package com.braveno.app.android.entity;

/**
 * 城市里的一个小区（/api/house/getVillageOfCity）。
 */
public class VillageInCity {
    private String villageId;
    private String villageName;

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }
}
