/*
 * Carries one int tab value chosen by the sender; no range is checked here.
 */
package com.braveno.app.android.event;

public class StartsetTabEvent {
    public int setTab;

    public StartsetTabEvent(int setTab) {
        this.setTab = setTab;
    }
}
