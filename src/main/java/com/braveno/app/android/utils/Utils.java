/*
 * Holds the application Context in a static field set by init; getContext throws
 * IllegalStateException if it is called before init.
 */
package com.braveno.app.android.utils;

import android.content.Context;

/**
 * 保存 Application 的 Context，供没有 Context 的地方使用；App.onCreate 中先调用 init。
 */
public class Utils {

    private static Context context;

    public static void init(Context context) {
        // Storing the application context keeps any passed Activity out of this static field.
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Utils.init has not been called");
        }
        return context;
    }
}
