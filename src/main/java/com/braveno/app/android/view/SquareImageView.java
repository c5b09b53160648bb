/*
 * ImageView that measures with the width spec in both directions, so its height follows the width
 * constraint.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形的 ImageView（高度等于宽度）
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec means a fixed width of 200 also fixes the
        // height at 200, and the layout's height is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
