/*
 * Wraps one SupportFragment reference, set in the constructor and left public and mutable.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEvent4 {
    public SupportFragment targetFragment;

    public StartBrotherEvent4(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
