/*
 * Fetches app content from a backend over HTTP and hands it to callers as typed lists. Each public
 * static method builds a request URL from its arguments and starts a fresh AsyncTask. Its
 * doInBackground fetches the reply through NetUtils and parses it with the item classes, and its
 * onPostExecute reports on the UI thread. A null result from the background step means failure and
 * goes to onFailed, while any non-null result goes to onComplete, even an empty list. The methods
 * share no state, so calls run independently and their results arrive in whatever order the
 * requests finish. Server paths are appended directly to SERVER_URL with no separator, so
 * SERVER_URL must end with a slash.
 */
package com.dallenix.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.dallenix.data.items.AlbumItem;
import com.dallenix.data.items.BlogImageItem;
import com.dallenix.data.items.BlogItem;
import com.dallenix.data.items.CommentItem;
import com.dallenix.data.items.CopyrightItem;
import com.dallenix.data.items.LinkItem;
import com.dallenix.data.items.NewsDetailsItem;
import com.dallenix.data.items.NewsItem;
import com.dallenix.data.items.PhotoItem;
import com.dallenix.data.items.ShowDetailsItem;
import com.dallenix.data.items.ShowItem;
import com.dallenix.data.items.StoreItem;
import com.dallenix.data.items.UserItem;
import com.dallenix.data.items.UserProfileItem;
import com.dallenix.data.items.VideoItem;

import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import my.utils.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A set of static fetchers. Besides TAG it holds no fields, so nothing carries over from one
 * request to the next.
 */
public class DataFetcher {
	/**
	 * Log tag used by fetchImage when it logs the encoded image URL.
	 */
	private static final String TAG = "DataFetcher";

	/**
	 * Receives the outcome of one fetch on the UI thread. Every fetcher here delivers a list, even
	 * when the endpoint returns a single object, so single-object results arrive as a list of size
	 * one.
	 */
	public static interface DataFetcherCallback<T> {
		/**
		 * Receives a non-null list, which may be empty. Two examples: a listing endpoint returns
		 * an empty array, or fetchAppServer gets the reply "0".
		 */
		public abstract void onComplete(ArrayList<T> result);

