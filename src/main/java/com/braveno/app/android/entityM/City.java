/*
 * Represents one node in a region tree: each City has a name and a list of child City entries, and
 * getCityName exposes that name to the address selector.
 */
package com.braveno.app.android.entityM;

import com.yiguo.adressselectorlib.CityInterface;

import java.io.Serializable;
import java.util.List;

/**
 * 商城的城市 / 区域（/api/mall/fArea），address 为它的下一级；在地址选择器里按 name 显示。
 */
public class City implements CityInterface, Serializable {
    private String name;
    /**
     * 下一级区域
     */
    private List<City> address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getAddress() {
        return address;
    }

    public void setAddress(List<City> address) {
        this.address = address;
    }

    /**
     * Returns name, so the selector shows exactly what getName gives.
     */
    @Override
    public String getCityName() {
        return name;
    }
}
