/*
 * Adds only constructors and takes its measuring from MyGridView, so the two behave alike.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表行里的 GridView：按全部行的高度测量，不自己滚动（同 MyGridView）
 */
public class NoScrollGridView extends MyGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
