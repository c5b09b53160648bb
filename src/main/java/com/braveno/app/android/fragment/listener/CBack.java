/*
 * Callback interface with a yes method and a no method, neither of which takes data.
 */
package com.braveno.app.android.fragment.listener;

/**
 * 是/否两种结果的回调，只会调用其中一个。
 */
public interface CBack {
    void yes();

    void no();
}
