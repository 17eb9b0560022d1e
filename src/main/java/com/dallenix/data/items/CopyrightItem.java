/*
 * Holds a message and URL pair, built from two strings or a JSON object, and exposed read-only
 * through getters.
 */
package com.dallenix.data.items;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyrightItem {

	private  String message;
	private  String url;

	public CopyrightItem(String message, String url) {
		super();
		this.message = message;
		this.url = url;
	}

	/**
	 * Both keys are required, because getString throws JSONException when either one is missing.
	 */
	public CopyrightItem(JSONObject obj) throws JSONException {
		this(obj.getString("message"), obj.getString("url"));
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}
	
	
}
