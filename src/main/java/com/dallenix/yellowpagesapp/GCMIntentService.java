/*
 * Receives GCM callbacks and turns each push message into a status-bar notification. onMessage
 * takes a running notification ID from the "current" preferences, asks buildNotification for a
 * Notification, posts it and stores the next ID. buildNotification chooses which screen the
 * notification opens through determineType. onRegistered first authorizes the device with
 * DataUploader to obtain a user ID, and only then registers the GCM registration ID for push,
 * unless the GCM_ENABLE preference is false. Errors and unregistration are only logged.
 */
package com.dallenix.yellowpagesapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dallenix.MainView;
import com.dallenix.activity.news.NewDetails;
import com.dallenix.data.DataUploader;
import com.dallenix.data.DataUploader.DataUploaderCallback;
import com.dallenix.data.DeviceUUID;
import com.dallenix.data.GrathicFetcher;
import com.google.android.gcm.GCMBaseIntentService;

import globaldata.SeoApplication;

import java.util.Date;

/**
 * This is the main Service class that is used to catch GCM intents. It builds notifications
 * from incoming messages and catches registration and unregistration requests.
 *
 */
public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService ";
	private NotificationManager notificationManager;
	/**
	 * onMessage sets this field before calling buildNotification, which reads it, so the stored
	 * counter must be loaded first.
	 */
	private int notificationID;


	public GCMIntentService() {
		Log.i(TAG, "GCMIntentService");
	}

	@Override
	protected void onError(Context context, String error) {
		Log.i(TAG, "onError");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		//consturct a notification
		Log.i(TAG, "onMessage");
		String countString = "KEY_NOTIFICATION_ID";
		final SharedPreferences settings = context.getSharedPreferences("current", Context.MODE_PRIVATE);
		// The counter starts at 0 when nothing has been stored yet.
		notificationID = settings.getInt(countString, 0);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = buildNotification(intent);
		if (notification != null) {
			// Posts under the current ID and then increments it; with a stored 4, this
			// notification uses ID 4 and 5 is saved, so the next message gets a new ID instead of
			// replacing this one. Nothing is saved when buildNotification returns null.
			notificationManager.notify(notificationID++, notification);
			settings.edit().putInt(countString, notificationID).commit();
		}
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		Log.i(TAG, "onRegistered");
		final SeoApplication mSeoApplication = (SeoApplication) getApplicationContext();
		final SharedPreferences sp = context.getSharedPreferences(mSeoApplication.getAppID(), Context.MODE_PRIVATE);
		// Server registration is skipped only when GCM_ENABLE is false; a missing key counts as
		// enabled.
		boolean gcmEnabled = sp.getBoolean("GCM_ENABLE", true);
		if (gcmEnabled) {


			// The push registration sits inside the authorization callback, so it runs only after
			// a user ID has arrived and been stored in SeoApplication; if authorization fails,
			// nothing more is sent.
			DataUploader.authorization(mSeoApplication.getUrl(), mSeoApplication.getAppID(), DeviceUUID.getUUID(), new DataUploaderCallback() {

				@Override
				public void onFailed() {
					Log.i(TAG, "Auth failed!");
				}

				@Override
				public void onComplete(String userID) {
					mSeoApplication.setUserID(userID);
					DataUploader.registerForPush(mSeoApplication.getUrl(), mSeoApplication.getAppID(), regId, DeviceUUID.getUUID(), mSeoApplication.getUserID(), mSeoApplication.getPackageName(), true, false, true, new DataUploaderCallback() {

						@Override
						public void onFailed() {

						}

						@Override
						public void onComplete(String value) {
						}

					});
				}
			});

		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.i(TAG, "onUnregistered ");

	}

	@SuppressWarnings("deprecation")
	private Notification buildNotification(Intent i) {
		int icon = R.drawable.ic_launcher;
		// Falls back to the current time when the message has no timestamp extra.
		long when = i.getLongExtra("timestamp", new Date().getTime());

		Context context = getApplicationContext();

		CharSequence tickerText = i.getStringExtra("tickerText");
		CharSequence contentTitle = i.getStringExtra("contentTitle");
		CharSequence contentText = i.getStringExtra("message");
		String contentAppID = i.getStringExtra("application_id");
		String pushType = i.getStringExtra("push_type");
		String pushMessageID = i.getStringExtra("message_id");

		// When GrathicFetcher reports no graphics for the application ID in the message, the app's
		// own ID is passed to the details screen instead.
		if (!GrathicFetcher.checkGraphics(getApplicationContext(), contentAppID)) {
			contentAppID = ((SeoApplication)getApplication()).getAppID();
		}

		// Without a message ID there is no item to open, so the type is cleared and the
		// notification falls back to the main screen.
		if (pushMessageID == null) {
			pushType = null;
		}

		Intent notificationIntent = null;

		// determineType returns only -1 or 0, so one of these cases always sets notificationIntent
		// before the flags are applied.
		switch (determineType(pushType)) {
			case -1:{
				notificationIntent = new Intent(this, MainView.class);
				break;
			}
			case 0:{
				notificationIntent  = new Intent(this, NewDetails.class);
				notificationIntent.putExtra("APP_ID", contentAppID);
				notificationIntent.putExtra("KEY_ITEM_ID", pushMessageID);
				notificationIntent.putExtra("KEY_BACK_BUTTON_TEXT", "Back");
				break;
			}
		}
		// NEW_TASK allows the activity to start from this service context; CLEAR_TOP removes any
		// activities above an existing instance of the target.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The notification ID is the request code, so each notification keeps its own PendingIntent
		// and extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, notificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(icon, tickerText, when);

		// Adds the default sound and lights, and AUTO_CANCEL removes the notification once it is
		// tapped.
		notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		return notification;
	}

	/**
	 * Maps the push type to a case by exact, case-sensitive match: "news" gives 0, while null or
	 * any other value gives -1.
	 */
	private int determineType(String type) {
		int result = -1;
		if (type != null) {
			if (type.compareTo("news") == 0) {
				result = 0;
			}
		}
		return result;
	}
}
