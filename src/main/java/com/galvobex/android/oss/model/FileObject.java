/*
 * Holds one cloud-library entry in fields filled by the constructor, with fileType telling a
 * folder from a file; callers read it through getters.
 */
package com.galvobex.android.oss.model;

/**
 * A row of the cloud data library: a folder or a file, with its id (folder code or file code) and
 * level.
 */
public class FileObject {

    private int id;
    private int level;
    private String path;
    private FileType fileType;
    private String fileName;
    private String date;
    private String size;
    private String uid;
    private String suffix;

    /**
     * Arguments are stored as given, with no checks, so any of the strings may be null.
     */
    public FileObject(int id, int level, String path, FileType fileType, String fileName,
            String date, String size, String uid, String suffix) {
        this.id = id;
        this.level = level;
        this.path = path;
        this.fileType = fileType;
        this.fileName = fileName;
        this.date = date;
        this.size = size;
        this.uid = uid;
        this.suffix = suffix;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getPath() {
        return path;
    }

    public FileType getFileType() {
        return fileType;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * fileName and date are the only fields with setters, so they are the only ones that can
     * change after construction.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSize() {
        return size;
    }

    public String getUid() {
        return uid;
    }

    public String getSuffix() {
        return suffix;
    }

    public enum FileType {
        FOLDER,
        FILE
    }
}
