/*
 * Wraps the VillageInCity list under data; the list is null until set.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 城市里的小区列表。
 */
public class VillagesInCity {
    private List<VillageInCity> data;

    public List<VillageInCity> getData() {
        return data;
    }

    public void setData(List<VillageInCity> data) {
        this.data = data;
    }
}
