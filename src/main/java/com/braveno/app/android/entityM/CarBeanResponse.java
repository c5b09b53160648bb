/*
 * Wraps the car or parking-place list in a field declared as ArrayList rather than List, so the
 * setter needs that concrete type.
 */
package com.braveno.app.android.entityM;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆 / 车位列表（/api/property/car/query、parking-place/query）。
 */
public class CarBeanResponse {
    private ArrayList<CarBean> list;

    public ArrayList<CarBean> getList() {
        return list;
    }

    public void setList(ArrayList<CarBean> list) {
        this.list = list;
    }
}
