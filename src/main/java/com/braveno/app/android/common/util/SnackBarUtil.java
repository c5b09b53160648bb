/*
 * Static helpers that show a short, long or one-action Snackbar anchored on the given view. Each
 * helper first checks that the view is still attached to a window and does nothing if it is not.
 */
package com.braveno.app.android.common.util;

import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * 在 view 所在页面底部显示 Snackbar 提示。页面已关闭（view 不在窗口里，如请求的答复在返回之后才到）时不提示：
 * Snackbar 这时找不到可放的父视图。
 */
public class SnackBarUtil {

    /**
     * The callback takes no arguments, so callers of showMessageWithAction need not handle the
     * clicked View.
     */
    public interface SnackClickListener {
        void onClick();
    }

    public static void showMessageShort(View view, String msg) {
        if (!ViewCompat.isAttachedToWindow(view)) return;
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    public static void showMessageLong(View view, String msg) {
        if (!ViewCompat.isAttachedToWindow(view)) return;
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * 带一个按钮的提示，点按钮时回调 listener
     */
    public static void showMessageWithAction(View view, String msg, String action, final SnackClickListener listener) {
        if (!ViewCompat.isAttachedToWindow(view)) return;
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This runs on the main thread when the action button is tapped, and the
                        // Snackbar dismisses itself as part of that tap.
                        listener.onClick();
                    }
                })
                .show();
    }
}
