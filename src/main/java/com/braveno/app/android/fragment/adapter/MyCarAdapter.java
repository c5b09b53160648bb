/*
 * A BaseQuickAdapter that lists cars in item_car_list rows, each showing only the licence plate
 * number. The constructor also stores an isChoice flag.
 */
package com.braveno.app.android.fragment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.CarBean;

import java.util.List;

public class MyCarAdapter extends BaseQuickAdapter<CarBean, BaseViewHolder> {
    private Boolean isChoice;

    public MyCarAdapter(List<CarBean> data,Boolean isChoice) {
        super(R.layout.item_car_list, data);
        this.isChoice = isChoice;
    }



    @Override
    protected void convert(BaseViewHolder helper, CarBean item) {
        // The plate number is the only value bound to each row.
        helper.setText(R.id.carId_text,item.getLicensePlateNumber());
    }
}
