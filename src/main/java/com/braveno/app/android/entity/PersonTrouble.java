/*
 * Wraps the root of the personal repair fault-type tree in one data field, which is null until
 * set.
 */
package com.braveno.app.android.entity;

/**
 * 个人报修的故障类型树（/api/repair/individual/findRepairType）。
 */
public class PersonTrouble {
    private PersonTroubleType data;

    public PersonTroubleType getData() {
        return data;
    }

    public void setData(PersonTroubleType data) {
        this.data = data;
    }
}
