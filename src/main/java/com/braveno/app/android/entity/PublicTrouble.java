/*
 * Wraps the root of the public repair fault-type tree in one data field, which is null until set.
 */
package com.braveno.app.android.entity;

/**
 * 公共报修的故障类型树（/api/repair/public/findRepairManagement）。
 */
public class PublicTrouble {
    private PublicTroubleType data;

    public PublicTroubleType getData() {
        return data;
    }

    public void setData(PublicTroubleType data) {
        this.data = data;
    }
}
