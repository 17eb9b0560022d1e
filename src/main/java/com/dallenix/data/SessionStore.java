/*
 * Stores Facebook login state in three private SharedPreferences files: "facebook-session" holds
 * the access token and its expiry, "facebook_uid" holds the user id, and a file named by the appID
 * holds the granted permissions. save and restore move the token between a Facebook object and
 * storage. clear empties the session and uid files but leaves the permissions file untouched.
 */
package com.dallenix.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.android.Facebook;

import java.util.List;

/**
 * Provides persistent storage for the facebook session.
 */
public class SessionStore {
	private static final String TAG = "SessionStore";

	private static final String KEY_FACEBOOK = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	private static final String FACEBOOK_UID = "facebook_uid";
	private static final String UID = "uid";

	/**
	 * Returns the result of commit, so false means the token and expiry were not written.
	 */
	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY_FACEBOOK, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		return editor.commit();
	}

	/**
	 * Restore the facebook session
	 *
	 * @param session
	 *            - The Facebook Session
	 * @param context
	 *            - The activity which is loading the session
	 * @return true if the session is successfully loaded.
	 */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY_FACEBOOK, Context.MODE_PRIVATE);
		// Missing values are restored as a null token and expiry 0; the result is whatever the
		// Facebook object's isSessionValid reports for them.
		session.setAccessToken(savedSession.getString(TOKEN, null));
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}

	private static final String KEY_FACEBOOK_PERMISSIONS = "KEY_FACEBOOK_PERMISSIONS";

	/**
	 * Returns null when nothing was saved for this appID, otherwise the stored string split on
	 * commas.
	 */
	public static String[] restoreFacebookPremission(Context context, String appID) {
		SharedPreferences savedSession = context.getSharedPreferences(appID, Context.MODE_PRIVATE);
		String permissionsString = savedSession.getString(KEY_FACEBOOK_PERMISSIONS, null);
		if (permissionsString == null)
			return null;
		else {
			return permissionsString.split("\\,");
		}
	}

	/**
	 * Joins the permissions by writing a comma before each one, so ["a", "b"] is stored as ",a,b";
	 * an empty array stores "".
	 */
	public static boolean saveFacebookPermission(Context context, String appID, String[] premissions) {
		String permissions = new String();
		for (String permission : premissions) {
			permissions += "," + permission;
		}

		SharedPreferences.Editor editor = context.getSharedPreferences(appID, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_FACEBOOK_PERMISSIONS, permissions);
		return editor.commit();
	}
	/**
	 * Same storage format and file as the array overload, for callers that hold a List.
	 */
	public static boolean saveFacebookPermission(Context context, String appID, List<String> premissions) {
		String permissions = new String();
		for (String permission : premissions) {
			permissions += "," + permission;
		}

		SharedPreferences.Editor editor = context.getSharedPreferences(appID, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_FACEBOOK_PERMISSIONS, permissions);
		return editor.commit();
	}

	/**
	 * Clear any stored session from the saved session.
	 * 
	 * @param context
	 *            - The activity which is clearing the session
	 */
	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY_FACEBOOK, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();

		editor = context.getSharedPreferences(FACEBOOK_UID, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
		// Reads the uid back after clearing and logs it; with the file emptied, this yields the ""
		// default.
		String facebook_uid = context.getSharedPreferences(FACEBOOK_UID, Context.MODE_PRIVATE).getString(UID, "");
		Log.e("uid", facebook_uid);
	}

	public static void setFacebook_uid(String uid, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FACEBOOK_UID, Context.MODE_PRIVATE).edit();
		editor.putString(UID, uid);
		editor.commit();
	}

	public static String getFacebook_uid(Context context) {
		// Returns "" rather than null when no uid has been stored.
		return context.getSharedPreferences(FACEBOOK_UID, Context.MODE_PRIVATE).getString(UID, "");
	}
}
