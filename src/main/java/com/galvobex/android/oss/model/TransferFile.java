/*
 * Mutable record of one cloud-library transfer, filled through setters. type decides whether it
 * belongs on the download or the upload page. id tells a running or waiting transfer from a stored
 * row. task holds the storage SDK's handle while the transfer runs.
 */
package com.galvobex.android.oss.model;

import com.alibaba.sdk.android.oss.storage.TaskHandler;

import java.util.Map;

/**
 * A cloud-library transfer (download or upload); id is -1 while downloading, -2 while an upload
 * waits, the stored row id once saved.
 */
public class TransferFile {

    private int id;
    private TransferType type;
    private String fileName;
    /**
     * The object's key in the storage bucket; for a new upload it is uid/level_code/current millis
     * plus the file's extension.
     */
    private String objectkey;
    private String path;
    private String size;
    private String date;
    private TaskHandler task;
    /**
     * For an upload, the fields that describe the stored file, such as uid, name, the object's URL
     * as path, suffix and level_code.
     */
    private Map<String, String> uploadMap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public TransferType getType() {
        return type;
    }

    public void setType(TransferType type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getObjectkey() {
        return objectkey;
    }

    public void setObjectkey(String objectkey) {
        this.objectkey = objectkey;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public TaskHandler getTask() {
        return task;
    }

    public void setTask(TaskHandler task) {
        this.task = task;
    }

    public Map<String, String> getUploadMap() {
        return uploadMap;
    }

    public void setUploadMap(Map<String, String> uploadMap) {
        this.uploadMap = uploadMap;
    }

    public enum TransferType {
        DOWNLOAD,
        UPLOAD
    }
}
