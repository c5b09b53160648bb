/*
 * Watches global layout on the decor view, measures how much of the screen below the visible frame
 * is covered, and gives contentView a bottom padding of that height. enable adds the listener, and
 * disable removes it and sets the padding back to 0.
 */
package com.braveno.app.android.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 输入法弹出时给 contentView 加上等于输入法高度的底部内边距，让下面的输入框不被挡住；
 * 用于 adjustResize 不起作用的页面（全屏或透明状态栏）。在 enable 与 disable 之间有效。
 */
public class KeyboardPatch {

    private final View decorView;
    private final View contentView;

    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect visible = new Rect();
                    decorView.getWindowVisibleDisplayFrame(visible);
                    int screenHeight = decorView.getResources().getDisplayMetrics().heightPixels;
                    // Example: with a screen 1920 high and a visible bottom of 1100, 820 is
                    // covered, which is more than 384, so the padding becomes 820; a 130-pixel
                    // navigation bar stays under the limit and gives 0.
                    int covered = screenHeight - visible.bottom;
                    // 被挡住的部分超过屏幕的五分之一才算输入法，导航栏不算
                    setBottomPadding(covered > screenHeight / 5 ? covered : 0);
                }
            };

    public KeyboardPatch(Activity activity, View contentView) {
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
    }

    public void enable() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void disable() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        // Resetting the padding keeps the view from staying shrunk if it is disabled while the
        // keyboard is open.
        setBottomPadding(0);
    }

    private void setBottomPadding(int bottom) {
        // setPadding requests a layout, which calls this listener again, so values that have not
        // changed are skipped to avoid laying out again for nothing.
        if (contentView.getPaddingBottom() != bottom) {
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                    contentView.getPaddingRight(), bottom);
        }
    }
}
