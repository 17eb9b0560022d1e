// Stand-in for the Facebook SDK's legacy Facebook class (com.facebook.android), a sign-in service
// that can't be had here: authorize() signs in the content server's local user with a local token.
package com.facebook.android;

import java.util.UUID;

import android.app.Activity;
import android.os.Bundle;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
	}

	/**
	 * No dialog is shown: a fresh token is made and onComplete is called at once, with expiry 0,
	 * which isSessionValid treats as never expiring.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = UUID.randomUUID().toString();
		accessExpires = 0;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}
}
