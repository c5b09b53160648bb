/*
 * Shows a two-option popup whose choices both go to one click listener from the caller, which
 * tells them apart by view id; the popup itself only handles closing, sizing and looks.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.R;

import me.yokeyword.fragmentation.SupportActivity;

public class ChoiceModulPop extends PopupWindow {
    private View view;
    private TextView choice_one;
    private TextView choice_two;
    public ChoiceModulPop(SupportActivity _mActivity, View.OnClickListener onClickListener) {
        view = LayoutInflater.from(_mActivity).inflate(R.layout.pop_choice_modul, null);
        choice_one=(TextView)view.findViewById(R.id.choice_one);
        choice_two=(TextView)view.findViewById(R.id.choice_two);
        // Neither option dismisses the window here, so closing after a choice is left to the
        // listener.
        choice_one.setOnClickListener(onClickListener);
        choice_two.setOnClickListener(onClickListener);
        // 设置外部可点击
        this.setOutsideTouchable(true);


        // 点击内容区上方时关闭
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 获取下拉框的高
                int height = view.findViewById(R.id.main_pay).getTop();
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

        DisplayMetrics dm = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Two thirds of the screen width with integer division; for example, 1080 pixels gives
        // 720.
        this.setWidth(dm.widthPixels * 2 / 3);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.PopupAnimation);
    }


}
