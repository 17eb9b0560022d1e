// Stand-in for the Facebook SDK's legacy AsyncFacebookRunner (com.facebook.android): Graph
// requests on a background thread against the Graph host, which this machine serves.
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import android.content.Context;

import com.facebook.Request;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener, final Object state) {
		new Thread() {
			public void run() {
				try {
					listener.onComplete(Request.get(graphPath, facebook.getAccessToken()), state);
				} catch (Exception e) {
					// Every failure goes to onIOException here, wrapped, where the SDK sends each
					// kind to its own callback.
					listener.onIOException(new IOException(e), state);
				}
			}
		}.start();
	}

	public void logout(Context context, RequestListener listener) {
		facebook.setAccessToken(null);
		facebook.setAccessExpires(0);
		listener.onComplete("true", null);
	}
}
