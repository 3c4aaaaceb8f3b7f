/*
 * Holds one post as built from a server reply. A post carries its author's id, name and icon, with
 * hospital and department as plain names, plus a free-text memo and its timestamp. It also holds
 * the list of attached Photo objects and the list of PhotoAlbumComment entries. The class is only
 * fields with getters and setters, with no checks or derived values. Numeric ids read 0 and every
 * object field reads null until its setter runs.
 */
package com.galvobex.mshexpress.service.api.Photo;

import com.galvobex.mshexpress.service.api.user.Photo;

import java.util.Date;
import java.util.List;

/**
 * 相册/动态: a post with its photos and comments; the url_* fields are filled on the client from a link
 * in the content.
 */
public class PhotoAlbum {

    /**
     * Held as a long, while PhotoAlbumComment keeps its album_id as a String, so matching a
     * comment to its post needs a conversion.
     */
    private long album_id;
    private String album_type;
    private String content;
    /**
     * created_by and uid are separate long fields, and nothing here keeps them equal; each is set
     * on its own.
     */
    private long created_by;
    /**
     * created_time is kept as raw text, while memoTime below is a Date, so the two times need
     * different handling when compared or formatted.
     */
    private String created_time;
    private long uid;
    private String fullname;
    private String usericon;
    private String hospName;
    private String deptName;
    private String location;
    private String memo;
    private Date memoTime;
    /**
     * The setter stores the caller's list reference and the getter hands back that same object, so
     * later changes to the list show through here; it stays null until set.
     */
    private List<Photo> photoList;
    /**
     * The same reference rule as photoList applies; the list holds both comments and likes, which
     * are told apart by each entry's like_it value.
     */
    private List<PhotoAlbumComment> photoAlbumCommentList;
    /**
     * Starts null and is only filled when set.
     */
    private String url_address;
    private String url_describe;
    /**
     * Like the other url_* fields, this stays null when the content holds no link to fill it from.
     */
    private String url_image;

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_type() {
        return album_type;
    }

    public void setAlbum_type(String album_type) {
        this.album_type = album_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated_by() {
        return created_by;
    }

    public void setCreated_by(long created_by) {
        this.created_by = created_by;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Date getMemoTime() {
        return memoTime;
    }

    public void setMemoTime(Date memoTime) {
        this.memoTime = memoTime;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

    public List<PhotoAlbumComment> getPhotoAlbumCommentList() {
        return photoAlbumCommentList;
    }

    public void setPhotoAlbumCommentList(List<PhotoAlbumComment> photoAlbumCommentList) {
        this.photoAlbumCommentList = photoAlbumCommentList;
    }

    public String getUrl_address() {
        return url_address;
    }

    public void setUrl_address(String url_address) {
        this.url_address = url_address;
    }

    public String getUrl_describe() {
        return url_describe;
    }

    public void setUrl_describe(String url_describe) {
        this.url_describe = url_describe;
    }

    public String getUrl_image() {
        return url_image;
    }

    public void setUrl_image(String url_image) {
        this.url_image = url_image;
    }
}
