/*
 * Builds StretchAnimation objects that all use a 300 ms duration and the platform's decelerate
 * interpolator, so callers only give the two heights.
 */
package com.braveno.app.android.common.anim;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class StretchAnimationUtil {

    private static final int DURATION = 300;

    /**
     * 在 maxSize 和 minSize（像素）之间伸缩的动画，先快后慢
     */
    public StretchAnimation initStretchAnimation(Context context, int maxSize, int minSize) {
        return new StretchAnimation(maxSize, minSize, DURATION,
                AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
    }
}
