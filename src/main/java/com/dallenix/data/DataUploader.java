/*
 * Sends the app's user actions to a backend over HTTP POST: Facebook sign-in, photo upload,
 * comments, went/favorite/like marks, sign-up, device authorization and push registration. Each
 * public static method starts its own AsyncTask and returns at once. The URL and form fields are
 * built and posted through NetUtils on a background thread, and the reply string is judged in
 * onPostExecute on the main thread, which calls exactly one of the two DataUploaderCallback
 * methods. The methods share no state and can be called in any order, but each has its own rule
 * for which reply strings count as success.
 */
package com.dallenix.data;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import my.utils.NetUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DataUploader {
	protected static final String TAG = "DataUploader";

	/**
	 * Receives the outcome of one request; onComplete gets the raw server reply, while onFailed
	 * carries no detail, so a missing reply and a rejected one look the same to the caller.
	 */
	public static interface DataUploaderCallback {
		public void onComplete(String response);

		public void onFailed();
	}

	/**
	 * Signs the user in through Facebook by posting the uid, the access token and any profile
	 * fields found in the response JSON to SERVER_URL +
	 * "social/signin/{appID}/{userID}/facebook/"; SERVER_URL is concatenated directly, so it needs
	 * a trailing slash.
	 */
	public static void SigninFacebook(final String SERVER_URL, final String appID, final String userID,
			final String uid, final String token, final JSONObject response, final DataUploaderCallback callback) {
		// execute("") only starts the task; its argument is never read, because doInBackground
		// uses the enclosing method's final parameters instead.
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = SERVER_URL + "social/signin/" + appID + "/" + userID + "/facebook/";

				Log.e("uid", uid);
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("uid", uid));
				postParams.add(new BasicNameValuePair("access_token", token));
				// Every optional field gets its own try block: getString throws when the key is
				// absent (and the call throws if response is null), and the empty catch drops only
				// that field, so a profile holding just name and email sends uid, access_token,
				// name and email.
				try {
					postParams.add(new BasicNameValuePair("secret", response.getString("secret")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("code", response.getString("code")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("sig", response.getString("sig")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("name", response.getString("name")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("first_name", response.getString("first_name")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("last_name", response.getString("last_name")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("link", response.getString("link")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("username", response.getString("username")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("about", response.getString("about")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("birthday", response.getString("birthday")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("bio", response.getString("bio")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("gender", response.getString("gender")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("email", response.getString("email")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("website", response.getString("website")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("timezone", response.getString("timezone")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("locale", response.getString("locale")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("verified", response.getString("verified")));
				} catch (Exception e) {
				}
				try {
					postParams.add(new BasicNameValuePair("updated_time", response.getString("updated_time")));
				} catch (Exception e) {
				}
				// This String shadows the JSONObject parameter; from here on response means the
				// server reply, which is null when the post gives none.
				String response = NetUtils.postNameValuePairs(url, postParams);
				Log.i(TAG, "Response: " + response);

				if (response == null)
					return null;
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				// Only the exact reply "1" counts as success; null, "0" and any other text go to
				// onFailed.
				if (result == null)
					callback.onFailed();
				else {
                    if (result.compareTo("0") == 0){
                        callback.onFailed();
                    } else
                    if (result.compareTo("1") == 0){
                        callback.onComplete(result);
                    } else{
                        callback.onFailed();
                    }
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 * Uploads one photo with its app, post and user ids and an optional caption. The endpoint sits
	 * beside SERVER_URL rather than under it: everything from the first "/reader" onward is cut
	 * and "/editor/uploadimage.php" appended, so "base/reader/api/" becomes
	 * "base/editor/uploadimage.php".
	 */
	public static void uploadPhoto(final String SERVER_URL, final String appID, final String postID,
			final String userID, final String caption, final String image, final DataUploaderCallback callback) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				// SERVER_URL must contain "/reader"; without it indexOf returns -1 and substring
				// throws StringIndexOutOfBoundsException on the background thread.
				String url = SERVER_URL.substring(0, SERVER_URL.indexOf("/reader"));
				url = url + "/editor/uploadimage.php";

				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("blog_id", appID));
				postParams.add(new BasicNameValuePair("post_id", postID));
				postParams.add(new BasicNameValuePair("my_id", userID));
				// title is sent only when a caption exists; blog_id, post_id and my_id are always
				// sent.
				if (caption != null)
					postParams.add(new BasicNameValuePair("title", caption));

				// A null image ends the task with null, which reports onFailed without any network
				// call, and the field list built above is discarded.
				if (image == null)
					return null;

				// The image string is handed to NetUtils.postImage under the form field name
				// "photo", alongside the text fields.
				String response = NetUtils.postImage(url, postParams, image, "photo");
				Log.i(TAG, "Response: " + response);

				if (response == null)
					return null;
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				// Same rule as sign-in: only the exact reply "1" succeeds.
				if (result == null)
					callback.onFailed();
				else {
                    if (result.compareTo("0") == 0){
                        callback.onFailed();
                    } else
                    if (result.compareTo("1") == 0){
                        callback.onComplete(result);
                    } else{
                        callback.onFailed();
                    }
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 * Adds a comment, or a reply when parentID names another comment, by posting the post id,
	 * author name, user id, content and parent to SERVER_URL + "comments/add/{appID}/{postID}".
	 */
	public static void postComment(final String SERVER_URL, final String appID, final String postID,
			final String parentID, final String userID, final String userName, final String message,
			final DataUploaderCallback callback) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = SERVER_URL + "comments/add/" + appID + "/" + postID;
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("comment_post_ID", postID));
				postParams.add(new BasicNameValuePair("comment_author", userName));
				postParams.add(new BasicNameValuePair("user_id", userID));
				postParams.add(new BasicNameValuePair("comment_content", message));
				postParams.add(new BasicNameValuePair("comment_parent", parentID));

				String response = NetUtils.postNameValuePairs(url, postParams);
				Log.i(TAG, "Response: " + response);

				if (response == null)
					return null;
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				// The rule here is looser: any non-null reply other than "0" is success, so any
				// body, not just "1", reaches onComplete unchanged.
				if (result == null)
					callback.onFailed();
				else {
					if (result.compareTo("0") == 0){
						callback.onFailed();
					} else{
						callback.onComplete(result);
					}
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 * Marks that the user went to a post. The app, post and user ids travel only in the URL path,
	 * so no form list is built and null is passed as the body.
	 */
	public static void wentIt(final String SERVER_URL, final String appID, final String postID, final String userID,
			final DataUploaderCallback callback) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = SERVER_URL + "went/add/" + appID + "/" + postID + "/" + userID;
				String response = NetUtils.postNameValuePairs(url, null);
				Log.i(TAG, "Response: " + response);

				if (response == null)
					return null;
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				// Both "0" and "1" are treated as success and passed to onComplete, so the caller
				// must read the string to tell them apart; anything else, or null, is a failure.
				if (result == null)
					callback.onFailed();
				else {
                    if (result.compareTo("0") == 0){
                        callback.onComplete(result);
                    } else if (result.compareTo("1") == 0){
                        callback.onComplete(result);
                    } else {
                        callback.onFailed();
                    }
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 * Adds the post to the user's favorites through SERVER_URL +
	 * "faves/add/{appID}/{postID}/{userID}", with the same ids-in-path request and the same reply
	 * rule as wentIt.
	 */
	public static void favoriteIt(final String SERVER_URL, final String appID, final String postID,
			final String userID, final DataUploaderCallback callback) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = SERVER_URL + "faves/add/" + appID + "/" + postID + "/" + userID;
				String response = NetUtils.postNameValuePairs(url, null);
				Log.i(TAG, "Response: " + response);

				if (response == null)
					return null;
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null)
					callback.onFailed();
				else {
                    if (result.compareTo("0") == 0){
                        callback.onComplete(result);
                    } else if (result.compareTo("1") == 0){
                        callback.onComplete(result);
                    } else {
                        callback.onFailed();
                    }
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 * Likes the post through SERVER_URL + "likes/add/{appID}/{postID}/{userID}"; request shape and
	 * reply rule match wentIt and favoriteIt.
	 */
	public static void likeIt(final String SERVER_URL, final String appID, final String postID, final String userID,
			final DataUploaderCallback callback) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = SERVER_URL + "likes/add/" + appID + "/" + postID + "/" + userID;
				String response = NetUtils.postNameValuePairs(url, null);
				Log.i(TAG, "Response: " + response);

				if (response == null)
					return null;
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null)
					callback.onFailed();
				else {
                    if (result.compareTo("0") == 0){
                        callback.onComplete(result);
                    } else if (result.compareTo("1") == 0){
                        callback.onComplete(result);
                    } else{
                        callback.onFailed();
                    }
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 * Signs the user up by posting the caller's own postParams list unchanged to SERVER_URL +
	 * "users/signUp/{appID}/{userID}"; as with the went, favorite and like calls, "0" and "1" both
	 * count as success.
	 */
	public static void subscribe(final String SERVER_URL, final String appID, final String userID,
			final List<NameValuePair> postParams, final DataUploaderCallback callback) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = SERVER_URL + "users/signUp/" + appID + "/" + userID;
				String response = NetUtils.postNameValuePairs(url, postParams);
				Log.i(TAG, "Response: " + response);

				if (response == null)
					return null;
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null)
					callback.onFailed();
				else {
                    if (result.compareTo("0") == 0){
                        callback.onComplete(result);
                    } else if (result.compareTo("1") == 0){
                        callback.onComplete(result);
                    } else{
                        callback.onFailed();
                    }
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 * Registers this device with the backend by posting a join command, the OS, the app id, a
	 * fixed bundle value and devID (sent as udid) to SERVER_URL + "users/auth/{appID}/{devID}".
	 */
	public static void authorization(final String SERVER_URL, final String appID, final String devID,
			final DataUploaderCallback callback) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = SERVER_URL + "users/auth/" + appID + "/" + devID;
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("cmd", "join"));
				postParams.add(new BasicNameValuePair("OS", "Android"));
				postParams.add(new BasicNameValuePair("appID", appID));
				postParams.add(new BasicNameValuePair("bundle", "com.dallenix"));
				postParams.add(new BasicNameValuePair("udid", devID));
				String response = NetUtils.postNameValuePairs(url, postParams);
				Log.i(TAG, "Response: " + response);

				if (response == null)
					return null;
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				// The reply content is not checked here; any non-null reply, even "0", goes to
				// onComplete for the caller to interpret.
				if (result == null)
					callback.onFailed();
				else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 * Registers a push token (regID, sent as token) for this device and user, with the caller's
	 * package name as bundle. Each of the three notification switches is encoded as "1" or "0", so
	 * alert=true and badge=false send alert=1 and badge=0.
	 */
	public static void registerForPush(final String SERVER_URL, final String appID, final String regID,
			final String devID, final String userID, final String packageName, final boolean alert, final boolean badge,
			final boolean sound, final DataUploaderCallback callback) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String url = SERVER_URL + "users/pushme";
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("cmd", "join"));
				postParams.add(new BasicNameValuePair("OS", "Android"));
				postParams.add(new BasicNameValuePair("appID", appID));
				postParams.add(new BasicNameValuePair("bundle", packageName));
				postParams.add(new BasicNameValuePair("userid", userID));
				postParams.add(new BasicNameValuePair("udid", devID));
				postParams.add(new BasicNameValuePair("token", regID));
				postParams.add(new BasicNameValuePair("alert", (alert ? "1" : "0")));
				postParams.add(new BasicNameValuePair("badge", (badge ? "1" : "0")));
				postParams.add(new BasicNameValuePair("sound", (sound ? "1" : "0")));
				String response = NetUtils.postNameValuePairs(url, postParams);
				Log.i(TAG, "Response: " + response);

				if (response == null)
					return null;
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				// As in authorization, success here means only that a reply arrived.
				if (result == null)
					callback.onFailed();
				else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

}
