/*
 * Wraps the list of Complaint work orders. data is null until it is set.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 我的投诉工单列表（/api/complain/findWorkOrders）。
 */
public class ComplaintResponse {
    private List<Complaint> data;

    public List<Complaint> getData() {
        return data;
    }

    public void setData(List<Complaint> data) {
        this.data = data;
    }
}
