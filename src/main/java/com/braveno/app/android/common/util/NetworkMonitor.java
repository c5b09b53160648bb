/*
 * Keeps the latest network flag pushed in by setNetworkStatus; it starts as true until the first
 * update.
 */
package com.braveno.app.android.common.util;

/**
 * 当前网络是否可用，由 NetworkChangeReceiver 在网络变化时更新。
 */
public class NetworkMonitor {

    private static boolean networkStatus = true;

    public static void setNetworkStatus(boolean available) {
        networkStatus = available;
    }
}
