/*
 * Wraps one SupportFragment in a final field, so the target cannot change once the event is built.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEventFromChongZhi {
    public final SupportFragment targetFragment;

    public StartBrotherEventFromChongZhi(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
