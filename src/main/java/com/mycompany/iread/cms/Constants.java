/*
 * Shared constants: the session key for the logged-in user, configuration keys for the file URL
 * prefix and upload directories, the upload image type names, and an article brief length.
 */
package com.mycompany.iread.cms;

public class Constants {
	/**
	 * Util in this package reads the session user under this key, which matches the literal
	 * currentUser that AuthenticationFilter stores.
	 */
	public static final String CURRENT_USER ="currentUser";
	/**
	 * Empty, so any loop over it matches nothing.
	 */
	public static final String[] URI_PROTECTED = {};
	public static final int USER_INFO_BASE = 0;
	public static final int USER_INFO_PRESTIGE = 1;
	public static final String KEY_FILE_URL_PREFIX="file.url.prefix";
	
	public static final String KEY_UPLOAD_FILE_PATH ="upload.file.path";
	public static final String KEY_UPLOAD_TEMP_DIRECTORY ="upload.temp.directory";
	public static final String KEY_UPLOAD_IMAGE_DIRECTORY ="upload.image.directory";
	public static final String KEY_UPLOAD_FILE_DIRECTORY ="upload.file.directory";
	public static final String KEY_UPLOAD_IMAGE_CIRCLE_DIRECTORY ="upload.image.circle.directory";
	public static final String KEY_UPLOAD_IMAGE_ARTICLE_DIRECTORY ="upload.image.article.directory";
	public static final String KEY_UPLOAD_IMAGE_USER_DIRECTORY ="upload.image.user.directory";
	public static final String UPLOAD_CIRCLE_IMAGE_TYPE = "circle";
	public static final String UPLOAD_ARTICLE_IMAGE_TYPE = "article";
	public static final int LEN_ARTICLE_BRIEF=200;
}
