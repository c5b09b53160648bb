/*
 * Wraps one Fragmentation SupportFragment reference, set in the constructor and left public and
 * mutable.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEvent {
    public SupportFragment targetFragment;

    public StartBrotherEvent(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
