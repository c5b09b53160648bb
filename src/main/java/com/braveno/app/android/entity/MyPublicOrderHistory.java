/*
 * Wraps the list of PublicRepairDTO records in the response's data field; null until set.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 公共报修历史（/api/repair/public/findByParams）。
 */
public class MyPublicOrderHistory {
    private List<PublicRepairDTO> data;

    public List<PublicRepairDTO> getData() {
        return data;
    }

    public void setData(List<PublicRepairDTO> data) {
        this.data = data;
    }
}
