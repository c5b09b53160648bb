/*
 * Holds the parsed reply of the house-list request: a status code and a list of HouseRoomer
 * entries, which stays null if never set.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 我的房产列表（/api/house/findCustomerHouses），status 为 1 表示成功。
 */
public class CustomerHouses {
    private int status;
    private List<HouseRoomer> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<HouseRoomer> getData() {
        return data;
    }

    public void setData(List<HouseRoomer> data) {
        this.data = data;
    }
}
