// Stand-in for the Xiaomi MIMC messaging SDK (not served, and its service can't be reached
// here): initialize sets nothing up and connects nowhere.
package com.xiaomi.mimc;

import android.content.Context;

public class MIMCClient {

    private MIMCClient() {
    }

    public static void initialize(Context context) {
    }
}
