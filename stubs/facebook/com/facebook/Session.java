// Stand-in for the Facebook SDK 3.x Session (com.facebook), a sign-in service that can't be had
// here: opening a session signs in the content server's local user at once, with a local token
// kept in the app's preferences until the session is closed and cleared.
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static final String PREFS = "com.facebook.stub";
	private static Session activeSession;

	private final SharedPreferences prefs;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state;
	private String accessToken;

	public Session(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		accessToken = prefs.getString("token", null);
		state = accessToken == null ? SessionState.CREATED : SessionState.CREATED_TOKEN_LOADED;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle bundle) {
		// This always gives null here, ignoring the bundle and cache, while the SDK rebuilds a
		// saved session from them.
		return null;
	}

	/**
	 * allowLoginUI is ignored: no login screen is shown, and the session opens at once.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/**
	 * This opens synchronously, calling the callbacks with OPENING and then OPENED before
	 * returning, where the SDK opens through a login activity.
	 */
	public void openForRead(OpenRequest request) {
		if (request.callback != null && !callbacks.contains(request.callback))
			callbacks.add(request.callback);
		setState(SessionState.OPENING);
		if (accessToken == null) {
			accessToken = UUID.randomUUID().toString();
			prefs.edit().putString("token", accessToken).commit();
		}
		setState(SessionState.OPENED);
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		prefs.edit().clear().commit();
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			callback.call(this, newState, null);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return state == SessionState.OPENED ? accessToken : null;
	}

	public List<String> getPermissions() {
		return Arrays.asList("public_profile", "email");
	}
}
