/*
 * Holds a village's id, name and city name, all nullable. The three-argument constructor is the
 * one OneVillageDao.readEntity calls, passing the columns in table order. The no-argument
 * constructor leaves every field null.
 */
package com.braveno.app.android.entity;

/**
 * 一个小区：服务器 findVillages 返回的数据，同时缓存在本地表 ONE_VILLAGE。
 */
public class OneVillage {
    private Long id;
    private String villageName;
    private String cityName;

    public OneVillage(Long id, String villageName, String cityName) {
        this.id = id;
        this.villageName = villageName;
        this.cityName = cityName;
    }

    public OneVillage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
