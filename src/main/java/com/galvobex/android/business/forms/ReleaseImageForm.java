/*
 * Carries a new post: the text in temper, a list of image paths, the place as latitude, longitude
 * and a location name, and the target given by album_type and groupid. Coordinates are kept as
 * strings, so any numeric use needs parsing. imagePath holds the same list object that was set, so
 * later changes to that list show through the form. Every field is null until set.
 */
package com.galvobex.android.business.forms;

import java.util.List;

/**
 * 发布动态表单: text, pictures, place and where the post goes (album_type, groupid).
 */
public class ReleaseImageForm {

    private String temper;
    private List<String> imagePath;
    private String latitude;
    private String longitude;
    private String location;
    private String album_type;
    private String groupid;

    public String getTemper() {
        return temper;
    }

    public void setTemper(String temper) {
        this.temper = temper;
    }

    public List<String> getImagePath() {
        return imagePath;
    }

    public void setImagePath(List<String> imagePath) {
        this.imagePath = imagePath;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAlbum_type() {
        return album_type;
    }

    public void setAlbum_type(String album_type) {
        this.album_type = album_type;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }
}
