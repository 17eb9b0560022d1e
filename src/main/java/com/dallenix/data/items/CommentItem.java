/*
 * Holds one comment read from a JSON object. It keeps the parent comment id, author user id, reply
 * and show values as strings, plus an open or closed status flag.
 */
package com.dallenix.data.items;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem {
	
	private String id;
	private String avatarUrl;
	private String message;
	private String author;
	private Date   date;
	private boolean status;
	private String userID;
	private String parentCommentID;
	private String show;
	private String replies;
	
	
	/**
	 * The status flag is not set here and stays false; only the JSON constructor fills it.
	 */
	public CommentItem(String id, String avatarUrl, String message,
			String author, Date date, String parentComment, String userID,
			String replies, String show ) {
		super();
		this.id = id;
		this.avatarUrl = avatarUrl;
		this.message = message;
		this.author = author;
		this.date = date;
		this.parentCommentID = parentComment;
		this.userID = userID;
		this.replies = replies;
		this.show = show;
	}
	
	/**
	 * Every listed key is required, and a missing one throws JSONException. The date is passed as
	 * null and parsed after delegation, because that parse can throw ParseException.
	 */
	public CommentItem(JSONObject obj) throws JSONException, ParseException {
		this(
			obj.getString("ID"),
			obj.getString("gravatar"),
			obj.getString("comment_content"),
			obj.getString("comment_author"),
			null,
			obj.getString("comment_parent"),
			obj.getString("user_id"),
			obj.getString("comment_replies"),
			obj.getString("comment_show")
		);
		
		// " GMT" is appended so the "z" field reads the server value as UTC. Locale.ENGLISH keeps
		// the zone-name parse independent of the device locale.
		this.date = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss z", Locale.ENGLISH).parse(obj.getString("comment_date_gmt") + " GMT");
		// Only the exact text "open" sets status to true; "closed", "Open" or any other value
		// gives false.
		this.status = obj.getString("comment_status").equals("open");
	}

	public String getId() {
		return id;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getMessage() {
		return message;
	}

	public String getAuthor() {
		return author;
	}

	public Date getDate() {
		return date;
	}

	public String getParentCommentID() {
		return parentCommentID;
	}
	
	public String getUserID() {
		return userID;
	}
	
	public boolean isStatus() {
		return status;
	}

	public String getReplies() {
		return replies;
	}

	public String getShow() {
		return show;
	}
	
	
	

}
