/*
 * Carries an int and a list of Integer ids; the list reference is stored as given, not copied.
 */
package com.braveno.app.android.event;

import java.util.ArrayList;

public class StartEventPaySuccess {
    public int startMove;
    public ArrayList<Integer> orderId;

    public StartEventPaySuccess(int startMove, ArrayList<Integer> orderId) {
        this.startMove = startMove;
        // Later changes the sender makes to this list are visible through the event.
        this.orderId = orderId;
    }
}
