/*
 * Holds one entry as four Strings: a title, content, an image URL and a web URL. Each stays null
 * until its setter is called, and none is checked for being a valid URL.
 */
package com.braveno.app.android.entityM;

/**
 * 物业管家页的一条资讯。
 */
public class PropertyHousekeeperBean {
    private String title;
    private String content;
    private String imageUrl;
    private String webUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
