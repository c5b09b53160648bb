/*
 * Gives an ease-out curve that overshoots its target before settling, with factor controlling how
 * far.
 */
package com.braveno.app.android.common.interpolator;

import android.view.animation.LinearInterpolator;

public class OverShootInterpolator extends LinearInterpolator {

    private final float factor;

    public OverShootInterpolator() {
        this.factor = 2.0f;
    }

    public OverShootInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // Shifts input into the range -1..0. With factor 2, input 0 gives 0, input 0.8 gives 1.056
        // (overshoot), and input 1 gives 1.
        input -= 1.0;
        return (float) (input * input * ((factor + 1) * input + factor) + 1.0);
    }
}
