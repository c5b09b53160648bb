/*
 * Disables a verification-code button, counts its label down once a second, and restores it after
 * sixty seconds.
 */
package com.braveno.app.android.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取短信验证码按钮的倒计时。
 */
public class CountdownControl {

    private static final long COUNTDOWN_MILLIS = 60 * 1000;

    /**
     * 验证码发出后调用：按钮在 60 秒内不可点，显示剩余秒数，结束后恢复原来的文字并可再次点击。
     * 页面所在的 Activity 结束后倒计时停止。
     */
    public static void changeBtnGetCode(final TextView btnGetCode, final Activity activity) {
        // Saved before counting starts so onFinish can restore whatever label the button had.
        final CharSequence text = btnGetCode.getText();
        btnGetCode.setEnabled(false);
        new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity.isFinishing()) {
                    // cancel also prevents onFinish, so the button stays disabled and keeps its
                    // countdown text.
                    cancel();
                    return;
                }
                // For example, 45,300 ms remaining shows 45, since the division drops the
                // fraction.
                btnGetCode.setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                btnGetCode.setText(text);
                btnGetCode.setEnabled(true);
            }
        }.start();
    }
}
