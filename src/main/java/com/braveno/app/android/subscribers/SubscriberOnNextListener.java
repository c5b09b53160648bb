/*
 * Callback for one asynchronous request: result delivery, three failure kinds, and completion.
 */
package com.braveno.app.android.subscribers;

import org.json.JSONException;

public interface SubscriberOnNextListener<T> {
    void onNext(T t) throws JSONException;

    void onError();

    void onConnectException();

    void onSocketTimeout();

    /**
     * 完成  一般隐藏进度元
     */
    void onCompleted();
}
