/*
 * Gathers string constants, named as REST API keys, whose values are the field names for hospital
 * and department, registration, password recovery, a picture slot and album comments; it holds no
 * logic.
 */
package com.galvobex.android.business.common;

public class BusinessConfig {
	
	
	public static final String REST_API_KEY_HOSPITAL = "hospName";
	public static final String REST_API_KEY_GROUP_NAME = "deptName";
	
	public static final String REST_API_KEY_HOSP_ID = "hospId";
	public static final String REST_API_KEY_GROUPID = "deptGroupId";
	
	public static final String REST_API_KEY_FULL_NAME = "fullName";
	public static final String REST_API_KEY_REGISTER_MOBILE = "mobile";
	/**
	 * REST_API_KEY_REGISTER_PWD and REST_API_KEY_FIND_PWD_PWD share the value passwordToken.
	 */
	public static final String REST_API_KEY_REGISTER_PWD = "passwordToken";
	
	
	public static final String REST_API_KEY_FIND_PWD_MOBILE = "phoneNumber";
	public static final String REST_API_KEY_FIND_PWD_CODE = "authCode";
	public static final String REST_API_KEY_FIND_PWD_PWD = "passwordToken";
	/**
	 * The indexed form pictures[0] names only the first element; no constant here covers later
	 * positions.
	 */
	public static final String REST_API_KEY_PIC_0= "pictures[0]";
	
	public static final String REST_API_KEY_COMMENT_CREATED = "created_by";
	public static final String REST_API_KEY_COMMENT_ALBUM = "album_id";
	public static final String REST_API_KEY_COMMENT_CONTENT = "comment_content";
	public static final String REST_API_KEY_COMMENT_REPLY = "reply_to";
	public static final String REST_API_KEY_COMMENT_LIKE = "like_it";
}
