/*
 * Same shape as the False counterpart: one public String field; only the class tells them apart.
 */
package com.braveno.app.android.event;

public class StartEventLocationPropertyTrue {

    public String CommunityPurchase;

    public StartEventLocationPropertyTrue(String CommunityPurchase) {
        this.CommunityPurchase = CommunityPurchase;
    }
}
