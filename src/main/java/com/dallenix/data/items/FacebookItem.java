/*
 * Holds a user's id, name and picture URL taken from a nested JSON object, plus one picture path
 * shared by the whole class.
 */
package com.dallenix.data.items;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookItem {

	private String id;
	private String name;
	private String PictureUrl;
	/**
	 * This field is static, so a single value is shared across all instances, and setPicturePath
	 * replaces it for all of them.
	 */
	private static String PicturePath; 
	
	public FacebookItem(String id, String name, String PictureUrl) {
		super();
		this.id = id;
		this.name = name;
		this.PictureUrl = PictureUrl;
	}
	
	public FacebookItem(JSONObject obj) throws JSONException {

		// The picture URL sits two levels deep, under "picture" and then "data". If either object
		// or "url" is missing, JSONException is thrown.
		this(obj.getString("id"), obj.getString("name"), obj.getJSONObject("picture").getJSONObject("data").getString("url"));
	}

	
	//******************************************  Getters  ***********************************************		
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPictureUrl() {
		return PictureUrl;
	}
	
	
	//******************************************  Setters  ***********************************************	

	public static void setPicturePath(String PicturePath)
	{
	    FacebookItem.PicturePath = PicturePath;
	}
	
}
