/*
 * Refresh header built in code as a centered row holding an arrow image and the fixed label
 * "正在刷新…", with 12dp padding around it. Only the arrow image can be changed afterward.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;

/**
 * 下拉刷新的头部（SmartRefreshLayout 的第一个子 View，刷新时显示）：箭头图标 + "正在刷新"
 */
public class ClassicsHeaderM extends LinearLayout {

    private final ImageView arrowView;

    public ClassicsHeaderM(Context context) {
        this(context, null);
    }

    public ClassicsHeaderM(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // 12dp converted to pixels: on a screen with density 3 this gives 36, and the cast drops
        // any fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.drop_down);
        addView(arrowView);
        TextView titleView = new TextView(context);
        titleView.setText("正在刷新…");
        // The label gets only left padding, so the gap between arrow and text equals the outer
        // padding.
        titleView.setPadding(padding, 0, 0, 0);
        addView(titleView);
    }

    /**
     * 换箭头图标
     */
    public void setArrowResource(int resId) {
        arrowView.setImageResource(resId);
    }
}
