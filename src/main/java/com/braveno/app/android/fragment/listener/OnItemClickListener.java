/*
 * Position-only callbacks; an implementer must supply both the tap handler and the long-press
 * handler.
 */
package com.braveno.app.android.fragment.listener;

/**
 * RecyclerView 列表项的点击和长按，参数是项的位置。
 */
public interface OnItemClickListener {
    void onItemClick(int position);

    void onItemLongClick(int position);
}
