/*
 * Shows short, long and centred toasts, using either the application context or a context the
 * caller passes in. One variant first moves onto the main thread.
 */
package com.braveno.app.android.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.braveno.app.android.utils.Utils;

/**
 * Toast 提示，用 Application 的 Context。
 */
public class ToastUtils {

    /**
     * Created once and bound to the main looper, so a posted toast runs on the UI thread whichever
     * thread posted it.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showShortToast(String msg) {
        // Toast.makeText needs a thread that has a Looper, so call the plain variants from the
        // main thread. From other threads use showShortToastSafe.
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 可在任意线程调用，提示在主线程显示
     */
    public static void showShortToastSafe(final String msg) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                showShortToast(msg);
            }
        });
    }

    /**
     * 屏幕中央的提示；duration 按 Toast 的规则，Toast.LENGTH_LONG 为长，其余为短
     */
    public static void showCenterToast(String msg, int duration) {
        showCenter(Utils.getContext(), msg, duration);
    }

    /**
     * 加入购物车成功
     */
    public static void imageToastShow(Context context) {
        showCenter(context, "已加入购物车", Toast.LENGTH_SHORT);
    }

    /**
     * 关注成功
     */
    public static void imageToastShow2(Context context) {
        showCenter(context, "关注成功", Toast.LENGTH_SHORT);
    }

    /**
     * The centred variants share this method. Zero x and y offsets keep the toast at the middle of
     * the screen.
     */
    private static void showCenter(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
