/*
 * Slides in a full-screen search popup. Its back text closes it, and its search field forwards
 * clicks to the caller's listener; the popup does nothing else with the field. Touches above the
 * main_search_follow panel and touches outside also close it.
 */
package com.braveno.app.android.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.R;

public class FollowSearchPop extends PopupWindow {
    private View view;
    private TextView popClose;
    private EditText searchEdittext;
    private Context mContext;

    public FollowSearchPop(final Context mContext, View.OnClickListener itemsOnClick) {
        view = LayoutInflater.from(mContext).inflate(R.layout.popup_search_follow, null);
        popClose = (TextView) view.findViewById(R.id.back_text);
        searchEdittext = (EditText) view.findViewById(R.id.search_edittext);

        popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Only the click is forwarded; the field's text is not read anywhere in this class.
        searchEdittext.setOnClickListener(itemsOnClick);
        // 设置外部可点击
        this.setOutsideTouchable(true);
        // 点击内容区上方时关闭
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取下拉框的高
                int height = view.findViewById(R.id.main_search_follow).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

		/* 设置弹出窗口特征 */
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽高
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim_left);
        // With clipping off, the window may extend beyond the screen bounds instead of being
        // clamped to them.
        this.setClippingEnabled(false);
    }
}
