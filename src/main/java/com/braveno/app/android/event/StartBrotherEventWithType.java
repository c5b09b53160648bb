/*
 * Pairs a SupportFragment with a request type; both fields are final and the type is always 112.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEventWithType {
    public final int reqType;
    public final SupportFragment targetFragment;

    public StartBrotherEventWithType(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
        // The only constructor fixes this at 112, and being final it cannot be altered later.
        this.reqType = 112;
    }
}
