/*
 * Plain holder for one row of a grouped, letter-sorted list: the display name, the code and the
 * group letter.
 */
package com.braveno.app.android.entity;

/**
 * 选择列表里的一行：名称、编码和用于分组排序的首字母。
 */
public class CityNameWithSortLetter {
    private String cityName;
    private String cityCode;
    /**
     * 拼音首字母，非字母为 "#"
     */
    private String sortLetters;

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

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * Nothing is checked here, so any string can be stored. The caller supplies the letter or "#".
     */
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
