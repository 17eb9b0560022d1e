/*
 * Implements every failure callback of the Facebook request listener by logging the exception's
 * message and leaves onComplete to subclasses. The "" prefix makes the argument a String even when
 * getMessage returns null, in which case it reads "null".
 */
package com.dallenix.facebook;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

/**
 * A request listener that only logs failures; subclasses handle the completed request.
 */
public abstract class BaseRequestListener implements RequestListener {

	private static final String TAG = "BaseRequestListener";

	public void onFacebookError(FacebookError e, Object state) {
		Log.e(TAG, "" + e.getMessage());
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.e(TAG, "" + e.getMessage());
	}

	public void onIOException(IOException e, Object state) {
		Log.e(TAG, "" + e.getMessage());
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e(TAG, "" + e.getMessage());
	}
}
