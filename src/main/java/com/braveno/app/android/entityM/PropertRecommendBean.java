/*
 * Holds an int icon value and a title string, each with a plain getter and setter.
 */
package com.braveno.app.android.entityM;

public class PropertRecommendBean {
    private int iconDrawable;
    private String iconTitle;

    public int getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(int iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public String getIconTitle() {
        return iconTitle;
    }

    public void setIconTitle(String iconTitle) {
        this.iconTitle = iconTitle;
    }
}
