// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): the touch
// handling shared by listener.OnItemClickListener and listener.OnItemChildClickListener. Added to
// a RecyclerView with addOnItemTouchListener, it watches the touches the list receives (it never
// takes them over) and turns a tap (finger down and up without moving) on an item row of a
// BaseQuickAdapter into a row tap, or a child tap when it lands on a view the row's holder named
// with addOnClickListener.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

abstract class ItemTapListener implements RecyclerView.OnItemTouchListener {

    private float downX;
    private float downY;

    abstract void onRowTap(BaseQuickAdapter adapter, View row, int position);

    abstract void onChildTap(BaseQuickAdapter adapter, View child, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
            if (Math.abs(e.getX() - downX) <= slop && Math.abs(e.getY() - downY) <= slop) {
                onTap(rv, (int) downX, (int) downY);
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void onTap(RecyclerView rv, int x, int y) {
        View row = rv.findChildViewUnder(x, y);
        if (row == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(row);
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        // Only item rows count: not the header, footer or load-more rows.
        if (!(holder instanceof BaseViewHolder) || position < 0 || position >= adapter.getData().size()) {
            return;
        }
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        Rect bounds = new Rect();
        for (int viewId : baseHolder.getChildClickViewIds()) {
            View child = baseHolder.getView(viewId);
            if (child != null && child.isShown()) {
                child.getDrawingRect(bounds);
                rv.offsetDescendantRectToMyCoords(child, bounds);
                if (bounds.contains(x, y)) {
                    onChildTap(adapter, child, position);
                    return;
                }
            }
        }
        onRowTap(adapter, row, position);
    }
}
