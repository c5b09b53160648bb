// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served):
// com.scwang.smartrefresh.layout.SmartRefreshLayout, a pull-to-refresh layout wrapping its content
// view (its only child; with two children the first is a header shown while refreshing). Pulling
// the content down from its top starts a refresh, pulling it up from its end starts a load of more
// data; each is reported to its listener and runs until finishRefresh / finishLoadmore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private final int touchSlop;
    /** How far (px) the content must be pulled for the release to start a refresh or load. */
    private final float triggerDistance;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;

    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showHeader(false);
    }

    private void showHeader(boolean show) {
        if (getChildCount() > 1) {
            getChildAt(0).setVisibility(show ? VISIBLE : GONE);
        }
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing) {
            return false;
        }
        // The listener is told here, before autoRefresh returns. The library first animates the
        // header open and starts the refresh only after that.
        refreshing = true;
        showHeader(true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    /**
     * The stand-in does not animate, so the refresh ends at once.
     */
    @Override
    public void finishRefresh(int delayed) {
        refreshing = false;
        showHeader(false);
    }

    @Override
    public void finishLoadmore() {
        loading = false;
    }

    /**
     * The stand-in does not animate, so the load ends at once.
     */
    @Override
    public void finishLoadmore(int delayed) {
        loading = false;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    private void startLoadmore() {
        loading = true;
        loadmoreListener.onLoadmore(this);
    }

    // ---------------------------------------------------------------- pulling

    /**
     * Whether a vertical drag of dy (down > 0) pulls the content rather than scrolling it.
     */
    private boolean pulls(float dy) {
        if (refreshing || loading || getChildCount() == 0) {
            return false;
        }
        View scrolling = scrollingView(content());
        if (dy > touchSlop) {
            return enableRefresh && refreshListener != null && !scrolling.canScrollVertically(-1);
        }
        if (dy < -touchSlop) {
            return enableLoadmore && loadmoreListener != null && !scrolling.canScrollVertically(1);
        }
        return false;
    }

    /**
     * The list or scroll view inside the content that decides whether it is at its top or end.
     */
    private static View scrollingView(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || !(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = scrollingView(group.getChildAt(i));
            if (found instanceof ScrollingView || found instanceof AbsListView || found instanceof ScrollView) {
                return found;
            }
        }
        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = pulls(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = pulls(dy);
                }
                if (dragging) {
                    content().setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float pulled = content().getTranslationY();
                    content().setTranslationY(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (pulled >= triggerDistance) {
                            autoRefresh();
                        } else if (pulled <= -triggerDistance) {
                            startLoadmore();
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
