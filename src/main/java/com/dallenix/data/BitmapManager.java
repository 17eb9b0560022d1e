/*
 * A single enum instance loads URL images into ImageViews on a pool of three threads and shows the
 * placeholder until each download ends. Each call records the latest URL a view wants in a weakly
 * keyed map. Finished bitmaps go into a URL-keyed cache and are set on the main thread only if the
 * view still wants that URL. Later calls for a cached URL are answered at once, without a
 * download.
 */
package com.dallenix.data;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Loads images from URLs into ImageViews off the main thread, showing the placeholder meanwhile,
 * and keeps the scaled bitmaps for the next request of the same URL.
 */
public enum BitmapManager {
	INSTANCE;

	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Map<ImageView, String> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Bitmap placeholder;

	public void setPlaceholder(Bitmap bitmap) {
		placeholder = bitmap;
	}

	public void loadBitmap(final String url, final ImageView imageView, final int width, final int height) {
		// Recorded before any early return, so a pending download for an older URL cannot
		// overwrite this view. A null URL is stored as an empty string, which no download matches.
		requests.put(imageView, url == null ? "" : url);
		Bitmap bitmap = url == null ? null : cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(placeholder);
		// A null or empty URL leaves the placeholder showing and starts no download.
		if (url == null || url.length() == 0)
			return;
		pool.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = download(url, width, height);
				if (loaded == null)
					return;
				// The key is the URL alone, so later callers get the size that was first
				// downloaded, whatever width and height they ask for.
				cache.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						// A recycled row may show another URL by now.
						if (url.equals(requests.get(imageView)))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	private Bitmap download(String url, int width, int height) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// A width or height of 0 or less keeps the decoded size. Otherwise the bitmap is
			// stretched to exactly width x height, ignoring the aspect ratio.
			if (bitmap == null || width <= 0 || height <= 0)
				return bitmap;
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (Exception e) {
			return null;
		}
	}
}
