/*
 * Describes one photo in an album: its id and album id, caption, creation date as a string, three
 * image URLs by size, and the list of comments attached to it.
 */
package com.galvobex.mshexpress.service.api.user;

import com.galvobex.mshexpress.service.api.Photo.PhotoAlbumComment;

import java.util.List;

/**
 * 图片详情
 */

public class Photo {
    /**
     * Ties the photo to its album; both ids are long and stay 0 when unset.
     */
    private long album_id;//图片属于的专集的id
    private long photo_id;//图片的id
    private String caption;//图片的名字
    private String created_date;//创建日期
    /**
     * The three size variants are stored side by side, and nothing here derives one from another,
     * so each must be set on its own.
     */
    private String large_source;//大图的URL
    private String medium_source;//中图url
    private String small_source;//小图url

    /**
     * Returns the stored list reference itself, or null if it was never set, so changes made
     * through it show up in this Photo.
     */
    public List<PhotoAlbumComment> getPhotoAlbumCommentList() {
        return photoAlbumCommentList;
    }

    public void setPhotoAlbumCommentList(List<PhotoAlbumComment> photoAlbumCommentList) {
        this.photoAlbumCommentList = photoAlbumCommentList;
    }

    private List<PhotoAlbumComment> photoAlbumCommentList;//相册的评论列表

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public long getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(long photo_id) {
        this.photo_id = photo_id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getLarge_source() {
        return large_source;
    }

    public void setLarge_source(String large_source) {
        this.large_source = large_source;
    }

    public String getMedium_source() {
        return medium_source;
    }

    public void setMedium_source(String medium_source) {
        this.medium_source = medium_source;
    }

    public String getSmall_source() {
        return small_source;
    }

    public void setSmall_source(String small_source) {
        this.small_source = small_source;
    }
}
