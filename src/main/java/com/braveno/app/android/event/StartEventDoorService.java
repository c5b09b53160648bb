/*
 * Carries a String and a boxed Boolean, either of which may be null.
 */
package com.braveno.app.android.event;

public class StartEventDoorService {
    public String doorService;
    public Boolean type;

    public StartEventDoorService(String doorService, Boolean type) {
        this.doorService = doorService;
        this.type = type;
    }
}
