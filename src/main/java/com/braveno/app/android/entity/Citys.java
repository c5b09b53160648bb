/*
 * Wraps the list of City entries. data is null until it is set.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 全部城市列表。
 */
public class Citys {
    private List<City> data;

    public List<City> getData() {
        return data;
    }

    public void setData(List<City> data) {
        this.data = data;
    }
}
