/*
 * Subclass of BaseHouseRecycleAdapter that hands its constructor arguments to the base class and
 * binds nothing to a row.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

class MyHouseRecycleAdapter<T> extends BaseHouseRecycleAdapter {

    public MyHouseRecycleAdapter(Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

}
