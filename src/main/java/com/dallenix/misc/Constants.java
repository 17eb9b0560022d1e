package com.dallenix.misc;

/**
 * Shared string keys. The values, not the names, are what get matched, so changing a value breaks
 * lookups of anything already saved or sent under the old one.
 */
public interface Constants {

	/* image path data keys */
	String KEY_FILEPATH = "filepath";

	/* push notification keys */
	String KEY_IS_APP_REGISTER_FOR_PUSH = "appIdIsRegisterPush";
	String KEY_MESSAGE = "message";

	/* common keys */
	String KEY_APP_NAME = "KEY_APP_NAME";
	String KEY_SECTIONS = "SECTIONS";
	String KEY_TITLE = "KEY_TITLE";
	String KEY_URL = "KEY_URL";
	String KEY_PARENT_ID = "KEY_PARENT_ID";
	String KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID";
	String KEY_APP_EMAIL = "KEY_APP_EMAIL";
	String KEY_APP_LANG = "KEY_APP_LANG";
	String KEY_NAME = "KEY_NAME";
	String KEY_DATE = "KEY_DATE";
	String KEY_STATUS = "KEY_STATUS";
	
	/* View Holder */
	String KEY_ITEM_ID = "KEY_ITEM_ID";
	String KEY_POSITION = "KEY_POSITIOM";
	String KEY_COMMENT_COUNT = "KEY_COMMENT_COUNT";
	
	/* Comments */
	/*
	 * Envelope key to store user's replield and the list of its replies [ID]
	 */
	String KEY_USER_ID = "KEY_USER_ID";
	/*
	 * Envelope key to store user's replield and the list of its replies
	 * [Replies]
	 */
	String KEY_REPLIES = "KEY_REPLIES";
	/* Login to add comments */
	String KEY_LOGIN2COMMENT = "KEY_LOGIN2COMMENT";
	String CommentStatus = "CommentStatus";

	/* database keys */
	String KEY_APPID = "APP_ID";
	String KEY_APPCODENAME = "KEY_APPCODENAME";
	String KEY_APPBASEVERSION = "BASE_VERSION";
	String KEY_ADDRESS = "KEY_ADDRESS";

	/* button keys */
	String KEY_BACK_BUTTON_TEXT = "KEY_BACK_BUTTON_TEXT";

	/* color constant */
	float COLOR_FACTOR = 0.65F;

	/* facebook constants */
	String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
	String KEY_FACEBOOK_PERMISSIONS = "KEY_FACEBOOK_PERMISSIONS";

	/* agreement keys */
	String KEY_AGREEMENT_ACCEPT = "KEY_AGREEMENT_ACCEPT";
	String KEY_FORCE_LOGIN = "KEY_FORCE_LOGIN";

	/* GCM */
	String GCM_REG_ID = "YOUR_GCM_SENDER_ID";
	String GCM_ENABLE = "GCM_ENABLE";

	String KEY_IS_ALBUM = "KEY_IS_ALBUM";
	/**
	 * Album types are compared as these exact lower-case strings.
	 */
	String ALBUM_TYPE_PHOTO = "photo";
	String ALBUM_TYPE_VIDEO = "video";
	String ALBUM_TYPE_AUDIO = "audio";
	
	/* sharing */
	String URL_FOR_SHARE = "http://share.example/editor/";

	/* Update checker */
	String KEY_UPDATE_TYPE = "KEY_UPDATE_TYPE";
	String UPDATE_TYPE_MAIN = "UPDATE_TYPE_MAIN";
	String UPDATE_TYPE_BUTTONS = "UPDATE_TYPE_BUTTONS";
	String UPDATE_TYPE_ICONS = "UPDATE_TYPE_ICONS";

	/**
	 * Intent action; senders and any filter registered for it must use this exact value.
	 */
	String KEY_ACTION_UPDATE_GRATHICS = "com.dallenix.action.UPDATE_GRAPHICS";
}
