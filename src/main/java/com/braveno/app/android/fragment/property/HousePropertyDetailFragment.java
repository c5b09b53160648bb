/*
 * Shows one house's details from the Serializable "houseBean" argument that newInstance(HouseBean)
 * stores, with an edit button that opens AddHouseFragment for the same bean. Views are bound and
 * filled in onLazyInitView; initData depends on those fields being set first.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.utils.UnitState;

/**
 * 房产详情页
 */
public class HousePropertyDetailFragment extends BaseMainFragment {

    private HouseBean houseBean;
    private TextView relationship_text;
    private TextView house_community_text;
    private TextView details_address_text;
    private TextView house_type_text;
    private TextView name_text;
    private TextView unit_room_text;
    private TextView phone_text;

    /**
     * HouseListFragment passes the tapped list entry here; it travels through the Bundle as a
     * Serializable.
     */
    public static HousePropertyDetailFragment newInstance(HouseBean item){
        HousePropertyDetailFragment fragment = new HousePropertyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("houseBean", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AddHouseFragment newInstance(){
        AddHouseFragment fragment = new AddHouseFragment();
        return fragment;
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_house_property_detail;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.right_text);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // This is non-null only when the fragment was built through newInstance(HouseBean).
        houseBean = (HouseBean) getArguments().getSerializable("houseBean");
        setTitle("我的房产", true);

        $(R.id.right_text).setVisibility(View.VISIBLE);
        ((TextView)$(R.id.right_text)).setText("编辑");

        relationship_text = $(R.id.relationship_text);
        house_community_text = $(R.id.house_community_text);
        details_address_text = $(R.id.details_address_text);
        house_type_text = $(R.id.house_type_text);
        name_text = $(R.id.name_text);
        unit_room_text = $(R.id.unit_room_text);
        phone_text = $(R.id.phone_text);

        // initData must follow the view lookups above, because it writes to those fields.
        initData(houseBean);
    }

    private void initData(HouseBean item) {
        name_text.setText(item.getName());
        phone_text.setText(item.getTelNumber());
        // UnitState turns the stored status codes into display text; the house type below works
        // the same way.
        relationship_text.setText(UnitState.UnitInhabitant(item.getInhabitantStatus()));
        details_address_text.setText(item.getDetailAddress());
        house_community_text.setText(item.getRzoonName());
        house_type_text.setText(UnitState.UnitHouseTypeStatus(item.getHouseType()));
        // Joins building, unit and room with the 幢 and 单元 markers, so 3, 2 and 501 show as
        // "3幢2单元501".
        unit_room_text.setText(item.getBuildingCode() + "幢" + item.getUnit() + "单元" + item.getHouseCode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                // The bean shown here is passed on for editing.
                start(AddHouseFragment.newInstance(houseBean));
                break;
        }
    }

}
