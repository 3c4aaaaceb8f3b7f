/*
 * Carries one comment event on a photo album: the comment's id and text, whether it is a like, the
 * author's numeric and chat ids, icon and names, the album's id and type, and when it was made.
 * Fields have no access modifier, so code in the same package can read and write them without the
 * accessors.
 */
package com.galvobex.mshexpress.service.api.photoAlbumComment.control;

import java.util.Date;

public class CommentNortification {
    long commentId;
    long authorUid;
    String authorChatUid;
    long albumId;
    String comment;
    /**
     * Album type is held as free text rather than an AlbumType value, so nothing limits it to the
     * enum's names.
     */
    String albumType;
    boolean likeIt;
    String userIcon;
    Date commentTime;

    String nickName;
    String fullName;

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public boolean isLikeIt() {
        return likeIt;
    }

    public void setLikeIt(boolean likeIt) {
        this.likeIt = likeIt;
    }

    public long getAuthorUid() {
        return authorUid;
    }

    public void setAuthorUid(long authorUid) {
        this.authorUid = authorUid;
    }

    public String getAuthorChatUid() {
        return authorChatUid;
    }

    public void setAuthorChatUid(String authorChatUid) {
        this.authorChatUid = authorChatUid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public Date getCommentTime() {
        return commentTime;
    }

    /**
     * Stores the caller's Date object itself, and getCommentTime returns that same object, so
     * changing it later alters this notification.
     */
    public void setCommentTime(Date commentTime) {
        this.commentTime = commentTime;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
