/*
 * Wraps the bound homes in an ArrayList of HouseBean, so the setter needs that concrete list type,
 * and each entry is Serializable.
 */
package com.braveno.app.android.entityM;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定的房屋列表。
 */
public class HouseListResponse {
    private ArrayList<HouseBean> list;

    public ArrayList<HouseBean> getList() {
        return list;
    }

    public void setList(ArrayList<HouseBean> list) {
        this.list = list;
    }
}
