/*
 * Wraps a list of OneVillage entries under data; the list is null, not empty, when unset.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 小区列表（/api/village/findVillages、loacationVillages）。
 */
public class VillagesEntity {
    private List<OneVillage> data;

    public List<OneVillage> getData() {
        return data;
    }

    public void setData(List<OneVillage> data) {
        this.data = data;
    }
}
