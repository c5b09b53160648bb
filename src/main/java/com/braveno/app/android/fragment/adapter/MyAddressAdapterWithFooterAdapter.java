/*
 * A package-private BaseQuickAdapter that binds addresses to item_fragment_my_address rows. Each
 * row shows the address detail, name and phone number, plus a checkbox set from the address's
 * default flag. A checked-change listener is attached to that checkbox on every bind, but its body
 * does nothing.
 */
package com.braveno.app.android.fragment.adapter;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entity.Address;

import java.util.List;

class MyAddressAdapterWithFooterAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {
    public MyAddressAdapterWithFooterAdapter(List<Address> datas) {
        super(R.layout.item_fragment_my_address, datas);
    }

    @Override protected void convert(BaseViewHolder helper, Address item) {
        // The three text views are refilled on every bind, so a recycled row never keeps another
        // address's text.
        helper.setText(R.id.address, item.getAddressDetail());
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.phone, item.getPhoneNumber());
        // The checkbox is set on every bind, so a recycled row always reflects this address.
        helper.setChecked(R.id.is_default_ck, item.getDefault());
        helper.setOnCheckedChangeListener(R.id.is_default_ck, new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            }
        });
    }
}
