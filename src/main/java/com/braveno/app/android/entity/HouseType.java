/*
 * Holds the list of strings from the response's data field; the list is null until set.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 小区的全部房屋类型（/api/house/getAllTypes）。
 */
public class HouseType {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
