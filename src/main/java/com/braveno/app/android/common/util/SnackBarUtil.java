package com.braveno.app.android.common.util;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * 在 view 所在页面底部显示 Snackbar 提示。
 */
public class SnackBarUtil {

    /**
     * Callback for the action button of showMessageWithAction.
     */
    public interface SnackClickListener {
        void onClick();
    }

    public static void showMessageShort(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    public static void showMessageLong(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * 带一个按钮的提示，点按钮时回调 listener
     */
    public static void showMessageWithAction(View view, String msg, String action, final SnackClickListener listener) {
        // listener must not be null; it is only invoked when the action button is tapped, so a
        // null one fails at that moment.
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                    }
                })
                .show();
    }
}
