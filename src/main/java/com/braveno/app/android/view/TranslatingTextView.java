/*
 * Cycling text view. setTexts shows the first string and, when there are at least two, starts a
 * self-reposting Runnable that shows the next string every INTERVAL with a 500 ms slide up from
 * one view height below. The timer stops on detach and restarts on attach. restart always cancels
 * before posting, so only one copy is pending.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 滚动公告：依次显示 setTexts 给的各条文字，多于一条时每 3 秒从下方滑入下一条（最后一条后回到第一条）
 */
public class TranslatingTextView extends TextView {

    private static final long INTERVAL = 3000;

    private String[] texts;
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps the index: with 3 texts, index 2 goes to 0.
            index = (index + 1) % texts.length;
            setText(texts[index]);
            // The start offset is the view's current height, so the new text slides up from just
            // below.
            TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
            animation.setDuration(500);
            startAnimation(animation);
            postDelayed(this, INTERVAL);
        }
    };

    public TranslatingTextView(Context context) {
        super(context);
    }

    public TranslatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
        index = 0;
        // An empty array shows an empty string and starts no timer.
        setText(texts.length > 0 ? texts[0] : "");
        restart();
    }

    public boolean hasAnyTexts() {
        return texts != null && texts.length > 0;
    }

    private void restart() {
        removeCallbacks(next);
        if (texts != null && texts.length > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // index is not reset here, so after reattaching the cycle continues from the string last
        // shown.
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
