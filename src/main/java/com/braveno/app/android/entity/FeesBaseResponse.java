/*
 * Wraps the fee-summary reply as a list of FeesBaseData records, which stays null if never set.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 物业费基本信息（/api/fees/feesBase）。
 */
public class FeesBaseResponse {
    private List<FeesBaseData> data;

    public List<FeesBaseData> getData() {
        return data;
    }

    public void setData(List<FeesBaseData> data) {
        this.data = data;
    }
}
