/*
 * One row of a building, unit or door-plate list: the building label, the door plate and the house
 * id, all kept as strings. Nothing here requires any of them to be set.
 */
package com.braveno.app.android.entity;

/**
 * 楼栋 / 单元 / 门牌选择列表里的一项（/api/house/getBuilds、getUnits、getDoors）。
 */
public class Build {
    private String building;
    private String doorPlate;
    private String houseId;

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getDoorPlate() {
        return doorPlate;
    }

    public void setDoorPlate(String doorPlate) {
        this.doorPlate = doorPlate;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }
}
