// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served):
// com.chad.library.adapter.base.listener.OnItemClickListener, a touch listener for
// RecyclerView.addOnItemTouchListener that reports taps on the item rows of a BaseQuickAdapter
// (taps on the rows' addOnClickListener views go to OnItemChildClickListener instead).
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener extends ItemTapListener {

    /**
     * @param view     the tapped row
     * @param position the item's index in adapter.getData()
     */
    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    void onRowTap(BaseQuickAdapter adapter, View row, int position) {
        onSimpleItemClick(adapter, row, position);
    }

    @Override
    void onChildTap(BaseQuickAdapter adapter, View child, int position) {
    }
}
