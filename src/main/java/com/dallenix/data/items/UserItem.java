/*
 * Builds a user from one JSON object. uid and name are required and throw JSONException when
 * absent. gravatar is optional and gives null when missing.
 */
package com.dallenix.data.items;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user of a went list: name, id and avatar URL, under the keys of the profile's user entries.
 */
public class UserItem {

	private String id;
	private String name;
	private String avatarUrl;

	public UserItem(JSONObject jsonObject) throws JSONException {
		id = jsonObject.getString("uid");
		name = jsonObject.getString("name");
		avatarUrl = jsonObject.optString("gravatar", null);
	}

	public String getName() {
		return name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
