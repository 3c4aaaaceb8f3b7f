/*
 * Holds a link entry as three strings: title, thumbnail location and target. smallImage and url
 * are stored as given, with no parsing or format check. Each stays null until set.
 */
package com.galvobex.mshexpress.service.api.hospital;

/**
 * 友情链接: title, thumbnail and target URL.
 */
public class FriendLink {

    private String title;
    private String smallImage;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
