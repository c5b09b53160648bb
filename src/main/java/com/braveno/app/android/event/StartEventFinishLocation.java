/*
 * Carries one boxed Boolean, so a receiver may see true, false or null.
 */
package com.braveno.app.android.event;

public class StartEventFinishLocation {
    public Boolean finishActivity;

    public StartEventFinishLocation(Boolean finishActivity) {
        this.finishActivity = finishActivity;
    }
}
