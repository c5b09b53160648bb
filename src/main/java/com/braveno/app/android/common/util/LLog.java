/*
 * Debug logging that is off until initDebug(true). Each call finds its caller from a stack trace
 * and uses the caller's simple class name as the tag.
 */
package com.braveno.app.android.common.util;

import android.util.Log;

/**
 * 调试日志：initDebug(true) 后才输出，tag 为调用处的类名。
 */
public class LLog {

    /**
     * Static, so one initDebug call turns logging on or off for the whole process.
     */
    private static boolean isDebug = false;

    public static void initDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * 输出调用它的方法名
     */
    public static void __func__() {
        if (isDebug) {
            StackTraceElement caller = getCaller();
            Log.d(getTag(caller), caller.getMethodName() + "()");
        }
    }

    public static void d(Object msg) {
        if (isDebug) {
            Log.d(getTag(getCaller()), String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (isDebug) {
            Log.e(getTag(getCaller()), String.valueOf(msg));
        }
    }

    /**
     * 调用 LLog 方法的那一帧：[0] 是 getCaller，[1] 是 LLog 的方法，[2] 是调用处
     */
    private static StackTraceElement getCaller() {
        // Index 2 holds only when getCaller is called directly from a public LLog method; another
        // method in between would point the tag at the wrong frame.
        return new Throwable().getStackTrace()[2];
    }

    private static String getTag(StackTraceElement caller) {
        String className = caller.getClassName();
        // Removes the package prefix, so "com.x.Foo" becomes "Foo", while a nested or anonymous
        // class keeps its "$" suffix.
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
