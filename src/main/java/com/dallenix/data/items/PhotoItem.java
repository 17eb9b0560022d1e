/*
 * Holds one photo read from JSON: its URL, author, caption and comment data, all kept as strings.
 * A local file path is set later by the caller, and photos sort by id in descending order.
 */
package com.dallenix.data.items;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoItem implements Comparable<PhotoItem> {
	
	private String id;
	private String imageUrl;
	private String authorId;
	private String authorName;
	private String caption;
	private String commentCount;
	private String commentStatus;
	private String imageFilePath;
	
	public PhotoItem(String id, String imageUrl, String authorId, String authorName, String caption,
			String commentCount, String commentStatus) {
		super();
		this.id = id;
		this.imageUrl = imageUrl;
		this.authorId = authorId;
		this.authorName = authorName;
		this.caption = caption;
		this.commentCount = commentCount;
		this.commentStatus = commentStatus;
	}

	/**
	 * Every key is required. The comment count is read as a string, so a numeric JSON value comes
	 * back as its text.
	 */
	public PhotoItem(JSONObject obj) throws JSONException {
		this
		(
		obj.getString("ID"),
		obj.getString("photo_url"),
		obj.getString("photo_author_id"),
		obj.getString("photo_author_name"),
		obj.getString("photo_caption"),
		obj.getString("photo_comment_count"),
		obj.getString("comment_status")
		);
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getAuthorId() {
		return authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getCaption() {
		return caption;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getCommentStatus() {
		return commentStatus;
	}
	
	public String getImageFilePath() {
		return imageFilePath;
	}
	
	/**
	 * A null path is stored as "", so getImageFilePath returns a non-null value once this setter
	 * has run; before any call it is still null.
	 */
	public void setImageFilePath(String imageFilePath) {
		this.imageFilePath = imageFilePath;
		if (this.imageFilePath == null) this.imageFilePath = "";
	}

	/**
	 * The arguments are swapped relative to the usual order, which gives descending,
	 * case-insensitive id order: "b" sorts before "a".
	 */
	@Override
	public int compareTo(PhotoItem another) {
		return another.getId().compareToIgnoreCase(this.getId());
	}
	

}
