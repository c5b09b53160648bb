/*
 * Quick adapter that inflates item_fragment_wodehuimengbi for each order-list entry; convert binds
 * nothing, so every row shows the layout exactly as inflated.
 */
package com.braveno.app.android.fragment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entity.MyOrderListResponse;

public class WodehuimengbiAdapter extends BaseQuickAdapter<MyOrderListResponse.ContentBean,BaseViewHolder> {


    public WodehuimengbiAdapter() {
        // Starts with null data, so rows appear only once data is set on the base adapter.
        super(R.layout.item_fragment_wodehuimengbi,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderListResponse.ContentBean item) {


    }




}
