/*
 * Same shape as the False counterpart: one public String field; only the class tells them apart.
 */
package com.braveno.app.android.event;

public class StartEventLocationCommunityPurchaseTrue {

    public String CommunityPurchase;

    public StartEventLocationCommunityPurchaseTrue(String CommunityPurchase) {
        this.CommunityPurchase = CommunityPurchase;
    }
}
