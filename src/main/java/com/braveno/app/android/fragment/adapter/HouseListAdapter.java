/*
 * A BaseQuickAdapter that lists houses in item_house_list rows. It shows the resident name, the
 * community, a building-unit-house number and the address. A marker is shown on the one row at the
 * chosen position.
 */
package com.braveno.app.android.fragment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.HouseBean;

import java.util.ArrayList;

public class HouseListAdapter extends BaseQuickAdapter<HouseBean, BaseViewHolder> {

    /**
     * The index of the row whose marker is shown. setPosition does not redraw anything, so the
     * change appears only when rows are bound again.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public HouseListAdapter(ArrayList<HouseBean> data, int position) {
        super(R.layout.item_house_list, data);
        this.position = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseBean item) {
        // The marker is visible only on the row whose position equals the field; a value outside
        // the list hides it on every row.
        helper.setVisible(R.id.address_normal, helper.getPosition() == position);
        helper.setText(R.id.name_text, item.getName());
        helper.setText(R.id.community_text, item.getRzoonName());
        // For example, building "3", unit "2" and house "101" give "3-2-101".
        helper.setText(R.id.doorplate_text, item.getBuildingCode() + "-" + item.getUnit() + "-" + item.getHouseCode());
        helper.setText(R.id.address_text, "地址：" + item.getDetailAddress());
    }

}
