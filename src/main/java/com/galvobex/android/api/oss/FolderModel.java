/*
 * Plain mutable record for a folder or file entry as returned by the storage API: identifiers and
 * hierarchy fields (code, parent_code, level, level_code, fcode), file and folder names with a
 * path, two timestamps and two message strings. It is the single payload of CreateFolderReturn and
 * the list element of OneLevelFolderReturn, and its getters and setters do no validation.
 */
package com.galvobex.android.api.oss;

import java.util.Date;

/**
 * 新建文件夹
 */
public class FolderModel {

    /**
     * msg and messages are separate fields; nothing here links one to the other.
     */
    private String msg;
    /**
     * The int fields here default to 0 when never set, so an unset code cannot be told apart from
     * a real 0.
     */
    private int code;
    private String file_name;
    private int parent_code;
    /**
     * Date fields are kept by reference: the getter returns the same mutable Date, so changing it
     * changes this model too.
     */
    private Date upload_date;
    private String messages;
    private int level;
    private int level_code;
    /**
     * if_level_folder is an int, not a boolean, and no value range is enforced here.
     */
    private int if_level_folder;
    private int fcode;
    private String folder_name;
    private String folder_path;
    private Date create_date;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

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

    public int getParent_code() {
        return parent_code;
    }

    public void setParent_code(int parent_code) {
        this.parent_code = parent_code;
    }

    public Date getUpload_date() {
        return upload_date;
    }

    public void setUpload_date(Date upload_date) {
        this.upload_date = upload_date;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel_code() {
        return level_code;
    }

    public void setLevel_code(int level_code) {
        this.level_code = level_code;
    }

    public int getIf_level_folder() {
        return if_level_folder;
    }

    public void setIf_level_folder(int if_level_folder) {
        this.if_level_folder = if_level_folder;
    }

    public int getFcode() {
        return fcode;
    }

    public void setFcode(int fcode) {
        this.fcode = fcode;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public String getFolder_path() {
        return folder_path;
    }

    public void setFolder_path(String folder_path) {
        this.folder_path = folder_path;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }
}
