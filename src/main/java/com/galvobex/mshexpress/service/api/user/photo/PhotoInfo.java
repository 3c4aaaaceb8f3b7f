package com.galvobex.mshexpress.service.api.user.photo;

import java.io.Serializable;

/**
 * A picture picked for a post: path_file is the file that gets uploaded, path_absolute the original
 * the pick came from (used to spot the same pick twice), image_id the gallery id for thumbnails.
 */
public class PhotoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int image_id;
    private String path_file;
    private String path_absolute;
    private boolean choose;

    public PhotoInfo(int image_id, String path_file, String path_absolute, boolean choose) {
        this.image_id = image_id;
        this.path_file = path_file;
        this.path_absolute = path_absolute;
        this.choose = choose;
    }

    public int getImage_id() {
        return image_id;
    }

    public String getPath_file() {
        return path_file;
    }

    public String getPath_absolute() {
        return path_absolute;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
