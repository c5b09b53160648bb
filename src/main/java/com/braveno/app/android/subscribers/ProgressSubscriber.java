/*
 * Rx subscriber that passes request results to a SubscriberOnNextListener and can show a progress
 * dialog during the request. onStart posts the show message. onCompleted and onError post a
 * dismiss once and then tell the listener what happened: timeouts go to onSocketTimeout, connect
 * and unknown-host failures go to onConnectException, and any other error shows a toast and then
 * calls onError. Cancelling the dialog unsubscribes, which stops the request.
 */
package com.braveno.app.android.subscribers;

import android.content.Context;
import android.widget.Toast;

import com.braveno.app.android.http.ApiException3;
import com.braveno.app.android.progress.ProgressCancelListener;
import com.braveno.app.android.progress.ProgressDialogHandler;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;

/**
 * 请求开始时显示进度框，结束或出错时关闭，把结果和出错的种类交给 SubscriberOnNextListener；
 * 服务器返回失败时用 Toast 告诉用户原因（超时和连不上由各个监听者自己处理）
 */
public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {

    private SubscriberOnNextListener<T> mSubscriberOnNextListener;
    /**
     * Null when the dialog is turned off or has already been dismissed; show and dismiss both
     * check it first.
     */
    private ProgressDialogHandler mProgressDialogHandler;
    private Context context;

    public ProgressSubscriber(SubscriberOnNextListener<T> mSubscriberOnNextListener, Context context) {
        this(mSubscriberOnNextListener, context, true);
    }

    /**
     * @param showProgress false 时不显示进度框（页面自己显示加载状态）
     */
    public ProgressSubscriber(SubscriberOnNextListener<T> mSubscriberOnNextListener, Context context, boolean showProgress) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        if (showProgress) {
            // This subscriber is the cancel listener, and the dialog is cancelable, so cancelling
            // the dialog reaches onCancelProgress.
            mProgressDialogHandler = new ProgressDialogHandler(context, this, true);
        }
    }

    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            // Cleared after the first dismiss, so a second terminal call posts nothing.
            mProgressDialogHandler = null;
        }
    }

    /**
     * 订阅开始时显示进度框
     */
    @Override
    public void onStart() {
        // Rx calls this when subscribe runs, before the request goes out; the handler shows the
        // dialog on the main thread.
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
        mSubscriberOnNextListener.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        if (e instanceof SocketTimeoutException) {
            // Neither timeouts nor connection failures show a toast here; the listener decides
            // what to display.
            mSubscriberOnNextListener.onSocketTimeout();
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            mSubscriberOnNextListener.onConnectException();
        } else {
            // 服务器返回失败（ApiException3）时提示其原因，其它错误（HTTP 错误码、数据解析失败）提示服务器错误
            Toast.makeText(context, e instanceof ApiException3 ? e.getMessage() : "服务器错误", Toast.LENGTH_SHORT).show();
            mSubscriberOnNextListener.onError();
        }
    }

    @Override
    public void onNext(T t) {
        try {
            // JSONException is checked, so the listener's onNext can throw it. It is only printed
            // here, and other exceptions are not caught at this point.
            mSubscriberOnNextListener.onNext(t);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消进度框时取消订阅，也就取消了请求
     */
    @Override
    public void onCancelProgress() {
        // Already-unsubscribed subscribers are skipped; with RxJavaCallAdapterFactory,
        // unsubscribing cancels the HTTP call that is in flight.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }
}
