/*
 * Carries one String city value, stored as passed, possibly null.
 */
package com.braveno.app.android.event;

public class StartEventLocation {

    public String locationCity;

    public StartEventLocation(String locationCity) {
        this.locationCity = locationCity;
    }
}
