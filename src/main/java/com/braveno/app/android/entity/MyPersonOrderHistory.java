/*
 * Wraps the list of IndividualRepairDTO records held in the response's data field; null until set.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 个人报修历史（/api/repair/individual/findRepairs）。
 */
public class MyPersonOrderHistory {
    private List<IndividualRepairDTO> data;

    public List<IndividualRepairDTO> getData() {
        return data;
    }

    public void setData(List<IndividualRepairDTO> data) {
        this.data = data;
    }
}
