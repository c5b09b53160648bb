/*
 * Resolves nested-scrolling conflicts by claiming each gesture on touch down. Once the finger
 * moves past the touch slop mainly across this list's own scroll axis, the gesture goes back to
 * the parent. The axis is read from the layout manager on every move; without a layout manager the
 * list is treated as vertical.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 放在另一个可滚动列表里的 RecyclerView（如竖向列表头部里的横向列表）：按下时先不让外层列表拦截，
 * 手指明显朝本列表不能滚动的方向拖动时，再交还给外层列表。
 */
public class BetterRecyclerView extends RecyclerView {

    private final int touchSlop;
    private float downX;
    private float downY;

    public BetterRecyclerView(Context context) {
        this(context, null);
    }

    public BetterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Without this call the parent could intercept the first moves and take a swipe
                // meant for this list.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                boolean horizontal = getLayoutManager() != null && getLayoutManager().canScrollHorizontally();
                // Example for a horizontal list with a slop of 8: dx 3 and dy 12 exceed the slop
                // and are mostly vertical, so the parent may intercept, while dx 12 and dy 3 keep
                // the gesture here.
                if (Math.max(dx, dy) > touchSlop && (horizontal ? dy > dx : dx > dy)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // The event always goes through normal RecyclerView handling; this method only changes
        // whether the parent may intercept later events.
        return super.dispatchTouchEvent(ev);
    }
}
