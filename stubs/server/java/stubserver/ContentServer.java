// Replacement for the app builder's content server, the Facebook Graph host and the geocoding
// host, which can't be had here. It serves app 6907 from the data files in stubs/server/data over
// https on 127.0.0.1:443 and http on :80, and keeps comments, likes, faves, went marks, unlocks,
// sign-ups, sign-ins, devices and uploads in memory, so that later answers show them.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ContentServer implements HttpHandler {

	public static final String HOST = "https://apps.example";
	private static final int PAGE = 30;

	private final File dataDir;
	private JSONObject app;
	private final Map<String, JSONObject> items = new LinkedHashMap<String, JSONObject>();
	private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
	private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> faves = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> went = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> unlocked = new HashMap<String, Set<String>>();
	private final Map<String, List<JSONObject>> uploads = new HashMap<String, List<JSONObject>>();
	private final Map<String, byte[]> uploadedFiles = new HashMap<String, byte[]>();
	final Map<String, String> devices = new LinkedHashMap<String, String>();
	final Map<String, Map<String, String>> pushRegistrations = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, Map<String, String>> subscribers = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, String> signedIn = new HashMap<String, String>();
	private int nextCommentId = 9000;
	/** Requests whose host and path contain one of these answer 503, as a server that is down. */
	public final Set<String> failing = java.util.Collections.synchronizedSet(new HashSet<String>());

	private static ContentServer running;

	/** One item's data, for a test that changes what the server answers. */
	public JSONObject item(String id) {
		return items.get(id);
	}

	/** The Facebook uid a user signed in with, or null. */
	public String signedIn(String user) {
		return signedIn.get(user);
	}

	/** What a device registered for push, or null. */
	public Map<String, String> pushRegistration(String udid) {
		return pushRegistrations.get(udid);
	}

	/** What a user's sign-up posted, or null. */
	public Map<String, String> subscriber(String user) {
		return subscribers.get(user);
	}

	/** The app's data, for a test that changes what the server answers. */
	public JSONObject app() {
		return app;
	}

	/** Starts the server once per JVM; a later call hands back the running one, reset to its data. */
	public static synchronized ContentServer start() throws Exception {
		Object started = System.getProperties().get("stubserver.instance");
		if (started != null) {
			if (running != null)
				running.load();
			return running;
		}
		ContentServer server = new ContentServer(new File(System.getProperty("stub.data", "stubs/server/data")));
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		char[] password = "changeit".toCharArray();
		keys.load(new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12")), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		for (HttpServer s : new HttpServer[] { https, http }) {
			s.createContext("/", server);
			s.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
			s.start();
		}
		System.getProperties().put("stubserver.instance", server);
		running = server;
		return server;
	}

	ContentServer(File dataDir) throws Exception {
		this.dataDir = dataDir;
		load();
	}

	/** Reads the data files again and forgets every change made since. */
	private synchronized void load() throws Exception {
		app = read("app.json");
		for (Map<?, ?> state : new Map<?, ?>[] { items, comments, likes, faves, went, unlocked, uploads, uploadedFiles,
				devices, pushRegistrations, subscribers, signedIn })
			state.clear();
		failing.clear();
		for (String kind : new String[] { "news", "blog", "videos", "photos", "shows", "links", "stores" }) {
			File file = new File(dataDir, kind + ".json");
			if (!file.exists())
				continue;
			JSONArray list = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				item.put("kind", kind);
				items.put(item.getString("ID"), item);
				seed(likes, item, "likes");
				seed(faves, item, "faves");
				seed(went, item, "went");
				JSONArray given = item.optJSONArray("comments");
				List<JSONObject> stored = new ArrayList<JSONObject>();
				for (int c = 0; given != null && c < given.length(); c++)
					stored.add(given.getJSONObject(c));
				comments.put(item.getString("ID"), stored);
				item.remove("comments");
			}
		}
	}

	private static void seed(Map<String, Set<String>> marks, JSONObject item, String key) throws Exception {
		Set<String> users = new LinkedHashSet<String>();
		JSONArray given = item.optJSONArray(key);
		for (int i = 0; given != null && i < given.length(); i++)
			users.add(given.getString(i));
		marks.put(item.getString("ID"), users);
		item.remove(key);
	}

	private JSONObject read(String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(dataDir, name).toPath()), "UTF-8"));
	}

	public void handle(HttpExchange exchange) {
		try {
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
			String path = exchange.getRequestURI().getRawPath();
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			for (String down : failing.toArray(new String[0]))
				if ((host + path).contains(down)) {
					send(exchange, 503, "text/plain", "down".getBytes("UTF-8"));
					return;
				}
			Object answer;
			synchronized (this) {
				answer = route(host, path, query, exchange.getRequestHeaders().getFirst("Content-Type"), body);
			}
			if (answer == null) {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else if (answer instanceof File) {
				send(exchange, 200, "application/octet-stream", Files.readAllBytes(((File) answer).toPath()));
			} else if (answer instanceof byte[]) {
				send(exchange, 200, "application/octet-stream", (byte[]) answer);
			} else {
				send(exchange, 200, answer instanceof String ? "text/plain" : "application/json",
						answer.toString().getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	static Map<String, String> form(String encoded) throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (encoded == null || encoded.length() == 0)
			return fields;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}

	/** The parts of a multipart body: text parts as strings, file parts as byte arrays. */
	static Map<String, Object> multipart(String contentType, byte[] body) throws Exception {
		Map<String, Object> parts = new LinkedHashMap<String, Object>();
		String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String headers = part.substring(0, split);
			String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			byte[] value = part.substring(split + 4, part.length() - 2).getBytes("ISO-8859-1");
			parts.put(name, headers.contains("filename=") ? value : new String(value, "UTF-8"));
		}
		return parts;
	}

	private Object route(String host, String path, Map<String, String> query, String contentType, byte[] body)
			throws Exception {
		String[] p = path.replaceAll("^/+", "").split("/");
		if (host.equals("graph.facebook.com"))
			return graph(p[0], query);
		if (host.equals("maps.googleapis.com"))
			return geocode(query.get("address"));
		if (p[0].equals("files"))
			return uploadedFiles.containsKey(p[1]) ? uploadedFiles.get(p[1])
					: new File(dataDir, "files/" + p[1]).isFile() ? new File(dataDir, "files/" + p[1]) : null;
		if (p[0].equals("editor") && p[1].equals("uploadimage.php"))
			return upload(multipart(contentType, body));
		if (!p[0].equals("reader") || p.length < 3)
			return null;
		Map<String, String> post = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
				? form(new String(body, "UTF-8")) : new HashMap<String, String>();
		String what = p[1] + "/" + p[2];
		if (what.equals("apps/getAppServer"))
			return p[3].equals(app.getString("code_name")) ? HOST + "/reader" : "0";
		if (what.equals("users/profile"))
			return profile(p[3]);
		if (what.equals("users/pushme"))
			return pushme(post);
		if (p.length < 4 || !p[3].equals(app.getString("ID")))
			return null;
		String a4 = p.length > 4 ? p[4] : null;
		String a5 = p.length > 5 ? p[5] : null;
		String a6 = p.length > 6 ? p[6] : null;
		if (what.equals("theme/details"))
			return app.get("theme");
		if (what.equals("apps/settings"))
			return app.get("settings");
		if (what.equals("theme/icons"))
			return app.get("icons");
		if (what.equals("agreement/details"))
			return new JSONObject().put("message", app.getString("agreement"));
		if (what.equals("music/listalbums"))
			return musicAlbums();
		if (what.equals("music/listall"))
			return musicSongs(a4);
		if (what.equals("users/auth"))
			return auth(a4);
		if (what.equals("qr/getUnlocked"))
			return new JSONArray(marks(unlocked, a4));
		if (what.equals("qr/unlock"))
			return unlock(a4, a5);
		if (what.equals("users/isSubscriber"))
			return subscribers.containsKey(a4) ? "1" : "0";
		if (what.equals("users/signUp"))
			return signUp(a4, post);
		if (what.equals("social/signin"))
			return signIn(a4, post);
		if (what.equals("social/signout"))
			return signedIn.remove(a4) != null ? "1" : "0";
		if (what.equals("likes/add"))
			return mark(likes, a4, a5);
		if (what.equals("faves/add"))
			return mark(faves, a4, a5);
		if (what.equals("went/add"))
			return mark(went, a4, a5);
		if (what.equals("went/listall"))
			return wentUsers(a4);
		if (what.equals("comments/listall"))
			return page(allComments(a4), Integer.parseInt(a5));
		if (what.equals("comments/add"))
			return addComment(a4, post);
		if (what.equals("copyright/details"))
			return app.get("copyright");
		if (p[2].equals("listall") || p[2].equals("listalbums") || p[2].equals("details"))
			return content(p[1], p[2], a4, a5, a6);
		return null;
	}

	// ----- start-up, music, devices -----

	private JSONArray musicAlbums() throws Exception {
		JSONArray albums = new JSONArray();
		JSONArray given = app.getJSONArray("music");
		for (int i = 0; i < given.length(); i++) {
			JSONObject album = new JSONObject(given.getJSONObject(i).toString());
			album.remove("songs");
			albums.put(album);
		}
		return albums;
	}

	private JSONArray musicSongs(String albumId) throws Exception {
		JSONArray given = app.getJSONArray("music");
		for (int i = 0; i < given.length(); i++)
			if (given.getJSONObject(i).getString("ID").equals(albumId))
				return given.getJSONObject(i).getJSONArray("songs");
		return new JSONArray();
	}

	private String auth(String udid) {
		String user = devices.get(udid);
		if (user == null) {
			user = String.valueOf(100 + devices.size() + 1);
			devices.put(udid, user);
		}
		return user;
	}

	private String pushme(Map<String, String> post) {
		if (post.get("udid") == null || post.get("token") == null)
			return "0";
		pushRegistrations.put(post.get("udid"), post);
		return "1";
	}

	// ----- marks: likes, faves, went, unlocks -----

	private static Set<String> marks(Map<String, Set<String>> all, String key) {
		Set<String> set = all.get(key);
		if (set == null) {
			set = new LinkedHashSet<String>();
			all.put(key, set);
		}
		return set;
	}

	private String mark(Map<String, Set<String>> all, String itemId, String user) {
		if (!items.containsKey(itemId))
			return "0";
		return marks(all, itemId).add(user) ? "1" : "0";
	}

	private String unlock(String newsId, String user) {
		JSONObject item = items.get(newsId);
		if (item == null || item.optInt("qrlock") != 1 || user == null)
			return "0";
		marks(unlocked, user).add(newsId);
		return "1";
	}

	// ----- users -----

	private JSONObject user(String uid) throws Exception {
		JSONArray users = app.getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("uid").equals(uid))
				return users.getJSONObject(i);
		// A device's own user is the local user of the data, under the id the device got.
		return devices.containsValue(uid) ? new JSONObject(users.getJSONObject(0).toString()).put("uid", uid) : null;
	}

	private Object wentUsers(String itemId) throws Exception {
		JSONArray list = new JSONArray();
		for (String uid : marks(went, itemId)) {
			JSONObject user = user(uid);
			if (user != null)
				list.put(new JSONObject().put("uid", uid).put("name", user.getString("display_name"))
						.put("gravatar", user.getString("gravatar")));
		}
		return list;
	}

	private Object profile(String uid) throws Exception {
		JSONObject user = user(uid);
		if (user == null)
			return null;
		JSONObject profile = new JSONObject(user.toString());
		int count = 0;
		for (List<JSONObject> list : comments.values())
			for (JSONObject comment : list)
				if (comment.getString("user_id").equals(uid))
					count++;
		profile.put("comments", count);
		return profile;
	}

	private String signUp(String user, Map<String, String> post) {
		if (subscribers.containsKey(user) || post.get("email") == null)
			return "0";
		subscribers.put(user, post);
		return "1";
	}

	private String signIn(String user, Map<String, String> post) throws Exception {
		JSONObject local = app.getJSONObject("facebook_user");
		if (!local.getString("id").equals(post.get("uid")) || post.get("access_token") == null)
			return "0";
		signedIn.put(user, post.get("uid"));
		return "1";
	}

	private Object graph(String what, Map<String, String> query) throws Exception {
		JSONObject local = app.getJSONObject("facebook_user");
		// Any access token is taken here unless it is missing or the text "null"; the Graph API
		// checks the token and answers an error for a bad one.
		if (what.equals("me") && query.get("access_token") != null && !"null".equals(query.get("access_token")))
			return local;
		// Asking for the local user's id gives id, name and picture at once, where the Graph API
		// sends only id and name unless fields asks for more.
		if (what.equals(local.getString("id")))
			return new JSONObject().put("id", local.getString("id")).put("name", local.getString("name")).put("picture",
					new JSONObject().put("data", new JSONObject().put("url", HOST + "/files/avatar.png")));
		// Unknown paths get this error object with status 200, where the Graph API sends its error
		// objects with an HTTP error status.
		return new JSONObject().put("error", new JSONObject().put("message", "unknown path " + what));
	}

	private JSONObject geocode(String address) throws Exception {
		JSONArray results = new JSONArray();
		JSONObject table = app.getJSONObject("addresses");
		// Only addresses listed under "addresses" in the app data resolve, and only by exact text,
		// where the Google Geocoding API resolves any address and needs a key, which is ignored
		// here.
		if (address != null && table.has(address)) {
			JSONArray at = table.getJSONArray(address);
			// A hit carries only geometry.location, where Google also sends formatted_address,
			// address_components and more.
			results.put(new JSONObject().put("geometry",
					new JSONObject().put("location", new JSONObject().put("lat", at.getDouble(0)).put("lng", at.getDouble(1)))));
		}
		return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
	}

	// ----- comments -----

	private List<JSONObject> commentList(String itemId) {
		List<JSONObject> list = comments.get(itemId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			comments.put(itemId, list);
		}
		return list;
	}

	private String addComment(String itemId, Map<String, String> post) throws Exception {
		JSONObject item = items.get(itemId);
		String content = post.get("comment_content");
		if (item == null || content == null || content.length() == 0 || !"open".equals(item.getString("comment_status")))
			return "0";
		JSONObject user = user(post.get("user_id"));
		JSONObject comment = new JSONObject().put("ID", String.valueOf(++nextCommentId))
				.put("gravatar", user != null ? user.getString("gravatar") : HOST + "/files/avatar.png")
				.put("comment_content", content).put("comment_author", String.valueOf(post.get("comment_author")))
				.put("comment_parent", post.containsKey("comment_parent") ? post.get("comment_parent") : "0")
				.put("user_id", String.valueOf(post.get("user_id")))
				.put("comment_date_gmt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		commentList(itemId).add(comment);
		return comment.getString("ID");
	}

	private static JSONArray page(List<JSONObject> all, int page) {
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i >= 0 && i < all.size() && i < page * PAGE; i++)
			list.put(all.get(i));
		return list;
	}

	/**
	 * Every comment of the item, replies included; the app keeps the ones it shows. comment_replies
	 * is the app's flag: "1" while the item's comments are open, so a comment can be answered. A
	 * known user's comment is listed under the user's display name.
	 */
	private List<JSONObject> allComments(String itemId) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		String status = status(itemId);
		for (JSONObject comment : commentList(itemId)) {
			String parent = comment.getString("comment_parent");
			JSONObject listed = new JSONObject(comment.toString()).put("comment_replies", "open".equals(status) ? "1" : "0")
					.put("comment_show", parent.equals("0") ? "1" : "0").put("comment_status", status);
			JSONObject user = user(comment.getString("user_id"));
			if (user != null)
				listed.put("comment_author", user.getString("display_name"));
			list.add(listed);
		}
		return list;
	}

	private String status(String itemId) {
		JSONObject item = items.get(itemId);
		return item == null ? "open" : item.optString("comment_status", "open");
	}

	private Object upload(Map<String, Object> parts) throws Exception {
		String showId = (String) parts.get("post_id");
		if (!items.containsKey(showId) || !(parts.get("photo") instanceof byte[]) || ((byte[]) parts.get("photo")).length == 0)
			return "0";
		List<JSONObject> list = uploads.get(showId);
		if (list == null)
			uploads.put(showId, list = new ArrayList<JSONObject>());
		String id = String.valueOf(++nextCommentId);
		uploadedFiles.put("upload-" + id + ".jpg", (byte[]) parts.get("photo"));
		JSONObject user = user(String.valueOf(parts.get("my_id")));
		list.add(new JSONObject().put("ID", id).put("photo_url", HOST + "/files/upload-" + id + ".jpg")
				.put("photo_author_id", String.valueOf(parts.get("my_id")))
				.put("photo_author_name", user != null ? user.getString("display_name") : "")
				.put("photo_caption", parts.containsKey("title") ? (String) parts.get("title") : "")
				.put("photo_comment_count", "0").put("comment_status", "open"));
		return "1";
	}

	/** The items of one kind, optionally of one album, as the app reads them. */
	private List<JSONObject> list(String kind, String album, String user) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject item : items.values())
			if (item.getString("kind").equals(kind) && (album == null || album.equals(item.optString("album"))))
				list.add(render(item, user, false));
		if (kind.equals("photos") && album != null && uploads.containsKey(album))
			list.addAll(uploads.get(album));
		return list;
	}

	private JSONObject render(JSONObject item, String user, boolean details) throws Exception {
		String id = item.getString("ID");
		String kind = item.getString("kind");
		JSONObject out = new JSONObject(item.toString());
		out.remove("kind");
		out.remove("album");
		int commentCount = commentList(id).size();
		int likeCount = marks(likes, id).size();
		if (kind.equals("videos")) {
			out.put("video_comment_count", commentCount).put("video_like_count", likeCount);
		} else if (kind.equals("photos")) {
			out.put("photo_comment_count", String.valueOf(commentCount));
		} else if (!kind.equals("links") && !kind.equals("stores")) {
			out.put("comment_count", commentCount).put("like_count", likeCount);
		}
		if (kind.equals("shows")) {
			if (!details)
				for (String key : new String[] { "status", "details", "city", "state", "country", "ticket_url", "flyer_image" })
					out.remove(key);
			out.put("went_count", marks(went, id).size());
			List<JSONObject> photos = list("photos", id, user);
			out.put("photo_count", photos.size());
		}
		if (user != null) {
			out.put("did_i_like", marks(likes, id).contains(user) ? 1 : 0).put("did_i_fave", marks(faves, id).contains(user) ? 1 : 0);
			if (kind.equals("shows"))
				out.put("did_i_go", marks(went, id).contains(user) ? 1 : 0);
		}
		if (!details)
			out.remove("url");
		return out;
	}

	private List<JSONObject> albums(String kind) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray given = app.getJSONArray(kind.replaceAll("s$", "") + "_albums");
		for (int i = 0; i < given.length(); i++)
			list.add(given.getJSONObject(i));
		return list;
	}

	private Object content(String kind, String verb, String a4, String a5, String a6) throws Exception {
		if (verb.equals("details")) {
			JSONObject item = items.get(a4);
			return item == null || !item.getString("kind").equals(kind) ? null : render(item, a5, true);
		}
		if (verb.equals("listalbums"))
			return page(albums(kind), Integer.parseInt(a4));
		if (kind.equals("videos"))
			return new JSONArray(list(kind, a4, null));
		if (kind.equals("photos"))
			return page(list(kind, a4, a5), Integer.parseInt(a6));
		if (kind.equals("stores"))
			return new JSONArray(list(kind, null, null));
		if (kind.equals("shows")) {
			String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
			List<JSONObject> upcoming = new ArrayList<JSONObject>();
			List<JSONObject> past = new ArrayList<JSONObject>();
			for (JSONObject show : list(kind, null, null))
				(show.getString("when").compareTo(now) >= 0 ? upcoming : past).add(show);
			int page = Integer.parseInt(a4);
			return new JSONObject().put("upcoming", page(upcoming, page)).put("past", page(past, page));
		}
		return page(list(kind, null, null), Integer.parseInt(a4));
	}
}
