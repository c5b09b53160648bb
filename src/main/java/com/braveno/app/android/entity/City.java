/*
 * Plain holder for one city's display name and code.
 */
package com.braveno.app.android.entity;

/**
 * 一个城市（/api/house/allCities）。
 */
public class City {
    /**
     * The name and code are separate fields, and nothing keeps them in step.
     */
    private String cityName;
    private String cityCode;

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
}
