/*
 * An image button that logs a Facebook session in or out, and shows a login or logout image to
 * match. init must run before any click: it sets the image from the session state, registers the
 * SessionListener with SessionEvents, and attaches the click listener. A click either starts an
 * asynchronous logout or runs authorize, which loads permissions and opens the Facebook authorize
 * dialog. Dialog and logout results are sent through SessionEvents, and the registered
 * SessionListener swaps the image and saves or clears the stored session. processListenner gets
 * onStart on each click and onStop when an outcome arrives.
 */
package com.dallenix.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.dallenix.data.DataFetcher;
import com.dallenix.data.SessionStore;
import com.dallenix.yellowpagesapp.R;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import globaldata.SeoApplication;

import java.util.ArrayList;

public class FacebookButton extends ImageButton {

	/**
	 * Progress hooks: onStart runs when a click begins work, and onStop runs when a login or
	 * logout succeeds, fails or is canceled.
	 */
	public static interface ProcessListenner {
		public void onStart();

		public void onStop();
	}

	private ProcessListenner processListenner;
	/**
	 * Created in init on the thread that calls it, and used to post background callbacks back to
	 * that thread.
	 */
	private Handler mHandler;

	private Activity mActivity;
	/**
	 * authorize replaces the value given to init with stored or fetched permissions.
	 */
	private String[] mPermissions;
	private Facebook mFb;
	/**
	 * Each constructor creates it, so init has a listener to register with SessionEvents.
	 */
	private SessionListener mSessionListener;

	public FacebookButton(final Context context) {
		super(context);
		mSessionListener = new SessionListener();
	}

	public FacebookButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mSessionListener = new SessionListener();
	}

	public FacebookButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		mSessionListener = new SessionListener();
	}

	public void init(final Activity activity, final Facebook fb) {
		init(activity, fb, new String[] {});
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so call this from a thread
	 * that has one, normally the UI thread.
	 */
	public void init(final Activity activity, final Facebook fb, final String[] permissions) {
		mActivity = activity;
		mFb = fb;
		mPermissions = permissions;
		mHandler = new Handler();

		// Drawables
		setBackgroundColor(Color.TRANSPARENT);
		setScaleType(ScaleType.FIT_XY);
		setAdjustViewBounds(false);
		// For example, a still-valid session from an earlier run shows the logout image straight
		// away.
		final int drawableId = fb.isSessionValid() ? R.drawable.logout_button : R.drawable.login_button;
		setImageResource(drawableId);
		drawableStateChanged();

		// Listeners
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);
		setOnClickListener(new ButtonOnClickListener());
	}

	public ProcessListenner getProcessListenner() {
		return processListenner;
	}

	public void setProcessListenner(final ProcessListenner processListenner) {
		this.processListenner = processListenner;
	}

	/**
	 * Prefers the permissions cached for this app ID, and fetches them from the server only when
	 * none are cached.
	 */
	private void authorize() {
		final SeoApplication application = ((SeoApplication) getContext().getApplicationContext());
		final String appID = application.getAppID();

		mPermissions = SessionStore.restoreFacebookPremission(getContext(), appID);
		// Null and an empty array are treated the same, and both lead to a fetch.
		if ((mPermissions != null) && (mPermissions.length > 0)) {
			mFb.authorize(mActivity, mPermissions, new LoginDialogListener());
		} else {
			final String userID = application.getUserID();
			DataFetcher.fetchSocialPremissions(application.getUrl(), appID, userID, "facebook",
					new DataFetcher.DataFetcherCallback<String>() {

						@Override
						public void onFailed() {
							// Posted through mHandler so the listener and the error event run on
							// the thread that called init.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									processListenner.onStop();
									SessionEvents.onLoginError("DataFetcher Exeption");
								}
							});
						}

						@Override
						public void onComplete(final ArrayList<String> arrayList) {
							// The fetched list is saved, so the next authorize finds it in
							// SessionStore and skips the fetch.
							mPermissions = arrayList.toArray(new String[arrayList.size()]);
							SessionStore.saveFacebookPermission(getContext(), appID, mPermissions);
							mFb.authorize(mActivity, mPermissions, new LoginDialogListener());
						}
					});
		}
	}

	/**
	 * The Callback for notifying the application when authorization succeeds or
	 * fails.
	 */
	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

		/**
		 * Shows the logout image and saves the new session through SessionStore.
		 */
		@Override
		public void onAuthSucceed() {
			processListenner.onStop();
			setImageResource(R.drawable.logout_button);
			SessionStore.save(mFb, getContext());
		}

		@Override
		public void onAuthFail(final String error) {
			processListenner.onStop();
		}

		@Override
		public void onLogoutBegin() {
			processListenner.onStop();
		}

		@Override
		public void onLogoutFinish() {
			// Clears the saved session and restores the login image, so the button's state matches
			// isSessionValid again.
			processListenner.onStop();
			SessionStore.clear(getContext());
			setImageResource(R.drawable.login_button);
		}
	}// SessionListener

	/**
	 * The onClick listener for the login / logout button.
	 */
	private final class ButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(final View arg0) {
			// onStart fires before the branch, so it always pairs with at least one later onStop.
			processListenner.onStart();
			if (mFb.isSessionValid()) {
				// SessionListener.onLogoutBegin calls onStop, so on this path onStop fires here
				// and again when the logout completes.
				SessionEvents.onLogoutBegin();
				final AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFb);
				asyncRunner.logout(getContext(), new LogoutRequestListener());
			} else {
				authorize();
			}
		}
	}// ButtonOnClickListener

	/**
	 * The callback when the dialog pop-up succeeds.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {

		/**
		 * A successful dialog is broadcast as a login success, and the SessionListener registered
		 * in init handles the image and session.
		 */
		@Override
		public void onComplete(final Bundle values) {
			processListenner.onStop();
			SessionEvents.onLoginSuccess();
		}

		@Override
		public void onFacebookError(final FacebookError error) {
			processListenner.onStop();
			SessionEvents.onLoginError(error.getMessage());
		}

		@Override
		public void onError(final DialogError error) {
			processListenner.onStop();
			SessionEvents.onLoginError(error.getMessage());
		}

		@Override
		public void onCancel() {
			// A canceled dialog is reported as a login error with a fixed message.
			processListenner.onStop();
			SessionEvents.onLoginError("Action Canceled");
		}
	}// LoginDialogListener

	/**
	 * The callback when the logout request succeeds or fails.
	 */
	private class LogoutRequestListener extends BaseRequestListener {

		/**
		 * The runner calls this off the UI thread, so the work is posted to mHandler.
		 */
		@Override
		public void onComplete(final String response, final Object state) {
			// callback should be run in the original thread,
			// not the background thread
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					processListenner.onStop();
					SessionEvents.onLogoutFinish();
				}
			});
		}
	}// LogoutRequestListener
}
