/*
 * Holds one link with its id, URL, display name and a flag for opening it in a browser, and orders
 * links by id as text.
 */
package com.dallenix.data.items;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkItem implements Comparable<LinkItem>{
	
	private String id;
	private String url;
	private String name;
	private boolean inBrowser;
	
	
	
	public LinkItem(String id, String url, String name, boolean inBrowser) {
		super();
		this.id = id;
		this.url = url;
		this.name = name;
		this.inBrowser = inBrowser;
	}
	public LinkItem(JSONObject obj) throws JSONException {
	        // "open_in_browser" must be an integer. Any value above 0 gives true, while 0 or a
	        // negative value gives false.
	        this(obj.getString("ID"),
					obj.getString("link_url"),
					obj.getString("link_name" ),
	        		obj.getInt("open_in_browser") > 0
	        );
	}
	public String getId() {
		return id;
	}
	public String getUrl() {
		return url;
	}
	public String getName() {
		return name;
	}
    public boolean isInBrowser() {
        return inBrowser;
    }
	/**
	 * Plain string comparison, so id "10" orders before id "9".
	 */
	@Override
	public int compareTo(LinkItem another) {
		return this.id.compareTo(another.id);
	}

	
}
