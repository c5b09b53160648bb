/*
 * Pairs a SupportFragment with an integer request code that the only constructor fixes at 117.
 */
package com.braveno.app.android.event;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEventForresult {
    public int reqCode;
    public SupportFragment targetFragment;

    public StartBrotherEventForresult(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
        // Set to 117 for every instance, though the public field can still be changed after
        // construction.
        this.reqCode = 117;
    }
}
