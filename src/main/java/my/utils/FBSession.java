/*
 * Wraps the Facebook SDK Session for one context, which is cast to Activity whenever a session is
 * opened. setSession makes sure an active session exists, restoring it from saved state or
 * creating it, and reopens one that already has a cached token. onClickLogin and onClickLogout
 * then act on that active session, so setSession should run first.
 */
package my.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;

public class FBSession {
	public Session currentSession;
	public Session.StatusCallback statusCallback;
	Context mcontext;

	public FBSession(Context c, Session.StatusCallback statusCallback) {
		this.mcontext = c;
		this.statusCallback = statusCallback;
	}

	public void setSession(Bundle savedInstanceState) {
		this.currentSession = Session.getActiveSession();
		// Nothing changes when the SDK already has an active session.
		if (this.currentSession == null) {
			if (savedInstanceState != null) {
				this.currentSession = Session.restoreSession(this.mcontext, null, this.statusCallback, savedInstanceState);
			}
			if (this.currentSession == null) {
				this.currentSession = new Session(this.mcontext);
			}
			Session.setActiveSession(this.currentSession);
			// CREATED_TOKEN_LOADED means a cached token was found, so the session is opened right
			// away and the saved login resumes.
			if (this.currentSession.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				this.currentSession.openForRead(new Session.OpenRequest((Activity) this.mcontext).setCallback(this.statusCallback));
			}
		}
	}

	public void onClickLogin() {
		this.currentSession = Session.getActiveSession();
		// A session that is neither open nor closed is opened in place; otherwise
		// openActiveSession starts a new session with the login UI allowed.
		if (!this.currentSession.isOpened() && !this.currentSession.isClosed()) {
			this.currentSession.openForRead(new Session.OpenRequest((Activity) this.mcontext).setCallback(this.statusCallback));
		} else {
			Session.openActiveSession((Activity) this.mcontext, true, this.statusCallback);
		}
	}

	public void onClickLogout() {
		this.currentSession = Session.getActiveSession();
		if (!this.currentSession.isClosed()) {
			// Clearing the token means a later setSession finds no cached token to reopen.
			this.currentSession.closeAndClearTokenInformation();
		}
	}

}
