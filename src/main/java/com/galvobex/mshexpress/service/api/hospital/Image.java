package com.galvobex.mshexpress.service.api.hospital;

/**
 * One picture of a post's picture grid: index in the post, small and medium URLs, and the cell size
 * in dp.
 */
public class Image {

    private int index;
    private String url;
    private String mediumUrl;
    private int width;
    private int height;

    public Image(int index, String url, String mediumUrl, int width, int height) {
        this.index = index;
        this.url = url;
        this.mediumUrl = mediumUrl;
        this.width = width;
        this.height = height;
    }

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }

    public String getMediumUrl() {
        return mediumUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
