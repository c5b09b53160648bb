/*
 * Subclasses implement onFastClick, while the final onClick filters taps by the time elapsed since
 * the last accepted one.
 */
package com.braveno.app.android.fragment.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连点：距上一次有效点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略。
 */
public abstract class OnClickFastListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at minus the delay lets the very first click pass: with now at 0, 0 minus -1000 is
     * 1000, which meets the limit.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so a clock
        // reset cannot block clicks.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onFastClick(v);
        }
    }

    public abstract void onFastClick(View v);
}
