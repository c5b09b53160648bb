// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served):
// com.chad.library.adapter.base.listener.OnItemChildClickListener, a touch listener for
// RecyclerView.addOnItemTouchListener that reports taps on the child views that a row's holder
// named with addOnClickListener.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemChildClickListener extends ItemTapListener {

    /**
     * @param view     the tapped child view
     * @param position the item's index in adapter.getData()
     */
    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    void onRowTap(BaseQuickAdapter adapter, View row, int position) {
    }

    @Override
    void onChildTap(BaseQuickAdapter adapter, View child, int position) {
        onSimpleItemChildClick(adapter, child, position);
    }
}
