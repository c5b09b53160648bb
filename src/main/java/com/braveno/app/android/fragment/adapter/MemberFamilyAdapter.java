/*
 * A BaseQuickAdapter that lists family members with their name, relationship and phone number. A
 * call button on each row hands that row's member to the listener supplied in the constructor.
 */
package com.braveno.app.android.fragment.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.MemberFamilyBean;
import com.braveno.app.android.utils.UnitState;

import java.util.List;

public class MemberFamilyAdapter extends BaseQuickAdapter<MemberFamilyBean, BaseViewHolder> {
    /**
     * Invoked on every call tap without a null test, so the constructor must receive a non-null
     * listener.
     */
    private onClickListener onClickListener;
    public interface onClickListener{
        void onCallClick(MemberFamilyBean item);
    }
    public MemberFamilyAdapter(List<MemberFamilyBean> data , onClickListener onCliceListener) {
        super(R.layout.item_member_family_list, data);
        this.onClickListener = onCliceListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MemberFamilyBean item) {
        helper.setText(R.id.member_name,item.getName());
        // The status is turned into display text by UnitState.UnitInhabitant.
        helper.setText(R.id.member_relationship, UnitState.UnitInhabitant(item.getStatus()));
        helper.setText(R.id.member_phone,item.getPhoneNumber());
        // A new listener is set on every bind and captures that bind's item, so a recycled row
        // calls back with the member it shows now.
        helper.getView(R.id.call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberFamilyAdapter.this.onClickListener.onCallClick(item);
            }
        });
    }
}
