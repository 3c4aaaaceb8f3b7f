/*
 * Plain holder for one stored file: code, name, path, suffix and upload time, each set and read
 * through its own getter and setter with no checks. upload_date is a mutable java.util.Date that
 * is stored and returned as the same object, so changing it after setUpload_date changes this
 * model too.
 */
package com.galvobex.android.api.oss;

import java.util.Date;

/**
 * 数据库文件: a stored file of the cloud data library.
 */
public class FileModel {

    /**
     * An int, so it reads 0 until set.
     */
    private int code;
    private String file_name;
    private String file_path;
    private String suffix;
    private Date upload_date;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public Date getUpload_date() {
        return upload_date;
    }

    public void setUpload_date(Date upload_date) {
        this.upload_date = upload_date;
    }
}
