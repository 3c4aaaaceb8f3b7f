/*
 * Holds one reaction on a post, either a text comment or a like. It records the author's id and
 * User object and an optional replied-to User, together with the time kept as text. All fields are
 * set independently through the setters, with no validation.
 */
package com.galvobex.mshexpress.service.api.Photo;

import com.galvobex.mshexpress.service.api.user.User;

/**
 * 相册评论: a comment, or a like when like_it is 1.
 */
public class PhotoAlbumComment {

    private long comment_id;
    /**
     * Kept as a String, unlike the long album_id of PhotoAlbum.
     */
    private String album_id;
    private String comment_content;
    /**
     * An int flag, not a boolean; any value other than 1 reads as a plain comment, and an unset
     * field is 0.
     */
    private int like_it;
    /**
     * An int here, whereas PhotoAlbum.created_by is a long.
     */
    private int created_by;
    private String created_time;
    private User createUser;
    /**
     * Stays null when the comment replies to no one.
     */
    private User replyUser;

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public int getLike_it() {
        return like_it;
    }

    public void setLike_it(int like_it) {
        this.like_it = like_it;
    }

    public int getCreated_by() {
        return created_by;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public User getCreateUser() {
        return createUser;
    }

    public void setCreateUser(User createUser) {
        this.createUser = createUser;
    }

    public User getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(User replyUser) {
        this.replyUser = replyUser;
    }
}
