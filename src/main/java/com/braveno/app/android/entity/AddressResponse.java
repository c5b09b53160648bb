/*
 * Wraps a list of Address. data is null until it is set.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 收货地址列表。
 */
public class AddressResponse {
    private List<Address> data;

    public List<Address> getData() {
        return data;
    }

    public void setData(List<Address> data) {
        this.data = data;
    }
}
