/*
 * Holds one directory level's listing as two separate lists, folders and files, both null until
 * set; the getters return the very list objects that were set.
 */
package com.galvobex.android.api.oss;

import java.util.List;

/**
 * 下一级目录的内容: its folders and files.
 */
public class TwoLevelDirectory {

    private List<FolderModel> folders;
    private List<FileModel> files;

    public List<FolderModel> getFolders() {
        return folders;
    }

    public void setFolders(List<FolderModel> folders) {
        this.folders = folders;
    }

    public List<FileModel> getFiles() {
        return files;
    }

    public void setFiles(List<FileModel> files) {
        this.files = files;
    }
}
