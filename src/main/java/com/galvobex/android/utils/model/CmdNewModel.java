/*
 * Holds one album comment entry as six strings: the album and comment ids, the author's icon, full
 * name and nickname, and an album type. It is filled either through the six-argument constructor
 * or through the setters, and no value is checked or derived.
 */
package com.galvobex.android.utils.model;

public class CmdNewModel {
	
	/**相册 id*/
	private String album_id;
	
	/**评论id*/
	private String comment_id;
	/**用户头像*/
	private String userIcon;
	
	/**用户全名*/
	private String fullName;
	
	private String nickName;
	
	/**相册类型*/
	private String abumType;

	
	
	public String getAlbum_id() {
		return album_id;
	}


	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}


	public String getComment_id() {
		return comment_id;
	}


	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}


	public String getUserIcon() {
		return userIcon;
	}


	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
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


	public String getAbumType() {
		return abumType;
	}


	public void setAbumType(String abumType) {
		this.abumType = abumType;
	}


	/**
	 * Arguments are assigned in the same order as the fields are declared, so callers pass the
	 * album id first and the album type last.
	 */
	public  CmdNewModel(String album_id, String comment_id,  String userIcon,
			String fullName, String nickName,String abumType) {
		super();
		this.album_id = album_id;
		this.comment_id = comment_id;
		this.userIcon = userIcon;
		this.fullName = fullName;
		this.nickName = nickName;
		this.abumType = abumType;
	}
	
	public CmdNewModel(){
		
	}

	

}
