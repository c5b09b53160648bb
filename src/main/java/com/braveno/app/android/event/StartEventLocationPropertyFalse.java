/*
 * Same shape as the True counterpart: one public String field; only the class tells them apart.
 */
package com.braveno.app.android.event;

public class StartEventLocationPropertyFalse {

    public String CommunityPurchase;

    public StartEventLocationPropertyFalse(String CommunityPurchase) {
        this.CommunityPurchase = CommunityPurchase;
    }
}
