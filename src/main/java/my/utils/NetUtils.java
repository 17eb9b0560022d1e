/*
 * Each request builds a fresh DefaultHttpClient and shuts its connections down when the call ends,
 * and callers block until then. execute turns the response into UTF-8 text, treating status 400
 * and above as failure. download streams a GET into a file and returns its path. The fetch and
 * post methods only build requests around these two, and the JSON helpers add a parse step on top.
 */
package my.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import android.util.Log;

/**
 * Blocking HTTP helpers for the background tasks. Every method returns null when the request or
 * the parsing fails.
 */
public class NetUtils {

	private static final String TAG = "NetUtils";

	public static String fetchString(String url) {
		return execute(new HttpGet(url));
	}

	public static JSONObject fetchJSONObject(String url) {
		String body = fetchString(url);
		try {
			// An empty body, as from a success without an entity, also fails to parse here and
			// yields null.
			return body == null ? null : new JSONObject(body);
		} catch (Exception e) {
			Log.e(TAG, "not a JSON object: " + url);
			return null;
		}
	}

	public static JSONArray fetchJSONArray(String url) {
		String body = fetchString(url);
		try {
			return body == null ? null : new JSONArray(body);
		} catch (Exception e) {
			Log.e(TAG, "not a JSON array: " + url);
			return null;
		}
	}

	/**
	 * dirPath is joined without a separator, so it must end with one: "/sd/img/" and "a" give
	 * "/sd/img/a".
	 */
	public static String fetchImage(String url, String dirPath, String name) {
		return download(url, dirPath + name);
	}

	public static String fetchImage(String url, String dirPath, String name, String ext) {
		return download(url, dirPath + name + "." + ext);
	}

	public static String fetchNonExistsFile(String url, String dirPath) {
		// Names the file after the last URL segment, so ".../pics/a.jpg" becomes dirPath +
		// "a.jpg". It downloads only when no such file exists, so a changed file behind the same
		// URL is not fetched again.
		String path = dirPath + url.substring(url.lastIndexOf('/') + 1);
		return new File(path).exists() ? path : download(url, path);
	}

	public static String postNameValuePairs(String url, List<NameValuePair> params) {
		HttpPost post = new HttpPost(url);
		try {
			// A null list posts no form body.
			if (params != null)
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
		return execute(post);
	}

	public static String postImage(String url, List<NameValuePair> params, String imagePath, String fieldName) {
		HttpPost post = new HttpPost(url);
		try {
			MultipartEntity entity = new MultipartEntity();
			// A null params list throws here and is caught, so the whole call returns null. Each
			// value becomes a text part, and the file at imagePath follows as a JPEG part named
			// fieldName.
			for (NameValuePair pair : params)
				entity.addPart(pair.getName(), new StringBody(pair.getValue()));
			entity.addPart(fieldName, new FileBody(new File(imagePath), "image/jpeg"));
			post.setEntity(entity);
		} catch (Exception e) {
			return null;
		}
		return execute(post);
	}

	private static String execute(HttpUriRequest request) {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			// A response without an entity counts as an empty body, so a successful call always
			// yields a non-null string.
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			// Statuses below 400 count as success. A 404 or 500 gives null even though its body
			// was read.
			return response.getStatusLine().getStatusCode() < 400 ? body : null;
		} catch (Exception e) {
			Log.e(TAG, request.getURI() + ": " + e);
			return null;
		} finally {
			// Each call owns its client, so shutting it down in finally releases the connection
			// after both success and failure.
			client.getConnectionManager().shutdown();
		}
	}

	private static String download(String url, String path) {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// An error status writes no file. The parent folders are created first, so a new
			// directory needs no setup.
			if (response.getStatusLine().getStatusCode() >= 400)
				return null;
			File file = new File(path);
			file.getParentFile().mkdirs();
			InputStream in = response.getEntity().getContent();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			return path;
		} catch (Exception e) {
			Log.e(TAG, url + ": " + e);
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
