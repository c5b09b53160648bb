/*
 * Describes one grid cell with an icon, a category name and a web URL to open. iconBitmap is an
 * int, not a Bitmap, so it must be turned into a drawable before display, for example with
 * ImageView.setImageResource.
 */
package com.braveno.app.android.entityM;

/**
 * 社区购页“合作服务”的一格：图标、名称和要打开的网页。
 */
public class serviceBean {
    /**
     * 图标的资源 id
     */
    private int iconBitmap;
    private String categoryName;
    private String webViewUrl;

    public int getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(int iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }
}
