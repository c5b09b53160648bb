/*
 * Collects removal and addition requests in two pending lists, then starts them together in
 * runPendingAnimations, removals first. Each started holder stays in mRunning until its animation
 * ends. finish resets the row, reports the add or remove as done and, once all three lists are
 * empty, reports that all animations are over. endAnimation and endAnimations cut short both
 * pending and running work through the same finish path.
 */
package com.braveno.app.android.fragment.base;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 行动画的基类：子类给出新增行的初始状态（preAnimateAdd）和新增、删除行的动画
 * （onAnimateAdd / onAnimateRemove，返回 null 表示不做动画），时长取 getAddDuration /
 * getRemoveDuration；内容变化不做动画，移动由子类的 animateMove 处理。
 * 动画结束（或被 endAnimation 打断）时行恢复为不透明、无位移。
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    private final List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
    /**
     * Holders whose animation has started but not yet ended; together with the two pending lists,
     * it decides isRunning.
     */
    private final List<RecyclerView.ViewHolder> mRunning = new ArrayList<>();

    /**
     * 新增行在动画开始前的状态
     */
    protected void preAnimateAdd(RecyclerView.ViewHolder holder) {
    }

    protected abstract ViewPropertyAnimatorCompat onAnimateAdd(RecyclerView.ViewHolder holder);

    protected abstract ViewPropertyAnimatorCompat onAnimateRemove(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Any earlier animation is ended first, so a holder is never queued while still animating.
        // Returning true asks RecyclerView to call runPendingAnimations.
        endAnimation(holder);
        mPendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // preAnimateAdd runs when the add is queued, so the row is already in its starting state
        // when runPendingAnimations later starts it.
        endAnimation(holder);
        preAnimateAdd(holder);
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // Changes are not animated. Both holders are reported finished at once, the new one only
        // when it is a distinct holder, and returning false tells RecyclerView that no pending run
        // is needed.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Both lists are copied and cleared before anything starts, so a holder finished during
        // the loops cannot be found in a pending list a second time.
        List<RecyclerView.ViewHolder> removals = new ArrayList<>(mPendingRemovals);
        List<RecyclerView.ViewHolder> additions = new ArrayList<>(mPendingAdditions);
        mPendingRemovals.clear();
        mPendingAdditions.clear();
        for (RecyclerView.ViewHolder holder : removals) {
            start(holder, onAnimateRemove(holder), false);
        }
        for (RecyclerView.ViewHolder holder : additions) {
            start(holder, onAnimateAdd(holder), true);
        }
    }

    private void start(final RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation, final boolean add) {
        // A null animation from the subclass means the holder finishes at once and never enters
        // mRunning.
        if (animation == null) {
            finish(holder, add);
            return;
        }
        mRunning.add(holder);
        animation.setDuration(add ? getAddDuration() : getRemoveDuration())
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        if (add) {
                            dispatchAddStarting(holder);
                        } else {
                            dispatchRemoveStarting(holder);
                        }
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // The animator obtained for a view is reused by later animations on that
                        // view, so the listener is cleared to keep this one from firing again.
                        ViewCompat.animate(view).setListener(null);
                        // The holder is removed from mRunning before finish runs, so isRunning can
                        // turn false for the last animation and the all-finished callback fires.
                        mRunning.remove(holder);
                        finish(holder, add);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                }).start();
    }

    private void finish(RecyclerView.ViewHolder holder, boolean add) {
        View view = holder.itemView;
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setTranslationY(view, 0);
        if (add) {
            dispatchAddFinished(holder);
        } else {
            dispatchRemoveFinished(holder);
        }
        // Example: with one removal and one addition running, the first to end still sees the
        // other in mRunning and skips this step; the second one dispatches it.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // 正在跑的动画取消后会走 onAnimationEnd
        ViewCompat.animate(holder.itemView).cancel();
        if (mPendingRemovals.remove(holder)) {
            finish(holder, false);
        }
        if (mPendingAdditions.remove(holder)) {
            finish(holder, true);
        }
    }

    @Override
    public void endAnimations() {
        // Holders are gathered into a copy because endAnimation removes them from these lists
        // while the loop runs.
        List<RecyclerView.ViewHolder> all = new ArrayList<>(mPendingRemovals);
        all.addAll(mPendingAdditions);
        all.addAll(mRunning);
        for (RecyclerView.ViewHolder holder : all) {
            endAnimation(holder);
        }
    }

    @Override
    public boolean isRunning() {
        return !mPendingAdditions.isEmpty() || !mPendingRemovals.isEmpty() || !mRunning.isEmpty();
    }
}
