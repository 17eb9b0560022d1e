/*
 * Holds one blog post built from a JSON object, adds like and favourite state when the server
 * sends them, and orders posts by id as text.
 */
package com.dallenix.data.items;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogItem implements Comparable<BlogItem> {
	
	private String id;
	private String title;
	private String message;
	private Date   date;
	private String commentStatus;
	private int   commentCount;
	private String thumbnailUrl;
	private int  likeCount;
	private boolean iLike;
	private boolean iFave;

	public BlogItem(String id, String title, String message, Date date,	String commentStatus, int commentCount, String thumbnailUrl) {
		super();
		this.id = id;
		this.title = title;
		this.message = message;
		this.date = date;
		this.commentStatus = commentStatus;
		this.commentCount = commentCount;
		this.thumbnailUrl = thumbnailUrl;
	}

	/**
	 * "ID", "title", "message", "date_gmt", "comment_status" and "comment_count" are required, and
	 * a missing one throws JSONException. " GMT" is appended to the date so the "z" pattern reads
	 * it as UTC; for example, "2020-01-02 03:04:05" becomes 03:04:05 GMT. An unparseable date
	 * throws ParseException.
	 */
	public BlogItem(JSONObject obj) throws JSONException, ParseException {
		this(
			obj.getString("ID"),
			obj.getString("title"),
			obj.getString("message"),

			new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss z" ).parse(obj.getString("date_gmt") + " GMT"),
			obj.getString("comment_status"),
			obj.getInt("comment_count"),
			obj.has("thumbnail") ? obj.getString("thumbnail") : null
		);
		
		// These counters are optional: when a key is absent, likeCount stays 0 and the flags stay
		// false.
		if( obj.has("like_count") ) {
		    likeCount = obj.getInt("like_count");
		}
		
		if( obj.has("did_i_like") ) {
		    // Any positive integer counts as liked; 0 or a negative value means not liked.
		    iLike = obj.getInt("did_i_like") > 0;
		}
		
		if( obj.has("did_i_fave") ) {
		    iFave = obj.getInt("did_i_fave") > 0;
		}
		
	}

	public int getLikeCount() {
	    return likeCount;
	}
	
	public boolean isLike() {
	    return iLike;
	}
	
	public boolean isFave() {
	    return iFave;
	}
	
	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public Date getDate() {
		return date;
	}
	
	public String getCommentStatus() {
		return commentStatus;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	
	/**
	 * Plain string comparison of ids, so "10" sorts before "9".
	 */
	@Override
	public int compareTo(BlogItem another) {
		return this.id.compareTo(another.id);
	}

}
