/*
 * Downloads and caches an app's theme images, section buttons, icons and media thumbnails under a
 * per-app folder on external storage, and keeps theme settings in the SharedPreferences file named
 * by appID. fetchGraphics is the entry point. On a worker thread it clears the temp folder and can
 * first seed files from the bundled assets and a zip whose name begins with a yyMMdd date. It then
 * runs the main, buttons and icons fetchers in that order. Each fetcher compares the server's
 * image_update stamp with the one stored in prefs: with no stamp it downloads straight into the
 * live folder, and with an older stamp it starts a second task that downloads into temp, copies
 * the files into place, stores the stamp and broadcasts an update intent.
 */
package com.dallenix.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.dallenix.StartActivity;
import com.dallenix.data.items.AlbumItem;
import com.dallenix.data.items.PhotoItem;
import com.dallenix.data.items.SectionItem;
import com.dallenix.data.items.VideoItem;

import globaldata.SeoApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import my.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GrathicFetcher {
	
	private static final String TAG = "GrathicFetcher";
	/**
	 * Prefs keys holding the last applied "yyyy-MM-dd HH:mm:ss" stamp for the icons, main and
	 * buttons groups; when a key is absent, that group's fetcher does a full download into the
	 * live folder.
	 */
	private static final String LAST_ICONS_UPDATE = "lasticonsupdate";
	private static final String LAST_MAIN_DATA_UPDATE = "lastmaindataupdate";
	private static final String LAST_BUTTONS_UPDATE = "lastbuttonsupdate";
	/**
	 * Prefs flag that fetchGraphics sets to false after it has seeded graphics from a zip.
	 */
	public static final String FIRST_LOAD = "FIRST_LOAD";
	/** Graphics updates go only between this app's own senders and receivers. */
	public static final String UPDATE_PERMISSION = "com.dallenix.yellowpagesapp.permission.UPDATE_GRAPHICS";
		
	/**
	 * Root for every folder built below; all of them hang off <external storage>/saved_images.
	 */
	public static final File vSDCard = Environment.getExternalStorageDirectory();

	/**
	 * Always ends with "/", so callers append file names directly; e.g. appID "42" gives
	 * ".../saved_images/42/", and temp folders are built as this path plus "temp/".
	 */
	public static String getMainPath(String appID) {
		return vSDCard.getParent() + "/" + vSDCard.getName() + "/saved_images/" + appID + "/";
	}
	
	/**
	 * Live folder for icons; background updates first write to temp/icons/ and copy from there
	 * into this folder.
	 */
	public static String getIconsPath(String appID) {
		return vSDCard.getParent() + "/" + vSDCard.getName() + "/saved_images/" + appID + "/icons/";
	}
	
	/**
	 * Live folder for section button images, named <section key>.png.
	 */
	public static String getButtonsPath(String appID) {
		return vSDCard.getParent() + "/" + vSDCard.getName() + "/saved_images/" + appID + "/buttons/";
	}
	
	public static String getPhotosPath(String appID) {
		return vSDCard.getParent() + "/" + vSDCard.getName() + "/saved_images/" + appID + "/photos/";
	}

	public static String getVideoPath(String appID) {
		return vSDCard.getParent() + "/" + vSDCard.getName() + "/saved_images/" + appID + "/video/";
	}
	
	/**
	 * The shared saved_images root, with no per-app folder.
	 */
	public static String getFacebookPath() {
		return vSDCard.getParent() + "/" + vSDCard.getName() + "/saved_images/";
	}
	
	public static String getBlogPath(String appID) {
		return vSDCard.getParent() + "/" + vSDCard.getName() + "/saved_images/" + appID + "/blog/";
	}
	
	/**
	 * True only once a main-data stamp exists, i.e. after a zip seed in fetchGraphics or a first
	 * main fetch in which all four images downloaded.
	 */
	public static boolean checkGraphics(Context context, String appID) {
		SharedPreferences prefs = context.getSharedPreferences(appID, Context.MODE_PRIVATE);
		String lastImageUpdate = prefs.getString(LAST_MAIN_DATA_UPDATE, null);
		if (lastImageUpdate != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Runs on a worker thread and fills in each item's thumbnail path in place, then passes the
	 * same list to onComplete on the UI thread. The list must not change while the task iterates
	 * it.
	 */
	public static void fetchVideoThumbnails(final String appID, final ArrayList<VideoItem> videos, final PhotoFetcherCallback callback) {
		new AsyncTask<String, Void, ArrayList<VideoItem>>() {

			@Override
			protected ArrayList<VideoItem> doInBackground(String... arg0) {
				for (VideoItem videoItem : videos) {
					// Files are named video_thumbnail_<id>.<ext>; a length of -1 reuses any
					// existing file without checking its size.
					String filePath = fetchImageIsNonExists(videoItem.getThumbnailUrl(), getVideoPath(appID), "video_thumbnail_" + videoItem.getId(), -1);
					videoItem.setThumbnailFilePath(filePath);
				}
				
				return videos;
			}
			
			@Override
			protected void onPostExecute(ArrayList<VideoItem> result) {
				callback.onComplete(result);
			}
		}.execute("");
	}
	
	public static void fetchPhotos(final String appID, final ArrayList<PhotoItem> photos, final PhotoFetcherCallback callback) {
		new AsyncTask<String, Void, ArrayList<PhotoItem>>() {

			@Override
			protected ArrayList<PhotoItem> doInBackground(String... arg0) {
				for (PhotoItem photoItem : photos) {
					// Same caching as the thumbnails, with photos stored as photo_<id>.<ext> in
					// the photos folder.
					String filePath = fetchImageIsNonExists(photoItem.getImageUrl(), getPhotosPath(appID), "photo_" + photoItem.getId(), -1);
					photoItem.setImageFilePath(filePath);
				}
				
				return photos;
			}
			
			@Override
			protected void onPostExecute(ArrayList<PhotoItem> result) {
				callback.onComplete(result);
			}
		}.execute("");
	}
	
	/**
	 * Album covers go in the photos folder, prefixed with albumType so different album kinds don't
	 * overwrite each other. Passing the item's size means a cached cover is reused only when its
	 * byte length matches.
	 */
	public static void fetchAlbumCovers(final String appID, final ArrayList<AlbumItem> albums, final String albumType, final PhotoFetcherCallback callback) {
		new AsyncTask<String, Void, ArrayList<AlbumItem>>() {

			@Override
			protected ArrayList<AlbumItem> doInBackground(String... arg0) {
				for (AlbumItem photoAlbumItem : albums) {
					String filePath = fetchImageIsNonExists(photoAlbumItem.getCoverUrl(), getPhotosPath(appID), albumType + "_albun_cover_" + photoAlbumItem.getId(), photoAlbumItem.getSize());
					photoAlbumItem.setCoverFilePath(filePath);
				}
				
				return albums;
			}
			
			@Override
			protected void onPostExecute(ArrayList<AlbumItem> result) {
				callback.onComplete(result);
			}
		}.execute("");
	}
	
	/**
	 * Null or empty URLs return null without touching the network; anything else delegates to
	 * NetUtils using the given name.
	 */
	protected static String fetchImage(String url, String path, String name) {
		if (url != null && url.length() != 0) {
			return NetUtils.fetchImage(url, path, name);
		} else {
			return null;
		}
	}
	
	/**
	 * Derives the extension from the text after the URL's last dot, lowercased, e.g.
	 * ".../Cover.JPG" with name "photo_7" looks for photo_7.jpg. A positive length reuses the file
	 * only if its size equals length, -1 reuses any existing file, and any other value always
	 * downloads. Returns the cached path or NetUtils' result.
	 */
	protected static String fetchImageIsNonExists(String url, String path, String name, long length) {
		String extension = null;
		if (url != null && url.length() != 0) {
			String[] urlStrings = url.split("\\.");
			extension = urlStrings[urlStrings.length - 1];
			extension = extension.toLowerCase();
			File file = new File(path + name + "." + extension);
			if (length > 0) {
				if (file.exists() && file.length() == length) {
					return path + name + "." + extension;
				}
			} else if (length == -1) {
				if (file.exists()) {
					return path + name + "." + extension;
				}
			}
			
			return NetUtils.fetchImage(url, path, name, extension);
		} else {
			return null;
		}
	}
	
	/*
	 * Fetch graphics from web server in background.
	 * */
	public static void fetchGraphics(final Context context, final String SERVER_URL, final String appID, final String zip, final GrathicFetcherCallback callback) {
		// doInBackground returns a non-null marker on success; onPostExecute maps null to
		// onFailed, so exactly one callback method runs per call, on the UI thread.
		new AsyncTask<String, Void, Object>() {
			
			@Override
			protected Object doInBackground(String... arg0) {				
				// Removes files left in temp/ by earlier background updates before any new
				// downloads start.
				clearTemp(appID);
				// An empty .nomedia file in saved_images tells the Android media scanner to skip
				// the cached images. Errors are only logged, so the fetch continues either way.
				createNomediaFile();
				if (zip != null && zip.length() > 0) {
					SharedPreferences prefs = context.getSharedPreferences(appID, Context.MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = prefs.edit();
					// Every top-level asset is copied into the main folder first, so the zip named
					// here must be among the bundled assets or already exist there before
					// unpackZip reads it.
					copyAssets(context, appID);
					unpackZip(getMainPath(appID) + zip, appID);
					
					// The stamp comes from the text before the first dot, e.g. "140312.zip" parses
					// as 2014-03-12 00:00:00. If parsing fails, the current time is used. All
					// three group stamps get this value, so the fetchers below treat the bundled
					// graphics as current and only start a background update when the server stamp
					// is newer.
					String zipDateString = zip.split("\\.")[0];
					SimpleDateFormat zipFormater = new SimpleDateFormat("yyMMdd");
					Date zipDate;
					try {
						zipDate = zipFormater.parse(zipDateString);
					} catch (ParseException e) {
						e.printStackTrace();
						zipDate = new Date();
					}
					
					SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String dateString = dateFormater.format(zipDate);
					
					prefsEditor.putBoolean(FIRST_LOAD, false);
					prefsEditor.putString(LAST_ICONS_UPDATE, dateString);
					prefsEditor.putString(LAST_BUTTONS_UPDATE, dateString);
					prefsEditor.putString(LAST_MAIN_DATA_UPDATE, dateString);
					// Committed synchronously so the fetchers below read the new stamps.
					prefsEditor.commit();
				}
				// The && short-circuit fixes the order main, buttons, icons: if main fails,
				// buttons and icons are not requested at all. Each fetcher returns true even when
				// it only started a background update, so onComplete does not mean those updates
				// have finished.
				if (fetchMainGrphics(context, SERVER_URL, appID) && fetchButtonsGraphics(context, SERVER_URL, appID) && fetchIconsGraphics(context, SERVER_URL, appID)) {
					return new Object();
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete();
				}
			}
		}.execute("");
	}
	
	private static void createNomediaFile() {
		try {
			File nomedia = new File(vSDCard.getParent() + "/" + vSDCard.getName() + "/saved_images/.nomedia");
			if (!nomedia.exists()) {
				FileWriter f = new FileWriter(nomedia);
				f.write("");
				f.flush();
				f.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Fetch icons images from web server
	 * */
	protected static boolean fetchIconsGraphics(Context context, String SERVER_URL, String appID) {
		// Built by plain concatenation, so SERVER_URL must end with "/".
		String url = SERVER_URL + "theme/icons/" + appID;
		// A null result (request or parse failure in NetUtils) returns false, which makes
		// fetchGraphics report onFailed.
		JSONObject graphicsJson = NetUtils.fetchJSONObject(url);
		if (graphicsJson == null) {
			return false;
		}
		
		try {
			SharedPreferences prefs = context.getSharedPreferences(appID, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			
			// image_update is required: if it is missing, getString throws JSONException and the
			// method returns false.
			String imageUpdate = graphicsJson.getString("image_update");
			String lastImageUpdate = prefs.getString(LAST_ICONS_UPDATE, null);
			SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			boolean isNeedFetch = false;
			boolean isFirstFetch = false;
			
			// A full fetch happens when no stamp is stored or StartActivity.checkBaseVersion() is
			// true. Otherwise both stamps must parse as "yyyy-MM-dd HH:mm:ss" or a ParseException
			// returns false. E.g. stored "2014-03-12 00:00:00" against server "2014-05-01
			// 10:00:00" compares below zero and starts a background update; equal or older does
			// nothing.
			if (lastImageUpdate == null || StartActivity.checkBaseVersion()) {
				Log.i(TAG, "fetchIconsGraphics -> lastImageUpdate : NULL -> Start fetch");
				isFirstFetch = true;
			} else {
				Date lastUpdateImageDate = dateFormater.parse(lastImageUpdate);
				Date imageUpdateDate = dateFormater.parse(imageUpdate);
				if (lastUpdateImageDate.compareTo(imageUpdateDate) < 0) {
					Log.i(TAG, "fetchIconsGraphics -> lastUpdateImageDate.compareTo(imageUpdateDate) < 0 -> Start fetch");
					isNeedFetch = true;
				} else {
					Log.i(TAG, "fetchIconsGraphics -> Nothing to fetch");
				}
			}
			
			// Every key other than icon_text and image_update is treated as an icon URL and saved
			// as <key>.png in the icons folder. The stamp is put only when every download returned
			// non-null, so a partial failure repeats the full fetch on the next run, though the
			// method still returns true.
			if (isFirstFetch) { 
				String path = getIconsPath(appID);
				boolean isFailed = false;
				for (int i = 0; i < graphicsJson.names().length(); i++) {
					String key = graphicsJson.names().getString(i);
					if (key.compareTo("icon_text") != 0 && key.compareTo("image_update") != 0) {
						// |= keeps the loop going after a failure so every icon is still
						// attempted; the log line runs whether or not the download succeeded.
						isFailed |= NetUtils.fetchImage(graphicsJson.getString(key), path, key, "png") == null;
						Log.v(TAG, "fetchIconsGraphics -> Fetched : " + key + ".png");
					}
				}
				if (!isFailed)
					prefsEditor.putString(LAST_ICONS_UPDATE, imageUpdate);
			} else if (isNeedFetch) {
				// The new stamp is written by the background task after its copy succeeds, not
				// here.
				fetchIconsGraphicsInBackground(context, appID, graphicsJson, imageUpdate);
			}
			
			// icon_text is stored on every path. If it is missing, the JSONException skips the
			// commit, so any stamp put above is also discarded.
			prefsEditor.putString("icon_text", graphicsJson.getString("icon_text"));
			prefsEditor.commit();
			return true;
			
		} catch (JSONException e) {
			Log.e(TAG, "fetchIconsGraphics(" + url + ") -> failed : ");
			e.printStackTrace();
			return false;
		} catch (ParseException e) {
			Log.e(TAG, "fetchIconsGraphics(" + url + ") -> failed : ");
			e.printStackTrace();
			return false;
		}
	}
	
	/*
	 * Fetch buttons images and sections from web server
	 * */
	protected static boolean fetchButtonsGraphics(Context context, String SERVER_URL, String appID) {
		// One response supplies both the section definitions and the app-level settings stored
		// below.
		String url = SERVER_URL + "apps/settings/" + appID + "/7";
		JSONObject graphicsJson = NetUtils.fetchJSONObject(url);
		if (graphicsJson == null) {
			return false;
		}
		
		try {
			SharedPreferences prefs = context.getSharedPreferences(appID, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			
			String imageUpdate = graphicsJson.getString("image_update");
			String lastImageUpdate = prefs.getString(LAST_BUTTONS_UPDATE, null);
			SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			boolean isNeedFetch = false;
			boolean isFirstFetch = false;
			
			if (lastImageUpdate == null || StartActivity.checkBaseVersion()) {
				Log.i(TAG, "fetchButtonsGraphics -> lastImageUpdate : NULL -> Start fetch");
				isFirstFetch = true;
			} else {
				Date lastUpdateImageDate = dateFormater.parse(lastImageUpdate);
				Date imageUpdateDate = dateFormater.parse(imageUpdate);
				if (lastUpdateImageDate.compareTo(imageUpdateDate) < 0) {
					Log.i(TAG, "fetchButtonsGraphics -> lastUpdateImageDate.compareTo(imageUpdateDate) < 0 -> Start fetch");
					isNeedFetch = true;
				} else {
					Log.i(TAG, "fetchButtonsGraphics -> Nothing to fetch");
				}
			}
			
			// sections must be a JSON object. names() returns null for an empty object, hence the
			// null check in the loop condition, which yields an empty list.
			JSONObject sections = graphicsJson.getJSONObject("sections");
			ArrayList<SectionItem> sectionsList = new ArrayList<SectionItem>();
			for (int i = 0; sections.names() != null && i < sections.names().length(); i++) {
				String key = sections.names().getString(i);
				SectionItem section = new SectionItem(sections.getJSONObject(key), key);
				sectionsList.add(section);
			}
			// Sorted by SectionItem's own ordering, then published on the Application object on
			// every call, whatever the update state; the Application must therefore be a
			// SeoApplication or the cast throws.
			Collections.sort(sectionsList);
			((SeoApplication) context.getApplicationContext()).setSections(sectionsList);
			
			// Each button image is saved as <section key>.png in the buttons folder; the stamp
			// follows the same all-or-nothing rule as icons.
			if (isFirstFetch) {
				String path = getButtonsPath(appID);
				boolean isFailed = false;
				for (SectionItem section : sectionsList) {
					isFailed |= NetUtils.fetchImage(section.getImageUrl(), path, section.getKey(), "png") == null;
					Log.v(TAG, "fetchButtonsGraphics -> Fetched : " + section.getKey() + ".png");
				}
				if (!isFailed)
					prefsEditor.putString(LAST_BUTTONS_UPDATE, imageUpdate);
			} else if (isNeedFetch) {
				fetchButtonsGraphicsInBackground(context, appID, sectionsList, imageUpdate);
			}
			
			// The raw sections JSON text is also kept. Both login flags are true only for the
			// exact string "1"; "0", "true" or "yes" all store false. Any missing key throws
			// before the commit, which discards the pending stamp.
			prefsEditor.putString("SECTIONS", graphicsJson.getString("sections"));
			prefsEditor.putString("KEY_APP_NAME", graphicsJson.getString("name"));
			prefsEditor.putString("KEY_APP_EMAIL", graphicsJson.getString("email"));
			prefsEditor.putString("KEY_APP_LANG", graphicsJson.getString("language"));
			prefsEditor.putBoolean("KEY_FORCE_LOGIN", graphicsJson.getString("prompt_login_on_start").equals("1"));
			prefsEditor.putBoolean("KEY_LOGIN2COMMENT", graphicsJson.getString("login_to_comment").equals("1"));
			prefsEditor.commit();
			
			return true;
			
		} catch (JSONException e) {
			Log.e(TAG, "fetchButtonsGraphics(" + url + ") -> failed : ");
			e.printStackTrace();
			return false;
		} catch (ParseException e) {
			Log.e(TAG, "fetchButtonsGraphics(" + url + ") -> failed : ");
			e.printStackTrace();
			return false;
		}
	}
	
	/*
	 * Fetch main images from web server
	 * */
	protected static boolean fetchMainGrphics(Context context, String SERVER_URL, String appID) {
		String url = SERVER_URL + "theme/details/" + appID;
		JSONObject mainGraphicsJson = NetUtils.fetchJSONObject(url);
		if (mainGraphicsJson == null) {
			return false;
		}
		
		try {
			SharedPreferences prefs = context.getSharedPreferences(appID, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			
			String imageUpdate = mainGraphicsJson.getString("image_update");
			String lastImageUpdate = prefs.getString(LAST_MAIN_DATA_UPDATE, null);
			SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			boolean isNeedFetch = false;
			boolean isFirstFetch = false;
			
			if (lastImageUpdate == null || StartActivity.checkBaseVersion()) {
				Log.i(TAG, "fetchMainGrphics -> lastImageUpdate : NULL -> Start fetch");
				isFirstFetch = true;
			} else {
				Date lastUpdateImageDate = dateFormater.parse(lastImageUpdate);
				Date imageUpdateDate = dateFormater.parse(imageUpdate);
				if (lastUpdateImageDate.compareTo(imageUpdateDate) < 0) {
					Log.i(TAG, "fetchMainGrphics -> lastUpdateImageDate.compareTo(imageUpdateDate) < 0 -> Start fetch");
					isNeedFetch = true;
				} else {
					Log.i(TAG, "fetchMainGrphics -> Nothing to fetch");
				}
			}
			
			// Four fixed images are saved under their JSON key as .png in the main folder, and the
			// stamp is put only if all four downloads returned non-null.
			if (isFirstFetch) {
				String path = getMainPath(appID);
				boolean isFailed = NetUtils.fetchImage(mainGraphicsJson.getString("general_wallpaper"), path, "general_wallpaper", "png") == null;
				Log.v(TAG, "fetchMainGrphics -> Fetched : general_wallpaper.png");
				
				isFailed |= NetUtils.fetchImage(mainGraphicsJson.getString("app_icon"), path, "app_icon", "png") == null;
				Log.v(TAG, "fetchMainGrphics -> Fetched : app_icon.png");
				
				isFailed |= NetUtils.fetchImage(mainGraphicsJson.getString("landing_image"), path, "landing_image", "png") == null;
				Log.v(TAG, "fetchMainGrphics -> Fetched : landing_image.png");
				
				isFailed |= NetUtils.fetchImage(mainGraphicsJson.getString("buttons_background"), path, "buttons_background", "png") == null;
				Log.v(TAG, "fetchMainGrphics -> Fetched : buttons_background.png");
				
				if (!isFailed)
					prefsEditor.putString(LAST_MAIN_DATA_UPDATE, imageUpdate);
			} else if (isNeedFetch) {
				fetchMainGrphicsInBackground(context, appID, mainGraphicsJson, imageUpdate);
			}
			
			// Colours and text settings are stored on every run. A missing key throws before
			// commit, so a stamp put just above is lost and the next run downloads the images
			// again.
			prefsEditor.putString("sub_button_color", mainGraphicsJson.getString("sub_button_color"));
			prefsEditor.putString("main_color", mainGraphicsJson.getString("main_color"));
			prefsEditor.putString("content_box_color", mainGraphicsJson.getString("content_box_color"));
			prefsEditor.putString("sub_text", mainGraphicsJson.getString("sub_text"));
			prefsEditor.putString("main_text_and_button", mainGraphicsJson.getString("main_text_and_button"));
			prefsEditor.putString("content_box_text", mainGraphicsJson.getString("content_box_text"));
			prefsEditor.putString("content_box_sub_text", mainGraphicsJson.getString("content_box_sub_text"));
			prefsEditor.commit();
			
		} catch (JSONException e) {
			Log.e(TAG, "fetchMainGrphics(" + url + ") -> failed : ");
			e.printStackTrace();
			return false;
		} catch (ParseException e) {
			Log.e(TAG, "fetchMainGrphics(" + url + ") -> failed : ");
			e.printStackTrace();
			return false;
		}
		
		// Reached only after the commit above succeeded without a JSON or date error.
		return true;
	}
	
	/*
	 * Fetch icons images from web server in background.
	 * */
	private static void fetchIconsGraphicsInBackground(final Context context, final String appID, final JSONObject graphicsJson, final String imageUpdate) {
		// Downloads every icon into temp/icons/ first and copies them into the live icons folder
		// only if all downloads succeeded, so a failed download leaves the current icons
		// untouched.
		new AsyncTask<String, Void, Object>() {

			@Override
			protected Object doInBackground(String... arg0) {
				String path = getMainPath(appID) + "temp/icons/";
				boolean isFailed = false;
				try {
					for (int i = 0; i < graphicsJson.names().length(); i++) {
						String key = graphicsJson.names().getString(i);
						if (key.compareTo("icon_text") != 0 && key.compareTo("image_update") != 0) {
							isFailed |= NetUtils.fetchImage(graphicsJson.getString(key), path, key, "png") == null;
							Log.v(TAG, "fetchIconsGraphics -> Fetched : " + key + ".png");
							
						}
					}
					// Any failed download returns null: nothing is copied and the stamp stays old,
					// so the next fetchGraphics run tries again.
					if (isFailed) {
						Log.v(TAG, "fetchIconsGraphics -> Failed");
						return null;
					} else {
						for (int i = 0; i < graphicsJson.names().length(); i++) {
							String key = graphicsJson.names().getString(i);
							if (key.compareTo("icon_text") != 0 && key.compareTo("image_update") != 0) {
								// Copies rather than moves; the temp files stay until the next
								// clearTemp in fetchGraphics.
								copyFile(path, key + ".png", getIconsPath(appID));
								Log.v(TAG, "fetchIconsGraphicsInBackground -> Move : " + key + ".png");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				return new Object();
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// Runs on the UI thread. The stamp is stored only after the files are in place,
				// then an update action is broadcast with KEY_UPDATE_TYPE naming the group. Only
				// receivers holding UPDATE_PERMISSION get it.
				if (result != null) {
					SharedPreferences prefs = context.getSharedPreferences(appID, Context.MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = prefs.edit();
					prefsEditor.putString(LAST_ICONS_UPDATE, imageUpdate);
					prefsEditor.commit();
					Intent i = new Intent("com.dallenix.action.UPDATE_GRAPHICS").putExtra("KEY_UPDATE_TYPE", "UPDATE_TYPE_ICONS");
					context.sendBroadcast(i, UPDATE_PERMISSION);
				}
			}
		}.execute("");
	}
	
	/*
	 * Fetch buttons images from web server in background.
	 * */
	private static void fetchButtonsGraphicsInBackground(final Context context, final String appID, final ArrayList<SectionItem> sectionsList, final String imageUpdate) {
		// Unlike the icons task, this stops at the first failed download instead of trying every
		// section.
		new AsyncTask<String, Void, Object>() {

			@Override
			protected Object doInBackground(String... arg0) {
				String path = getMainPath(appID) + "temp/buttons/";
				boolean isFailed = false;
				for (SectionItem section : sectionsList) {
					// Downloads into temp/buttons/ under the section key, the same name later
					// copied into the live buttons folder.
					String bitmap = NetUtils.fetchImage(section.getImageUrl(), path, section.getKey(), "png");
					if (bitmap != null) {
						Log.v(TAG, "fetchButtonsGraphicsInBackground -> Fetched : " + section.getKey() + ".png");
					} else {
						isFailed = true;
						break;
					}
				}
				if (!isFailed) {
					for (SectionItem section : sectionsList) {
						copyFile(path, section.getKey() + ".png", getButtonsPath(appID));
						Log.v(TAG, "fetchButtonsGraphicsInBackground -> move : " + section.getKey() + ".png");
					}
				} else {
					return null;
				}
				return new Object();
			}
			
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					SharedPreferences prefs = context.getSharedPreferences(appID, Context.MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = prefs.edit();
					prefsEditor.putString(LAST_BUTTONS_UPDATE, imageUpdate);
					prefsEditor.commit();
					Intent i = new Intent("com.dallenix.action.UPDATE_GRAPHICS").putExtra("KEY_UPDATE_TYPE", "UPDATE_TYPE_BUTTONS");
					context.sendBroadcast(i, UPDATE_PERMISSION);
				}
			}
		}.execute("");
	}
	
	/*
	 * Fetch main images from web server in background.
	 * */
	private static void fetchMainGrphicsInBackground(final Context context, final String appID, final JSONObject mainGraphicsJson, final String imageUpdate) {
		new AsyncTask<String, Void, Object>() {

			@Override
			protected Object doInBackground(String... arg0) {
				// All four main images go straight into temp/, not a subfolder, and every one is
				// attempted even after a failure.
				String path = getMainPath(appID) + "temp/";
				boolean isFailed = false;
				try {
					String bitmap = NetUtils.fetchImage(mainGraphicsJson.getString("general_wallpaper"), path, "general_wallpaper", "png");
					Log.v(TAG, "fetchMainGrphicsInBackground -> Fetched : general_wallpaper.png");
					if (bitmap == null) {
						isFailed = true;
					}
					bitmap = NetUtils.fetchImage(mainGraphicsJson.getString("app_icon"), path, "app_icon", "png");
					Log.v(TAG, "fetchMainGrphicsInBackground -> Fetched : app_icon.png");
					if (bitmap == null) {
						isFailed = true;
					}
					bitmap = NetUtils.fetchImage(mainGraphicsJson.getString("landing_image"), path, "landing_image", "png");
					Log.v(TAG, "fetchMainGrphicsInBackground -> Fetched : landing_image.png");
					if (bitmap == null) {
						isFailed = true;
					}
					bitmap = NetUtils.fetchImage(mainGraphicsJson.getString("buttons_background"), path, "buttons_background", "png");
					Log.v(TAG, "fetchMainGrphicsInBackground -> Fetched : buttons_background.png");
					if (bitmap == null) {
						isFailed = true;
					}
					
					if (isFailed) {
						return null;
					} else {
						// Overwrites the live files in the main folder with the same names the
						// first-time fetch uses, so readers see the new images after the
						// broadcast.
						copyFile(path, "general_wallpaper.png", getMainPath(appID));
						Log.v(TAG, "fetchMainGrphicsInBackground -> Move : general_wallpaper.png");
						copyFile(path, "app_icon.png", getMainPath(appID));
						Log.v(TAG, "fetchMainGrphicsInBackground -> Move : app_icon.png");
						copyFile(path, "landing_image.png", getMainPath(appID));
						Log.v(TAG, "fetchMainGrphicsInBackground -> Move : landing_image.png");
						copyFile(path, "buttons_background.png", getMainPath(appID));
						Log.v(TAG, "fetchMainGrphicsInBackground -> Move : buttons_background.png");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				
				return new Object(); 
			}
			
			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					SharedPreferences prefs = context.getSharedPreferences(appID, Context.MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = prefs.edit();
					prefsEditor.putString(LAST_MAIN_DATA_UPDATE, imageUpdate);
					prefsEditor.commit();
					Intent i = new Intent("com.dallenix.action.UPDATE_GRAPHICS").putExtra("KEY_UPDATE_TYPE", "UPDATE_TYPE_MAIN");
					context.sendBroadcast(i, UPDATE_PERMISSION);
				}
			}
		}.execute("");
	}
	
	/**
	 * Removes the temp folder and its contents. If the path is a plain file it is deleted; if
	 * nothing exists, delete() just returns false.
	 */
	private static void clearTemp(String appID) {
		String path = getMainPath(appID) + "temp/";
		File dir = new File(path);
		if (dir.isDirectory()) {
			deleteDirRecusive(dir);
		} else {
			dir.delete();
		}
	}
	
	/**
	 * Depth-first: a directory's children are removed before the directory itself, because
	 * File.delete() fails on a non-empty directory.
	 */
	private static void deleteDirRecusive(File dir) {
        String[] childrens = dir.list();
        for (int i=0; i < childrens.length; i++) {
            File children = new File(dir, childrens[i]);
            if(children.isDirectory()){
                deleteDirRecusive(children);
            }
            children.delete();
        }
        dir.delete();
	}
	
	/**
	 * Streams each zip entry to the path chosen by fullFilePath, creating the folder from filePath
	 * first. The archive file is deleted only after every entry was read; an IOException returns
	 * false and leaves it in place.
	 */
	private static boolean unpackZip(String zipFile, String appID)
	{
	     InputStream is;
	     ZipInputStream zis;
	     try 
	     {
	         String filename;
	         is = new FileInputStream(zipFile);
	         zis = new ZipInputStream(new BufferedInputStream(is));
	         ZipEntry ze;
	         // One 1 KB buffer is reused for every entry.
	         byte[] buffer = new byte[1024];
	         while ((ze = zis.getNextEntry()) != null) 
	         {
	             filename = ze.getName();
	             
	             String outputPath = fullFilePath(appID, filename);
	             // Directory entries are skipped because folders come from filePath. Entries whose
	             // resolved path falls outside the app's main folder, e.g. "../x.png", are logged
	             // and skipped.
	             if (ze.isDirectory() || !isInsideDir(getMainPath(appID), outputPath)) {
	                 Log.e(TAG, "Skip zip entry: " + filename);
	                 zis.closeEntry();
	                 continue;
	             }
	             
	             File file = new File(filePath(appID, filename));
            	 // mkdirs creates the target folder and any missing parents, and does nothing if
            	 // it already exists.
            	 file.mkdirs();
	             FileOutputStream fout = new FileOutputStream(outputPath);
	             
	             int count;
	             // read returns -1 at the end of the current entry, not of the whole archive.
	             while ((count = zis.read(buffer)) != -1) 
	             {
	                 fout.write(buffer, 0, count);             
	             }

	             fout.close();               
	             zis.closeEntry();
	             Log.v(TAG, "Unzip: " + filename);
	         }
	         zis.close();
	         new File(zipFile).delete();
	     } 
	     catch(IOException e)
	     {
	         e.printStackTrace();
	         return false;
	     }
	     
	return true;
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
	 * stops a sibling with a shared prefix, such as ".../420/" against base ".../42/", from
	 * passing.
	 */
	private static boolean isInsideDir(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath() + File.separator;
		return new File(path).getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Picks only the folder for an entry. The four fixed names and names with no dot or an "mp3"
	 * part after the first dot go to main; otherwise the text before the first "-" chooses buttons
	 * or icons, e.g. "icon-home.jpg" goes to the icons folder.
	 */
	private static String filePath(String appID, String filename) {
		String path;
		if (filename.compareTo("landing_image.png") == 0 || filename.compareTo("general_wallpaper.png") == 0
			|| filename.compareTo("buttons_background.png") == 0 || filename.compareTo("application_icon.png") == 0) {
			
			path = getMainPath(appID);
		} else {
			String[] componets1 = filename.split("\\.");
			if (componets1.length < 2 || componets1[1].compareTo("mp3") == 0) {
				path = getMainPath(appID);
			} else {
				String[] componets2 = componets1[0].split("\\-");
				String type = componets2[0];
				if (type.compareTo("button") == 0) {
					path = getButtonsPath(appID);
				} else if (type.compareTo("icon") == 0) {
					path = getIconsPath(appID);
				} else {
					path = getMainPath(appID);
				}
			}
		}
		
		return path;
	}
	
	/*
	 * Entries named "button-<name>.<ext>" or "icon-<name>.<ext>" are stored as <name>.png
	 * in the buttons or icons folder, everything else goes to the main folder.
	 * */
	private static String fullFilePath(String appID, String filename) {
		String path;
		if (filename.compareTo("landing_image.png") == 0 || filename.compareTo("general_wallpaper.png") == 0
			|| filename.compareTo("buttons_background.png") == 0 || filename.compareTo("application_icon.png") == 0) {
			
			path = getMainPath(appID) + filename;
		} else {
			// Only the part before the first dot is examined; e.g. "intro.mp3" stays as
			// main/intro.mp3.
			String[] componets1 = filename.split("\\.");
			if (componets1.length < 2 || componets1[1].compareTo("mp3") == 0) {
				path = getMainPath(appID) + filename;
			} else {
				String[] componets2 = componets1[0].split("\\-");
				// For "button-news.jpg" the parts are ["button", "news"], giving buttons/news.png.
				// For "bg.jpg" the type is empty and the file stays as main/bg.jpg.
				String name = componets2[componets2.length - 1];
				String type = componets2.length > 1 ? componets2[0] : "";
				if (type.compareTo("button") == 0) {
					path = getButtonsPath(appID) + name + ".png";
				} else if (type.compareTo("icon") == 0) {
					path = getIconsPath(appID) + name + ".png";
				} else {
					path = getMainPath(appID) + filename;
				}
			}
		}
		
		return path;
	}
	
	/**
	 * Copies every top-level asset name into the main folder under the same name. A name that
	 * can't be opened or written is logged and skipped, and the loop goes on.
	 */
	private static void copyAssets(Context context, String appID) {
		AssetManager assetManager = context.getAssets();
	    String[] files = null;
	    try {
	        files = assetManager.list("");
	    } catch (IOException e) {
	        Log.e("tag", "Failed to get asset file list.", e);
	    }
	    for(String filename : files) {
	        InputStream in;
			try {
				in = assetManager.open(filename);
				// Creates the main folder before the first write, since FileOutputStream does not
				// create parent folders.
				File dir = new File(getMainPath(appID));
				if (!dir.exists())
					dir.mkdirs();  
		        OutputStream out = new FileOutputStream(getMainPath(appID) + filename);
		        copyFile(in, out);
		        in.close();
		        out.flush();
		        out.close();
			} catch (IOException e) {
				Log.e(TAG, "Failed to copy asset file: " + filename);
			}
	    }
	}
	
	/**
     * Copy file inputFile from inputPath to outputPath
     */
    private static void copyFile(String inputPath, String inputFile, String outputPath) {
                // Copies inputPath+inputFile to outputPath+inputFile, creating outputPath if
                // needed. The source file is kept. Every error is only logged, so callers can't
                // tell whether the copy happened.
                InputStream in = null;
                OutputStream out = null;
                 
                try {
                 
                    //create output directory if it doesn't exist
                    File dir = new File (outputPath); 
                    if (!dir.exists())
                    {
                        dir.mkdirs();
                    }               
                 
                     
                    in = new FileInputStream(inputPath + inputFile);        
                    out = new FileOutputStream(outputPath + inputFile);
                     
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                     
                } catch (FileNotFoundException fnfe1) {
                	Log.e(TAG, fnfe1.getMessage());
                } catch(IOException e) {
                	Log.e(TAG, "Failed to move file: " + inputFile);
                } catch(Exception e) {
                	Log.e(TAG, e.getMessage());
                }
                 
    }
     
    /**
     * Copy data from in-stream to out-stream
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 4 KB chunks until end of stream; it does not close either stream, so callers
        // close both.
        byte[] buffer = new byte[4096];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }
    
    /**
     * Reports the overall result of fetchGraphics on the UI thread; exactly one method is called
     * per fetchGraphics call.
     */
    public interface GrathicFetcherCallback {
    	public void onComplete();
    	public void onFailed();
    }
    
    /**
     * onComplete receives the same list that was passed in, with local file paths filled in or
     * null where the URL was empty; the fetchers here only call onComplete.
     */
    public interface PhotoFetcherCallback {
    	public void onComplete(ArrayList<?> images);
    	public void onFailed();
    }
	
}
