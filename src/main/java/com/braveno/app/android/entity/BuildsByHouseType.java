/*
 * Wraps a list of Build rows. data is null until it is set.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 楼栋、单元或门牌列表。
 */
public class BuildsByHouseType {
    private List<Build> data;

    public List<Build> getData() {
        return data;
    }

    public void setData(List<Build> data) {
        this.data = data;
    }
}
