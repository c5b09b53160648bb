/*
 * Single-method callback that passes no position or item data.
 */
package com.braveno.app.android.fragment.listener;

/**
 * 列表项上的“投诉”按钮被点击。
 */
public interface OnItemBtnComplaintClickListener {
    void onItemBtnComplaintClick();
}
