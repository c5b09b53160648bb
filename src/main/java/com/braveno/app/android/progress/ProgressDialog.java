/*
 * Provides a dialog with the R.style.DialogStyle theme that inflates R.layout.view_progress each
 * time it is shown, centres it at 0.9 alpha and ignores taps outside it. The Back key dismisses
 * the dialog directly instead of going through the default key handling. getRootView exposes the
 * view inflated by the most recent show, so callers can reach its children only after show has
 * run.
 */
package com.braveno.app.android.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.braveno.app.android.R;

public class ProgressDialog extends Dialog {

    /**
     * 自定义的选择提交事件的接口
     */
    public interface SubmitDoing {
        /**
         * 自定义的选择提交事件的点击事件
         */
        void submitDoing(String name);
    }

    View customView;
    Context context;

    public ProgressDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void show() {
        super.show();
        // The view is inflated after super.show(), not in the constructor, so customView stays
        // null until the first show, and every later show replaces it with a fresh copy of the
        // layout.
        customView = LayoutInflater.from(getContext()).inflate(R.layout.view_progress, null);
        setContentView(customView);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 0.9f;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        /*点击屏幕不动*/
        setCanceledOnTouchOutside(false);
    }


    public View getRootView() {
        return customView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKey;
        // Back dismisses the dialog but returns false, so the event is reported as unhandled;
        // other keys keep the default Dialog behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            isKey = false;
        } else {
            isKey = super.onKeyDown(keyCode, event);
        }
        return isKey;
    }
}
