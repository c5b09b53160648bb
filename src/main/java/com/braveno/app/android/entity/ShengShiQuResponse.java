/*
 * Wraps a list of region rows under data. The list is null, not empty, when nothing has been set.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 省市区列表（/api/area/getLevelInfo、getChildrenInfo）。
 */
public class ShengShiQuResponse {
    private List<ShengShiQu> data;

    public List<ShengShiQu> getData() {
        return data;
    }

    public void setData(List<ShengShiQu> data) {
        this.data = data;
    }
}
