/*
 * Shows a dialog with a title, a message and one 确定 button, whose null listener just dismisses it.
 * The message parameter comes before the title.
 */
package com.braveno.app.android.wxapi;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 简单的提示对话框
 */
public class MMAlert {

    public static void showAlert(Context context, String msg, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
