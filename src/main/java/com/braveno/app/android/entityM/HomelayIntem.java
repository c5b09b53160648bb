/*
 * Pairs two int values, for the icon and its round background, with the label text. The ints are
 * stored as given and default to 0 when unset.
 */
package com.braveno.app.android.entityM;

/**
 * 首页业务入口的一格：图标、圆形底色和名称。
 */
public class HomelayIntem {
    private int icon;
    private int circular;
    private String iconName;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getCircular() {
        return circular;
    }

    public void setCircular(int circular) {
        this.circular = circular;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
