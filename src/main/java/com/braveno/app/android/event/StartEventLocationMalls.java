/*
 * Carries one String value, stored as passed, possibly null.
 */
package com.braveno.app.android.event;

public class StartEventLocationMalls {

    public String locationMalls;

    public StartEventLocationMalls(String locationMalls) {
        this.locationMalls = locationMalls;
    }
}
