/*
 * Animates a view's layout height with a ValueAnimator and chooses the direction from the height
 * the view has right now, so repeated calls expand and collapse it in turn.
 */
package com.braveno.app.android.common.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * 伸缩动画：每次 startAnimation 把 view 的高度在 minSize 和 maxSize 之间切换
 * （当前不高于中间值就展开，否则收起）。
 */
public class StretchAnimation {

    private final int maxSize;
    private final int minSize;
    private final int duration;
    private final Interpolator interpolator;

    public StretchAnimation(int maxSize, int minSize, int duration, Interpolator interpolator) {
        this.maxSize = maxSize;
        this.minSize = minSize;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public void startAnimation(final View view) {
        int from = view.getHeight();
        // Example: with maxSize 400 and minSize 100 the midpoint is 250, so a view 100 high grows
        // to 400, a view 400 high shrinks to 100, and a view exactly 250 high grows.
        int to = from <= (maxSize + minSize) / 2 ? maxSize : minSize;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height into the layout params and sets them
                // again, which triggers a new layout pass at that height.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.start();
    }
}
