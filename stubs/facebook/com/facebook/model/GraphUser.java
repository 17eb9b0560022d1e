// Stand-in for the Facebook SDK 3.x GraphUser (com.facebook.model): a user read from the Graph.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphUser {
	String getId();

	JSONObject getInnerJSONObject();
}
