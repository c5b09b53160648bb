/*
 * Binds address entries into rows that show name, phone, a joined address and a default marker,
 * and forwards edit and delete taps to a caller-supplied listener. A Boolean flag switches between
 * a managing mode with the edit controls shown and a choosing mode in which they are hidden and
 * entries not marked optional are dimmed.
 */
package com.braveno.app.android.fragment.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.HMAddressListResponse;

import java.util.List;

public class AddressListAdapter extends BaseQuickAdapter<HMAddressListResponse.ListBean, BaseViewHolder> {
    /**
     * Unboxed in convert, so it must not be null or binding throws.
     */
    private Boolean isChoice;
    private onCliceListener onCliceListener;

    public AddressListAdapter(List<HMAddressListResponse.ListBean> data, final onCliceListener onCliceListener, Boolean isChoice) {
        super(R.layout.item_address_list, data);
        this.onCliceListener = onCliceListener;
        this.isChoice = isChoice;
    }

    @Override
    protected void convert(BaseViewHolder helper, HMAddressListResponse.ListBean item) {
        helper.setText(R.id.name, item.getRecipientName());
        // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not they
        // are the default.
        helper.getView(R.id.address_normal).setVisibility(item.isDefaulted() ? View.VISIBLE : View.INVISIBLE);
        // In choosing mode the edit and delete controls are hidden.
        helper.setVisible(R.id.edit_LinearLayout, !isChoice);
        helper.setText(R.id.phone, item.getRecipientPhoneNumber());
        // Parts are joined with no separator, and a null part appears as the text "null" under
        // string concatenation.
        helper.setText(R.id.address, item.getProvince() + item.getCity() + item.getCounty() + item.getAddress());
        // Listeners are set on every bind so each closure captures this row's item, not one left
        // over from a recycled holder.
        helper.getView(R.id.edit_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCliceListener.onEditClice(item);
            }
        });
        helper.getView(R.id.delete_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not at bind time, and the id is
                // handed over as a string.
                onCliceListener.oncClearClice(String.valueOf(item.getId()),helper.getPosition());
            }
        });
        // Both branches set alpha because holders are recycled: without the reset to 1.0 a row
        // once dimmed to 0.3 would stay dim for a later selectable item.
        if (isChoice && !item.getOptional()){
            helper.setAlpha(R.id.address_linearLayout,0.3f);
        }else {
            helper.setAlpha(R.id.address_linearLayout,1.0f);
        }
    }

    /**
     * The caller implements both callbacks: one receives the row's item for editing, the other its
     * id and adapter position for deletion.
     */
    public interface onCliceListener {
        void onEditClice(HMAddressListResponse.ListBean addressListBean);

        void oncClearClice(String id,int position);
    }
}
