/*
 * Pairs a status code with a list of fee entries. Status is a primitive, so it reads 0 when unset,
 * while data stays null.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 未缴费账单 / 费用价格（/api/fees/feesList、findFeesPrice）。
 */
public class WeiJiaoFeiResponse {
    private int status;
    private List<WeiJiaoFei> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<WeiJiaoFei> getData() {
        return data;
    }

    public void setData(List<WeiJiaoFei> data) {
        this.data = data;
    }
}
