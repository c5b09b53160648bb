/*
 * Shows and hides one progress dialog in response to handler messages, so code on any thread can
 * post SHOW_PROGRESS_DIALOG or DISMISS_PROGRESS_DIALOG. The dialog is created on the first show
 * and dropped on dismiss, so a later show builds a new one. When cancelable is true, cancelling
 * the dialog calls the listener.
 */
package com.braveno.app.android.progress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程显示（消息1）、关闭（消息2）进度框
 */
public class ProgressDialogHandler extends Handler {

    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private ProgressDialog pd;

    private Context context;
    /**
     * When false, no cancel listener is attached to the dialog.
     */
    private boolean cancelable;
    private ProgressCancelListener mProgressCancelListener;

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener,
                                 boolean cancelable) {
        // Bound to the main looper, so handleMessage always runs on the UI thread, whichever
        // thread builds the handler or sends messages.
        super(Looper.getMainLooper());
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
    }

    private void initProgressDialog() {
        // An existing dialog is reused; two SHOW messages in a row show it once because of the
        // isShowing check below.
        if (pd == null) {
            pd = new ProgressDialog(context);
            pd.setCancelable(cancelable);
            if (cancelable) {
                // 用户取消进度框时通知监听者（一般是取消请求）
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mProgressCancelListener.onCancelProgress();
                    }
                });
            }
        }
        if (!pd.isShowing()) {
            pd.show();
        }
    }

    private void dismissProgressDialog() {
        if (pd != null) {
            pd.dismiss();
            // Cleared so a later SHOW builds a new dialog instead of reusing the dismissed one.
            pd = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with other codes are ignored.
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
