/*
 * Lists houses, one item_house_list row each, showing the owner name, residential area, a door
 * number and the detailed address.
 */
package com.braveno.app.android.fragment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.HouseBean;

import java.util.List;

public class UnpaidBillAdapter extends BaseQuickAdapter<HouseBean, BaseViewHolder> {

    private Boolean isChoice;

    public UnpaidBillAdapter(List<HouseBean> data, Boolean isChoice) {
                super(R.layout.item_house_list, data);
                this.isChoice = isChoice;
        }

        /**
         * The door number joins building code, unit and house code with hyphens; e.g. 3, 2 and 101
         * give 3-2-101. The address gets a fixed label prefix.
         */
        @Override
        protected void convert(BaseViewHolder helper, HouseBean item) {

        helper.setText(R.id.name_text, item.getName());//名字
        //小区
        helper.setText(R.id.community_text, item.getRzoonName());
        //门牌号
        helper.setText(R.id.doorplate_text, item.getBuildingCode()+"-"+item.getUnit()+"-"+item.getHouseCode());
        //地址
        helper.setText(R.id.address_text, "地址："+item.getDetailAddress());
        }
}
