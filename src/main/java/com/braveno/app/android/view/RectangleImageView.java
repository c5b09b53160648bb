/*
 * ImageView whose measured height becomes its measured width times ratio once ratio is positive;
 * at zero or below it measures like a plain ImageView.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽度定高度的 ImageView：高 = 宽 × ratio（setRatio 设置前按普通 ImageView 测量）
 */
public class RectangleImageView extends ImageView {

    private float ratio;

    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes the new ratio take effect on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            // For example, width 300 and ratio 0.5 give a height of 150; the cast drops any
            // fraction.
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }
}
