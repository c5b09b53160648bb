/*
 * Carries a SupportFragment and an optional integer launch mode, both public fields filled in by
 * one of two constructors.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEvent2 {
    public SupportFragment targetFragment;
    /**
     * Stays -1 when the one-argument constructor is used; only the two-argument constructor
     * replaces it.
     */
    public int launchMode = -1;

    public StartBrotherEvent2(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }

    public StartBrotherEvent2(SupportFragment targetFragment, int launchMode) {
        this.targetFragment = targetFragment;
        this.launchMode = launchMode;
    }
}
