/*
 * Carries no data, so its class alone is the signal to a receiver.
 */
package com.braveno.app.android.event;

public class SelectVillageEvent {
    public SelectVillageEvent() {

    }
}
