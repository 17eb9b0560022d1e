// Stand-in for the Facebook SDK 3.x Request (com.facebook): the "me" request reads the signed-in
// user from the Graph host, which this machine serves.
package com.facebook;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

import android.os.AsyncTask;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private static final String GRAPH = "https://graph.facebook.com/";

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public Session getSession() {
		return session;
	}

	public void executeAsync() {
		final String token = session.getAccessToken();
		new AsyncTask<Void, Void, GraphUser>() {
			@Override
			protected GraphUser doInBackground(Void... params) {
				try {
					final JSONObject json = new JSONObject(Request.get("me", token));
					// Any failure, or an answer without an id, reaches the callback as a null user
					// with a Response carrying no error, whereas the SDK's Response reports the
					// request error.
					if (!json.has("id"))
						return null;
					return new GraphUser() {
						public String getId() {
							return json.optString("id");
						}

						public JSONObject getInnerJSONObject() {
							return json;
						}
					};
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(GraphUser user) {
				callback.onCompleted(user, new Response(Request.this));
			}
		}.execute();
	}

	/** GETs a Graph path with the access token; throws when the request fails. */
	public static String get(String path, String token) throws Exception {
		InputStream in = new URL(GRAPH + path + "?access_token=" + token).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
