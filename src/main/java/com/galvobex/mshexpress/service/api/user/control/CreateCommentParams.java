/*
 * Holds the inputs for creating a comment as five String properties, each with a plain getter and
 * setter.
 */
package com.galvobex.mshexpress.service.api.user.control;

public class CreateCommentParams {
	private String album_id;
	/**
	 * Typed as a String rather than a boolean, so whatever text the caller sets is passed on as
	 * is.
	 */
	private String like_it;
	private String comment_content;
	private String created_by;
	/**
	 * Like every field here, this stays null until set, since no constructor or default fills it.
	 */
	private String reply_to;
	
	public String getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
	public String getLike_it() {
		return like_it;
	}
	public void setLike_it(String like_it) {
		this.like_it = like_it;
	}
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public String getCreated_by() {
		return created_by;
	}
	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}
	public String getReply_to() {
		return reply_to;
	}
	public void setReply_to(String reply_to) {
		this.reply_to = reply_to;
	}
	
}
