/*
 * Holds one album record read from a JSON object and orders albums by id. Every optional key is
 * built by prefixing the dm argument, and only "ID" is required. The cover file path is never read
 * from JSON; a caller fills it in later through the setter.
 */
package com.dallenix.data.items;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumItem implements Comparable<AlbumItem> {

	private String id;
	private String coverUrl;
	private String name;
	private String categoryName;
	private String categoryId;
	private String columns;
	private long size;
	private String coverFilePath;

	public AlbumItem(String id, String coverUrl, String name,
			String categoryName, String categoryId, String columns, long size) {
		super();
		this.id = id;
		this.coverUrl = coverUrl;
		this.name = name;
		this.categoryName = categoryName;
		this.categoryId = categoryId;
		this.columns = columns;
		this.size = size;
	}

	/**
	 * Keys are looked up as dm plus a suffix, so with dm "x" the name comes from "x_album_name". A
	 * missing optional key yields null, while a missing "ID" throws JSONException.
	 */
	public AlbumItem(JSONObject obj, String dm) throws JSONException  {
		this(obj.getString("ID"),
			obj.has( dm + "_album_cover") ?obj.getString(dm + "_album_cover") : null,
			obj.has( dm + "_album_name") ?obj.getString(dm + "_album_name") : null,
			obj.has( dm + "_album_category_name") ?obj.getString(dm + "_album_category_name"):null,
			obj.has( dm + "_album_category_id") ? obj.getString(dm + "_album_category_id"): null,
			obj.has( dm + "_album_columns") ?obj.getString(dm + "_album_columns") : null, 0);
		// Size is read after delegation inside its own guard. If the value cannot be read as a
		// long, the exception is swallowed and size keeps the 0 passed to the other constructor.
		try{
			size = obj.has( dm + "_album_cover_size") ? obj.getLong(dm + "_album_cover_size") : 0;
		}
		catch(Exception e){}
	}

	public String getId() {
		return id;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getName() {
		return name;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getColumns() {
		return columns;
	}

	public String getCoverFilePath() {
		return coverFilePath;
	}

	public long getSize() {
		return size;
	}
	
	public void setCoverFilePath(String coverFilePath) {
		this.coverFilePath = coverFilePath;
	}

	/**
	 * Compares ids as text, ignoring case, so "A1" and "a1" compare equal and "10" sorts before
	 * "9".
	 */
	@Override
	public int compareTo(AlbumItem another) {
		return this.getId().compareToIgnoreCase(another.getId());
	}
	
}
