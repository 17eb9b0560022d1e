/*
 * Loads the song list of an app's music section from the server and starts downloading the audio
 * files. fetchMusic works on a background thread: it lists the albums, takes only the first
 * album's songs, downloads the first song before returning, and passes the rest to
 * fetchSongsInBackground, a second task that runs on its own. The callback therefore receives the
 * list while later songs may still be downloading. Both fetch helpers turn server JSON into item
 * objects and return null on a missing or malformed reply.
 */
package com.dallenix.data;

import android.os.AsyncTask;
import android.util.Log;

import com.dallenix.data.items.AlbumItem;
import com.dallenix.data.items.SongItem;

import java.util.ArrayList;

import my.utils.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicFetcher {
	private static final String TAG = "MusicFetcher";

	public static interface MusicFetcherCallback {
		public void onComplete(ArrayList<SongItem> result);

		public void onFailed();
	}

	private static String MUSIC_ALBUMS_URL = "music/listalbums/";
	private static String MUSIC_ALBUM_SONGS_URL = "music/listall/";

	public static void fetchMusic(final String appID, final String url, final MusicFetcherCallback callback) {
		new AsyncTask<String, Void, ArrayList<SongItem>>() {

			@Override
			protected ArrayList<SongItem> doInBackground(String... params) {

				Log.d(TAG, "fetchMusic -> Start FetchAlbums");
				ArrayList<AlbumItem> albumsList = fetchAlbums(url, appID);
				// null means the album request failed and leads to onFailed; an empty album list
				// is not a failure and completes with an empty song list.
				if (albumsList == null) {
					Log.e(TAG, "fetchMusic -> Albums == NULL");
					return null;
				} else if (albumsList.size() == 0) {
					Log.d(TAG, "fetchMusic -> Albums == 0");
					return new ArrayList<SongItem>();
				} else {
					Log.d(TAG, "fetchMusic -> Start FetchSongs");
					// fetch the songs of the first album
					ArrayList<SongItem> songList = fetchAlbumsSongsUrls(url, appID, albumsList.get(0).getId());
					if (songList == null)
						return null;

					// download first song, the rest in background
					if (songList.size() > 0)
						NetUtils.fetchNonExistsFile(songList.get(0).getUrl(), GrathicFetcher.getMainPath(appID));
					// A second task is started only when there is more than one song, since the
					// first song was already fetched above.
					if (songList.size() > 1)
						fetchSongsInBackground(appID, songList);
					return songList;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<SongItem> result) {
				if (result == null) {
					Log.e(TAG, "fetchMusic -> Result == NULL");
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
			}

		}.execute("");
	}

	/**
	 * Starts at index 1 because fetchMusic has already fetched index 0; each URL is passed to
	 * NetUtils.fetchNonExistsFile with the same target path.
	 */
	public static void fetchSongsInBackground(final String appID, final ArrayList<SongItem> songs) {
		new AsyncTask<String, Void, ArrayList<SongItem>>() {

			@Override
			protected ArrayList<SongItem> doInBackground(String... params) {

				// download all songs after the first
				for (int i = 1; i < songs.size(); i++) {
					NetUtils.fetchNonExistsFile(songs.get(i).getUrl(), GrathicFetcher.getMainPath(appID));
				}

				return songs;
			}

		}.execute("");
	}

	/**
	 * Builds SERVER_URL + "music/listalbums/" + appID. Each array element becomes an AlbumItem
	 * tagged "audio", and a single malformed element discards the whole list by returning null.
	 */
	public static ArrayList<AlbumItem> fetchAlbums(String SERVER_URL, String appID) {
		String url = SERVER_URL + MUSIC_ALBUMS_URL + appID;
		try {
			ArrayList<AlbumItem> list = new ArrayList<AlbumItem>();
			JSONArray jsonArray = NetUtils.fetchJSONArray(url);
			if (jsonArray == null)
				return null;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				AlbumItem album = new AlbumItem(jsonObject, "audio");
				list.add(album);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * fetchMusic passes the appID in the userID slot, giving SERVER_URL +
	 * "music/listall/{appID}/{albumID}"; parsing follows fetchAlbums, with SongItem objects
	 * instead.
	 */
	public static ArrayList<SongItem> fetchAlbumsSongsUrls(String SERVER_URL, String userID, String albumID) {
		String url = SERVER_URL + MUSIC_ALBUM_SONGS_URL + userID + "/" + albumID;
		try {
			ArrayList<SongItem> list = new ArrayList<SongItem>();
			JSONArray jsonArray = NetUtils.fetchJSONArray(url);
			if (jsonArray == null)
				return null;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				SongItem song = new SongItem(jsonObject);
				list.add(song);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