		/**
		 * Called when the background step produced null. That covers no answer, an exception while
		 * fetching, or a parse error that discarded the whole list.
		 */
		public abstract void onFailed();
	}
	/**
	 * Network names as plain strings. They can be passed as the socialNetwork path segment that
	 * fetchSocialPremissions appends to its URL.
	 */
	public interface SocialNetwork{
		String FACEBOOK = "facebook";
		String TWITTER = "twitter";
		String WEIBO = "weibo";
	}	
	/**
	 * Requests a plain-text answer for appName. A null reply or an exception goes to onFailed. The
	 * reply "0" yields an empty list rather than a failure, and any other reply is delivered as
	 * the single entry, so "abc" gives ["abc"].
	 */
	public static void fetchAppServer(final String appName, final DataFetcherCallback<String> callback) {
		(new AsyncTask<String, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(String... params) {
				// appName is appended as-is, with no encoding, so characters such as spaces or
				// slashes reach the path unchanged.
				String url = "https://apps.example/reader/apps/getAppServer/"+appName;
				String response = null;
				try {
					response = NetUtils.fetchString(url);
				} catch (Exception e) {
					response = null;
				}
				ArrayList<String> result;
				if (response == null) {
					result = null;
				} else {
					result = new ArrayList<String>();
					// Only the exact string "0" is filtered out. An empty reply string is not "0",
					// so it is still added as an entry.
					if (!"0".equals(response))
						result.add(response);
				}
				return result;
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	
	/**
	 * This one reports onFailed only when the request gets no answer. A JSON error delivers a list
	 * with fewer than two entries. If "lat" parses and "lng"
	 * fails, the list holds only the latitude, so callers must check for size 2 before reading
	 * [lat, lng].
	 */
	public static void fetchGeoCoordinatesByAddress(final String address, final DataFetcherCallback<Double> callback) {
		(new AsyncTask<String, Void, ArrayList<Double>>() {
			@Override
			protected ArrayList<Double> doInBackground(String... params) {
				// The address is encoded before it goes into the query, so "1 Main St" becomes
				// "1%20Main%20St" and reserved characters cannot break the parameter list.
				String url = "https://maps.googleapis.com/maps/api/geocode/json?sensor=false&address="+Uri.encode(address);
				JSONObject response = NetUtils.fetchJSONObject(url);
				if (response == null)
					return null;
			
				ArrayList<Double> coordinates = new ArrayList<Double>();
				try {
					
					// Only the first result is used. An empty "results" array makes get(0) throw
					// JSONException, so the list comes back empty rather than null.
					String json = response.getJSONArray("results").get(0).toString();
					
					// Re-parsing the element's string yields a standalone object from which
					// geometry.location is read. A missing key throws, and the list stays empty.
					JSONObject location = new JSONObject(json)
												.getJSONObject("geometry")
												.getJSONObject("location");
									
					coordinates.add(location.getDouble("lat"));
					coordinates.add(location.getDouble("lng"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return coordinates;
			}

			@Override
			protected void onPostExecute(ArrayList<Double> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	/**
	 * Reads the granted scope for one app, user and network. The "scope" string from the server is
	 * split on commas into separate entries. A failed request or a missing "scope" key goes to
	 * onFailed.
	 */
	public static void fetchSocialPremissions(final String SERVER_URL, final String appID, final String userID, final String socialNetwork, final DataFetcherCallback<String> callback) {
		(new AsyncTask<String, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(String... params) {
				// The segments are joined without encoding. socialNetwork is placed last, after
				// appID and userID.
				String url = SERVER_URL + "social/permissions/"  + appID +"/" +userID +"/" +socialNetwork ;
				JSONObject jsonObject = null;
				try {
					jsonObject = NetUtils.fetchJSONObject(url);
				} catch (Exception e) {
					jsonObject = null;
				}
				ArrayList<String> premissions;
				if (jsonObject == null) {
					premissions = null;
				} else {
					premissions = new ArrayList<String>();
					try {
					 // split drops trailing empty strings, so "email,likes," gives [email, likes].
					 // Whitespace is not trimmed, so "a, b" gives "a" and " b". An empty scope
					 // gives one empty entry, not an empty list.
					 String premissionsStrings[] =jsonObject.getString("scope").split("\\,");
					 premissions.addAll(Arrays.asList(premissionsStrings));

					} catch (JSONException e) {
						e.printStackTrace();
						premissions = null;
					}
				
				}
				return premissions;
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}

	/**
	 * Calls the sign-out endpoint for the fixed facebook segment. The raw reply text is passed to
	 * a DataUploader callback rather than a DataFetcherCallback.
	 */
	public static void SignoutFacebook(final String SERVER_URL, final String appID,final String userID,final DataUploader.DataUploaderCallback callback) {


		(new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String url = SERVER_URL + "social/signout/"  + appID +"/" +userID +"/facebook/" ;
				String result = "" ;
				try {
					result = NetUtils.fetchString(url);
				} catch (Exception e) {
					// An exception is turned into an empty string, not null. A failed request
					// therefore reaches onComplete with "". The null check below fires only when
					// fetchString itself returns null.
					result  ="";
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	
	/**
	 * Fetches the IDs of the items a user has unlocked, as a flat list of strings read element by
	 * element from a JSON array.
	 */
	public static void fetchUnlockedItems(final String SERVER_URL, final String appID,final String userID, final DataFetcherCallback<String> callback) {
		(new AsyncTask<String, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(String... params) {
				String url = SERVER_URL + "qr/getUnlocked/"+ appID +"/" +userID;
				JSONArray jsonArray = null;
				try {
					jsonArray = NetUtils.fetchJSONArray(url);
				} catch (Exception e) {
					jsonArray = null;
				}
				ArrayList<String> unlockedItems;
				if (jsonArray == null) {
					unlockedItems = null;
				} else {
					unlockedItems = new ArrayList<String>();
					try {
						// If any element fails to read, the partly filled list is dropped and
						// onFailed is called. The caller gets either every ID or none.
						for (int i = 0; i < jsonArray.length(); i++) {
							unlockedItems.add(jsonArray.getString(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						unlockedItems = null;
					}
				}
				return unlockedItems;
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	
	
	/**
	 * Fetches one blog post. userID is optional: with null the URL ends at the post ID, otherwise
	 * it is appended as a last segment. For example, post "7" with user "u1" gives
	 * blog/details/<appID>/7/u1.
	 */
	public static void fetchBlogDetails(final String SERVER_URL, final String appID, final String postID, final String userID,  final DataFetcherCallback<BlogItem> callback) {
		(new AsyncTask<String, Void, ArrayList<BlogItem>>() {
			@Override
			protected ArrayList<BlogItem> doInBackground(String... params) {
				String url = SERVER_URL + "blog/details/"+ appID +"/" + postID + (userID != null ? "/"+userID : "");
				JSONObject jsonObject = null;
				try {
					jsonObject = NetUtils.fetchJSONObject(url);
				} catch (Exception e) {
					jsonObject = null;
				}
				ArrayList<BlogItem> blogItems;
				if (jsonObject == null) {
					blogItems = null;
				} else {
					blogItems = new ArrayList<BlogItem>();
					try {
							// BlogItem's constructor can throw JSONException or ParseException.
							// Either one turns the result into null and the call into onFailed.
							blogItems.add(new BlogItem(jsonObject));
					} catch (JSONException e) {
						e.printStackTrace();
						blogItems = null;
					} catch (ParseException e) {
						e.printStackTrace();
						blogItems = null;
					}
				}
				return blogItems;
			}

			@Override
			protected void onPostExecute(ArrayList<BlogItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	/**
	 * Fetches one page of blog posts. page is sent unchanged as the last path segment.
	 */
	public static void fetchBlog(final String SERVER_URL, final String appID,final int page, final DataFetcherCallback<BlogItem> callback) {
		(new AsyncTask<String, Void, ArrayList<BlogItem>>() {
			@Override
			protected ArrayList<BlogItem> doInBackground(String... params) {
				String url = SERVER_URL + "blog/listall/"+appID+"/"+page;
				JSONArray jsonArray = null;
				try {
					jsonArray = NetUtils.fetchJSONArray(url);
				} catch (Exception e) {
					jsonArray = null;
				}
				ArrayList<BlogItem> blogItems;
				if (jsonArray == null) {
					blogItems = null;
				} else {
					blogItems = new ArrayList<BlogItem>();
					// One bad entry fails the whole page. The partly filled list is discarded, so
					// callers never receive a truncated page.
					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject showJsonObject = jsonArray.getJSONObject(i);
							blogItems.add(new BlogItem(showJsonObject));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						blogItems = null;
					} catch (ParseException e) {
						e.printStackTrace();
						blogItems = null;
					}
				}
				return blogItems;
			}

			@Override
			protected void onPostExecute(ArrayList<BlogItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	
	/**
	 * Pages through link entries the same way fetchBlog does. Building a LinkItem can only raise
	 * JSONException, so that is the only parse error handled.
	 */
	public static void fetchLinks(final String SERVER_URL, final String appID,final int page, final DataFetcherCallback<LinkItem> callback) {
		(new AsyncTask<String, Void, ArrayList<LinkItem>>() {
			@Override
			protected ArrayList<LinkItem> doInBackground(String... params) {
				String url = SERVER_URL + "links/listall/"+appID+"/"+page;
				JSONArray jsonArray = null;
				try {
					jsonArray = NetUtils.fetchJSONArray(url);
				} catch (Exception e) {
					jsonArray = null;
				}
				ArrayList<LinkItem> linkItems;
				if (jsonArray == null) {
					linkItems = null;
				} else {
					linkItems = new ArrayList<LinkItem>();
					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject showJsonObject = jsonArray.getJSONObject(i);
							linkItems.add(new LinkItem(showJsonObject));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						linkItems = null;
					}
				}
				return linkItems;
			}

			@Override
			protected void onPostExecute(ArrayList<LinkItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}

	public static void fetchCopyright(final String SERVER_URL, final String appID,final DataFetcherCallback<CopyrightItem> callback) {
		(new AsyncTask<String, Void, ArrayList<CopyrightItem>>() {
			@Override
			protected ArrayList<CopyrightItem> doInBackground(String... params) {
				String url = SERVER_URL + "copyright/details/"+appID;
				JSONObject jsonObject = null;
				try {
					jsonObject = NetUtils.fetchJSONObject(url);
				} catch (Exception e) {
					jsonObject = null;
				}
				ArrayList<CopyrightItem> copyrights;
				if (jsonObject == null) {
					copyrights = null;
				} else {
					copyrights = new ArrayList<CopyrightItem>();
					try {
							copyrights.add(new CopyrightItem(jsonObject));
					} catch (JSONException e) {
						e.printStackTrace();
						copyrights = null;
					}
				}
				return copyrights;
			}

			@Override
			protected void onPostExecute(ArrayList<CopyrightItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
		
	/**
	 * Fetches the server profile for userID, then tries to attach an avatar read through the Graph
	 * endpoint, using the uid that SessionStore returns for context. Only the server profile
	 * decides success or failure. appID is not part of the request URL.
	 */
	public static void fetchProfile(final Context context, final String SERVER_URL, final String appID, final String userID, final DataFetcherCallback<UserProfileItem> callback) {
		(new AsyncTask<String, Void, ArrayList<UserProfileItem>>() {
			@Override
			protected ArrayList<UserProfileItem> doInBackground(String... params) {
				String url = SERVER_URL + "users/profile/"+userID;
				JSONObject jsonObject = null;
				try {
					jsonObject = NetUtils.fetchJSONObject(url);
				} catch (Exception e) {
					jsonObject = null;
				}
				ArrayList<UserProfileItem> profiles;
				if (jsonObject == null) {
					profiles = null;
				} else {
					profiles = new ArrayList<UserProfileItem>();
					try {
						profiles.add(new UserProfileItem(userID,jsonObject));
						// The avatar step is secondary. A failure here, a missing answer included, is
						// only logged, and the profile from the server is still delivered without
						// the avatar.
						try
						{
								String fuid = SessionStore.getFacebook_uid(context);
								// The request asks only for name and picture. The picture address
								// sits under picture.data.url in the reply.
								String graphUrl = "https://graph.facebook.com/" +fuid +"?fields=name,picture";
								JSONObject fields = NetUtils.fetchJSONObject(graphUrl);
						    // The value of "name" is discarded, but reading it still throws when
						    // the key is missing, which skips the avatar step.
						    fields.getString("name");
						    String picture = fields.getJSONObject("picture").getJSONObject("data").getString("url");
						    
						   // The image is fetched through NetUtils.fetchImage with the path from
						   // GrathicFetcher.getFacebookPath and fuid as its arguments. The return
						   // value is stored as the avatar URL of the single profile at index 0.
						   profiles.get(0).setAvatarUrl(NetUtils.fetchImage(picture, GrathicFetcher.getFacebookPath(), fuid));
						  
						}
						catch (Exception e)
						{
							e.printStackTrace();
						     
						}

					} catch (JSONException e) {
						e.printStackTrace();
						profiles = null;
					} catch (ParseException e) {
						e.printStackTrace();
						profiles = null;
					}
				}
				return profiles;
			}

			@Override
			protected void onPostExecute(ArrayList<UserProfileItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	
	/**
	 * Asks the server about userID and appID and expects exactly "0" or "1". "1" gives [true] and
	 * "0" gives [false]. Anything else, such as "1\n" or "", makes the background step return null
	 * and reaches onFailed.
	 */
	public static void checkSubscibe(final String SERVER_URL, final String appID, final String userID, final DataFetcherCallback<Boolean> callback) {
		(new AsyncTask<String, Void, ArrayList<Boolean>>() {
			@Override
			protected ArrayList<Boolean> doInBackground(String... params) {
				String url = SERVER_URL + "users/isSubscriber/"+appID+"/"+userID;
				String response = null;
				try {
					response = NetUtils.fetchString(url);
				} catch (Exception e) {
					response = null;
				}
				ArrayList<Boolean> result;
				if (response == null) {
					result = null;
				} else {
					result = new ArrayList<Boolean>();
					Boolean res ;
					if (response.compareTo("0")==0)
						res = false;
					else if (response.compareTo("1")==0)
						res = true;
					else 
						return null;
					
					result.add(res);
				
				}
				return result;
			}

			@Override
			protected void onPostExecute(ArrayList<Boolean> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
		
	
	/**
	 * Fetches the details of one video. userID is always appended as the last path segment.
	 */
	public static void fetchVideoDetails(final String SERVER_URL,final String appID,final String videoID,final String userID, final DataFetcherCallback<VideoItem> callback) {
		(new AsyncTask<String, Void, ArrayList<VideoItem>>() {
			@Override
			protected ArrayList<VideoItem> doInBackground(String... params) {
				String url = SERVER_URL + "videos/details/"+ appID +"/"+ videoID + "/" + userID;
				JSONObject jsonObject = null;
				try {
					jsonObject = NetUtils.fetchJSONObject(url);
				} catch (Exception e) {
					jsonObject = null;
				}
				ArrayList<VideoItem> videoItems;
				if (jsonObject == null) {
					videoItems = null;
				} else {
					videoItems = new ArrayList<VideoItem>();
					try {
						videoItems.add(new VideoItem(jsonObject));
					} catch (JSONException e) {
						e.printStackTrace();
						videoItems = null;
					} catch (ParseException e) {
						e.printStackTrace();
						videoItems = null;
					}
				}
				return videoItems;
			}

			@Override
			protected void onPostExecute(ArrayList<VideoItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	
	/**
	 * Lists the videos in one album in a single request, with no paging parameter.
	 */
	public static void fetchVideos(final String SERVER_URL,final String appID, final String albumID, final DataFetcherCallback<VideoItem> callback) {
		(new AsyncTask<String, Void, ArrayList<VideoItem>>() {
			@Override
			protected ArrayList<VideoItem> doInBackground(String... params) {
				String url = SERVER_URL + "videos/listall/" + appID +"/" + albumID;
				JSONArray jsonArray = null;
				try {
					jsonArray = NetUtils.fetchJSONArray(url);
				} catch (Exception e) {
					jsonArray = null;
				}
				ArrayList<VideoItem> videoItems;
				if (jsonArray == null) {
					videoItems = null;
				} else {
					videoItems = new ArrayList<VideoItem>();
					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject showJsonObject = jsonArray.getJSONObject(i);
							videoItems.add(new VideoItem(showJsonObject));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						videoItems = null;
					} catch (ParseException e) {
						e.printStackTrace();
						videoItems = null;
					}
				}
				return videoItems;
			}

			@Override
			protected void onPostExecute(ArrayList<VideoItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	
	/**
	 * Pages through video albums. Each AlbumItem is built with the type string "video", where
	 * fetchPhotoAlbums passes "photo".
	 */
	public static void fetchVideoAlbums(final String SERVER_URL, final String appID,final int page, final DataFetcherCallback<AlbumItem> callback) {
		(new AsyncTask<String, Void, ArrayList<AlbumItem>>() {
			@Override
			protected ArrayList<AlbumItem> doInBackground(String... params) {
				// The URL ends in a fixed "/desc/3" suffix. The same suffix is used by
				// fetchPhotoAlbums and fetchShows.
				String url = SERVER_URL + "videos/listalbums/"+appID+"/"+page+"/desc/3" ;
				JSONArray jsonArray = null;
				try {
					jsonArray = NetUtils.fetchJSONArray(url);
				} catch (Exception e) {
					jsonArray = null;
				}
				ArrayList<AlbumItem> albums;
				if (jsonArray == null) {
					albums = null;
				} else {
					albums = new ArrayList<AlbumItem>();
					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject showJsonObject = jsonArray.getJSONObject(i);
							albums.add(new AlbumItem(showJsonObject, "video"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						albums = null;
					}
				}
				return albums;
			}

			@Override
			protected void onPostExecute(ArrayList<AlbumItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}


	/**
	 * Pages through the photos of one album. pageNumber is a String appended unchanged, and userID
	 * sits before it in the path.
	 */
	public static void fetchPhotoAlbum(final String SERVER_URL,final String appID, final String albumID,final String userID,final String pageNumber, final DataFetcherCallback<PhotoItem> callback) {
		(new AsyncTask<String, Void, ArrayList<PhotoItem>>() {
			@Override
			protected ArrayList<PhotoItem> doInBackground(String... params) {
				String url = SERVER_URL + "photos/listall/"+ appID +"/"+ albumID + "/"+userID+"/"+pageNumber;
				JSONArray jsonArray = null;
				try {
					jsonArray = NetUtils.fetchJSONArray(url);
				} catch (Exception e) {
					jsonArray = null;
				}
				ArrayList<PhotoItem> photoItems;
				if (jsonArray == null) {
					photoItems = null;
				} else {
					photoItems = new ArrayList<PhotoItem>();
					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject showJsonObject = jsonArray.getJSONObject(i);
							photoItems.add(new PhotoItem(showJsonObject));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						photoItems = null;
					}
				}
				return photoItems;
			}

			@Override
			protected void onPostExecute(ArrayList<PhotoItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	
	
	/**
	 * Uses the same request shape as fetchVideoAlbums under the photos path and builds each
	 * AlbumItem with "photo".
	 */
	public static void fetchPhotoAlbums(final String SERVER_URL,final String appID,final int page, final DataFetcherCallback<AlbumItem> callback) {
		(new AsyncTask<String, Void, ArrayList<AlbumItem>>() {
			@Override
			protected ArrayList<AlbumItem> doInBackground(String... params) {
				String url = SERVER_URL + "photos/listalbums/"+appID +"/"+page+ "/desc/3" ;
				JSONArray jsonArray = null;
				try {
					jsonArray = NetUtils.fetchJSONArray(url);
				} catch (Exception e) {
					jsonArray = null;
				}
				ArrayList<AlbumItem> albums;
				if (jsonArray == null) {
					albums = null;
				} else {
					albums = new ArrayList<AlbumItem>();
					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject showJsonObject = jsonArray.getJSONObject(i);
							albums.add(new AlbumItem(showJsonObject,"photo"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						albums = null;
					}
				}
				return albums;
			}

			@Override
			protected void onPostExecute(ArrayList<AlbumItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	

	/**
	 * Lists the users recorded under the went path for one item of the app, one UserItem per array
	 * element.
	 */
	public static void fetchWentUsers(final String SERVER_URL,final String appID,final String itemID, final DataFetcherCallback<UserItem> callback) {
		(new AsyncTask<String, Void, ArrayList<UserItem>>() {
			@Override
			protected ArrayList<UserItem> doInBackground(String... params) {
				String url = SERVER_URL + "went/listall/"+ appID +"/"+itemID;
				JSONArray jsonArray = null;
				try {
					jsonArray = NetUtils.fetchJSONArray(url);
				} catch (Exception e) {
					jsonArray = null;
				}
				ArrayList<UserItem> users;
				if (jsonArray == null) {
					users = null;
				} else {
					users = new ArrayList<UserItem>();
					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject showJsonObject = jsonArray.getJSONObject(i);
							users.add(new UserItem(showJsonObject));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						users = null;
					}
				}
				return users;
			}

			@Override
			protected void onPostExecute(ArrayList<UserItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	
	/**
	 * Fetches the details of one show for a user. Building a ShowDetailsItem can also raise
	 * ParseException, which is handled like a JSON error.
	 */
	public static void fetchShowDetails(final String SERVER_URL,final String appID,final String showID,final String userID, final DataFetcherCallback<ShowDetailsItem> callback) {
		(new AsyncTask<String, Void, ArrayList<ShowDetailsItem>>() {
			@Override
			protected ArrayList<ShowDetailsItem> doInBackground(String... params) {
				String url = SERVER_URL + "shows/details/"+appID+"/"+showID+"/"+userID;
				JSONObject jsonObject = null;
				try {
					jsonObject = NetUtils.fetchJSONObject(url);
				} catch (Exception e) {
					jsonObject = null;
				}
				ArrayList<ShowDetailsItem> showDetailsItems;
				if (jsonObject == null) {
					showDetailsItems = null;
				} else {
					showDetailsItems = new ArrayList<ShowDetailsItem>();
					try {
						showDetailsItems.add(new ShowDetailsItem(jsonObject));
					} catch (JSONException e) {
						e.printStackTrace();
						showDetailsItems = null;
					} catch (ParseException e) {
						e.printStackTrace();
						showDetailsItems = null;
					}
				}
				return showDetailsItems;
			}

			@Override
			protected void onPostExecute(ArrayList<ShowDetailsItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
		
	/**
	 * Fetches a page of shows split into two lists. On success the callback receives exactly two
	 * lists: index 0 holds the "upcoming" shows and index 1 the "past" shows. Either list may be
	 * empty.
	 */
	public static void fetchShows(final String SERVER_URL,final String appID,final int page, final DataFetcherCallback<ArrayList<ShowItem>> callback) {
		(new AsyncTask<String, Void, ArrayList<ArrayList<ShowItem>>>() {
			@Override
			protected ArrayList<ArrayList<ShowItem>> doInBackground(String... params) {
				String url = SERVER_URL + "shows/listall/"+appID+"/"+page+"/desc/3";
				JSONObject jsonObject = null;
				try {
					jsonObject = NetUtils.fetchJSONObject(url);
				} catch (Exception e) {
					jsonObject = null;
				}
				ArrayList<ArrayList<ShowItem>> shows;
				if (jsonObject == null) {
					shows = null;
				} else {
					shows = new ArrayList<ArrayList<ShowItem>>();
					try {
						// Both keys are read before any parsing. A reply missing either one fails
						// the whole call, even when the other key is present.
						JSONArray upcomingShowsJsonArray = jsonObject.getJSONArray("upcoming");
						JSONArray pastShowsJsonArray = jsonObject.getJSONArray("past");
						ArrayList<ShowItem> upcomingShows = new ArrayList<ShowItem>();
						ArrayList<ShowItem> pastShows = new ArrayList<ShowItem>();
						for (int i = 0; i < upcomingShowsJsonArray.length(); i++) {
							JSONObject showJsonObject = upcomingShowsJsonArray.getJSONObject(i);
							upcomingShows.add(new ShowItem(showJsonObject));
						}
						// Adding upcoming before past sets the index order: get(0) returns
						// upcoming and get(1) returns past.
						shows.add(upcomingShows);
						for (int i = 0; i < pastShowsJsonArray.length(); i++) {
							JSONObject showJsonObject = pastShowsJsonArray.getJSONObject(i);
							pastShows.add(new ShowItem(showJsonObject));
						}
						shows.add(pastShows);
					} catch (JSONException e) {
						e.printStackTrace();
						shows = null;
					} catch (ParseException e) {
						e.printStackTrace();
						shows = null;
					}
				}
				return shows;
			}

			@Override
			protected void onPostExecute(ArrayList<ArrayList<ShowItem>> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	
	/**
	 * Pages through the comments on one item. itemID and then page follow appID in the path.
	 */
	public static void fetchComments(final String SERVER_URL,final String appID,final String itemID,final int page, final DataFetcherCallback<CommentItem> callback) {
		(new AsyncTask<String, Void, ArrayList<CommentItem>>() {
			@Override
			protected ArrayList<CommentItem> doInBackground(String... params) {
				String url = SERVER_URL + "comments/listall/"+appID+"/"+itemID+"/"+page;
				JSONArray jsonArray = null;
				try {
					jsonArray = NetUtils.fetchJSONArray(url);
				} catch (Exception e) {
					jsonArray = null;
				}
				ArrayList<CommentItem> comments;
				if (jsonArray == null) {
					comments = null;
				} else {
					comments = new ArrayList<CommentItem>();
					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							comments.add(new CommentItem(jsonObject));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						comments = null;
					} catch (ParseException e) {
						e.printStackTrace();
						comments = null;
					}
				}
				return comments;
			}

			@Override
			protected void onPostExecute(ArrayList<CommentItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	

	/**
	 * Fetches the details of one news article for a user and wraps them as a single-entry list.
	 */
	public static void fetchNewsDetails(final String SERVER_URL,final String appID,final String newsID,final String userID, final DataFetcherCallback<NewsDetailsItem> callback) {
		(new AsyncTask<String, Void, ArrayList<NewsDetailsItem>>() {
			@Override
			protected ArrayList<NewsDetailsItem> doInBackground(String... params) {
				String url = SERVER_URL + "news/details/"+appID+"/"+newsID+"/"+userID;
				JSONObject jsonObject = null;
				try {
					jsonObject = NetUtils.fetchJSONObject(url);
				} catch (Exception e) {
					jsonObject = null;
				}
				ArrayList<NewsDetailsItem> news;
				if (jsonObject == null) {
					news = null;
				} else {
					news = new ArrayList<NewsDetailsItem>();
					try {
						news.add(new NewsDetailsItem(jsonObject));
					} catch (JSONException e) {
						e.printStackTrace();
						news = null;
					} catch (ParseException e) {
						e.printStackTrace();
						news = null;
					}
				}
				return news;
			}

			@Override
			protected void onPostExecute(ArrayList<NewsDetailsItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	
	/**
	 * Pages through news entries. Each call also writes the request URL to the error log.
	 */
	public static void fetchNews(final String SERVER_URL,final String appID,final int page, final DataFetcherCallback<NewsItem> callback) {
		(new AsyncTask<String, Void, ArrayList<NewsItem>>() {
			@Override
			protected ArrayList<NewsItem> doInBackground(String... params) {
				String url = SERVER_URL + "news/listall/"+appID+"/"+page;
				Log.e("fetchNews", url);
				JSONArray jsonArray = null;
				try {
					jsonArray = NetUtils.fetchJSONArray(url);
				} catch (Exception e) {
					jsonArray = null;
				}
				ArrayList<NewsItem> news;
				if (jsonArray == null) {
					news = null;
				} else {
					news = new ArrayList<NewsItem>();
					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							news.add(new NewsItem(jsonObject));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						news = null;
					} catch (ParseException e) {
						e.printStackTrace();
						news = null;
					}
				}
				return news;
			}

			@Override
			protected void onPostExecute(ArrayList<NewsItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	
	/**
	 * Lists all stores of the app in a single request, with no paging.
	 */
	public static void fetchStores(final String SERVER_URL,final  String appID, final DataFetcherCallback<StoreItem> callback) {
		(new AsyncTask<String, Void, ArrayList<StoreItem>>() {
			@Override
			protected ArrayList<StoreItem> doInBackground(String... params) {
				String url = SERVER_URL + "stores/listall/"+appID;
				JSONArray jsonArray = null;
				try {
					jsonArray = NetUtils.fetchJSONArray(url);
				} catch (Exception e) {
					jsonArray = null;
				}
				ArrayList<StoreItem> stores;
				if (jsonArray == null) {
					stores = null;
				} else {
					stores = new ArrayList<StoreItem>();
					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							stores.add(new StoreItem(jsonObject));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						stores = null;
					}
				}
				return stores;
			}

			@Override
			protected void onPostExecute(ArrayList<StoreItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");
	}
	
	/**
	 * Downloads an image from source into a Drawable and delivers it paired with the source
	 * string. Any exception, from a malformed URL to a failed download, goes to onFailed.
	 */
	public static void fetchImage(final Context context, final String source, final DataFetcherCallback<BlogImageItem> callback) {
		(new AsyncTask<String, Void, ArrayList<BlogImageItem>>() {
			@Override
			protected ArrayList<BlogImageItem> doInBackground(String... params) {
				// Starts as an empty list and becomes null on any failure. On success it holds
				// exactly one item.
				ArrayList<BlogImageItem> drawable = new ArrayList<BlogImageItem>();
				try {
					// encode the file name part of the URL so spaces and non-ASCII characters are valid
					String first = source.substring(0, source.lastIndexOf("/")+1);
					// Only the last path segment is encoded; the prefix up to and including the
					// final slash is kept. For example, "dir/a b.png" becomes "dir/" +
					// "a%20b.png". An already encoded name is encoded again, so "%20" turns into
					// "%2520". With no slash at all the prefix is empty and the whole string is
					// encoded, which then fails URL parsing.
					String secend = Uri.encode(source.substring(source.lastIndexOf("/")+1));
					URL url = new URL(first + secend);
					Log.e(TAG, (first + secend));
				    // The item keeps source exactly as passed in, not the encoded URL that was
				    // actually opened.
				    drawable.add(new BlogImageItem(source,Drawable.createFromStream(url.openStream(), "")));
				} catch (Exception e) {
					e.printStackTrace();
					drawable = null;
				}
				return drawable;
			}

			@Override
			protected void onPostExecute(ArrayList<BlogImageItem> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");

	}
	
	/**
	 * Fetches the agreement text for the app and delivers its "message" field as a single string.
	 * A missing field goes to onFailed.
	 */
	public static void fetchAgreement(final String SERVER_URL, final String appID, final DataFetcherCallback<String> callback) {
		(new AsyncTask<String, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(String... params) {
				// Locale.toString gives forms such as "en_US" or just "fr". The server therefore
				// sees whatever the device default is when the background step runs.
				String url = SERVER_URL + "agreement/details/"+appID+"/"+Locale.getDefault().toString();
				System.out.println(url);
				JSONObject jsonObject = null;
				try {
					jsonObject = NetUtils.fetchJSONObject(url);
				} catch (Exception e) {
					jsonObject = null;
				}
				ArrayList<String> result;
				if (jsonObject == null) {
					result = null;
				} else {
					result = new ArrayList<String>();
						try {
							result.add(jsonObject.getString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
							result = null;
						} 
					}
				return result;
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				if (result == null) {
					callback.onFailed();
				} else {
					callback.onComplete(result);
				}
				super.onPostExecute(result);
			}

		}).execute("");

	}
}
