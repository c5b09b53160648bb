/*
 * A MyFlyBanner whose height is measured like its width.
 */
package com.braveno.app.android.view.varyview;

import android.content.Context;
import android.util.AttributeSet;

import com.braveno.app.android.view.MyFlyBanner;

/**
 * 正方形的轮播图（高度等于宽度）
 */
public class MySquareFlyBanner extends MyFlyBanner {

    public MySquareFlyBanner(Context context) {
        super(context);
    }

    public MySquareFlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too, so height gets width's mode and size;
        // an exact width of 720 gives a height of 720.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
