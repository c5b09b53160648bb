package com.braveno.app.android.activity.base;

import android.os.Bundle;
import android.view.View;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity 基类：onCreate 里先放入 setLayoutResourceID() 给出的布局，再调用 setUpView() 找控件，
 * 所以子类在 super.onCreate 之后就能用布局里的控件。
 */
public abstract class BaseActivity extends SupportActivity {

    /**
     * SupportActivity's own onCreate has to run first, so subclasses that override onCreate must
     * call super before anything else.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before setUpView, so findViewById inside setUpView finds the views.
        setContentView(setLayoutResourceID());
        setUpView();
    }

    /**
     * @return 本页面的布局
     */
    protected abstract int setLayoutResourceID();

    /**
     * 布局放入后调用，用来找控件、设监听
     */
    protected abstract void setUpView();

    /**
     * 在本页面的布局里按 id 找控件
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        // The cast is unchecked: asking for the wrong type fails with ClassCastException where the
        // result is assigned, and an id not in this layout gives null.
        return (T) findViewById(id);
    }
}
