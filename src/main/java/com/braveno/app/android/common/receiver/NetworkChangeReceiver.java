/*
 * Updates NetworkMonitor's stored connectivity flag each time a network-change broadcast arrives.
 */
package com.braveno.app.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.NetworkMonitor;
import com.braveno.app.android.common.util.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean avaiable = NetworkUtil.isAvailable(context);
        // The current availability from NetworkUtil is pushed into NetworkMonitor, then logged as
        // "true" or "false".
        NetworkMonitor.setNetworkStatus(avaiable);
        LLog.d(avaiable + "");
    }
}
