/*
 * Provides a Handler for the main thread that passes messages to a listener it holds only weakly,
 * so a pending message does not keep a closed page alive.
 */
package com.braveno.app.android.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用接收消息的页面，页面回收后消息被丢弃。
 */
public class HandlerUtils {

    public interface OnReceiveMessageListener {
        void handlerMessage(Message msg);
    }

    public static class HandlerHolder extends Handler {
        private final WeakReference<OnReceiveMessageListener> mListenerWeakReference;

        public HandlerHolder(OnReceiveMessageListener listener) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // created or posted to the handler.
            super(Looper.getMainLooper());
            mListenerWeakReference = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns null once the listener has been garbage collected, and the message is then
            // dropped without notice.
            OnReceiveMessageListener listener = mListenerWeakReference.get();
            if (listener != null) {
                listener.handlerMessage(msg);
            }
        }
    }
}
