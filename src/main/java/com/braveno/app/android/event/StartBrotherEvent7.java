/*
 * Wraps one SupportFragment reference, set in the constructor and left public and mutable.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEvent7 {
    public SupportFragment targetFragment;

    public StartBrotherEvent7(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
