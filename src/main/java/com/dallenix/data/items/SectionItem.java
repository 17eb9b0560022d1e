/*
 * Describes one app section read from JSON under a given key: its type, label, image and position.
 * Sections sort by position. For the "maillist" and "settings" keys it also builds a MaillistItem
 * or SettingItem from "options", which replaces those classes' static values.
 */
package com.dallenix.data.items;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionItem implements Comparable<SectionItem> {

	private String type;
	private int position;
	private String label;
	private String imageUrl;
	private boolean enabled;
    private String key;
    private MaillistItem maillistItem;
    private SettingItem settingItem;

	public SectionItem(String type, int position, String label, String imageUrl, String key){
		super();
		this.type = type;
		this.position = position;
		this.label = label;
		this.imageUrl = imageUrl;
        this.key = key;
		
	}
	public String getKey(){
        return key;
	}
	

	/**
	 * A missing "type" or "label" falls back to the key itself. A missing "position" becomes 999,
	 * so such sections sort after any lower explicit position. A missing "enabled" leaves the
	 * section disabled, while a value above 0 enables it.
	 */
	public SectionItem(JSONObject obj, String key) throws JSONException  {
		this(
			obj.has("type") ? obj.getString("type") :key,
			obj.has("position") ? obj.getInt("position" ) :999,
			obj.has("label") ? obj.getString("label" ) : key,
			obj.has("image_url") ?obj.getString("image_url" ) : null,
			key
		);
		enabled = obj.has("enabled") ? obj.getInt("enabled" ) > 0 : false;
		JSONObject json = null;
		if(obj.has("options")){
			json = obj.getJSONObject("options");
			// For "maillist", the "fields" object inside "options" is required, and its absence
			// throws JSONException. Keys other than these two ignore "options".
			if(key.equals("maillist")){
				maillistItem = new MaillistItem(json.getJSONObject("fields"));

			}else if(key.equals("settings")){

				settingItem = new SettingItem(json);
			}
		}
		
	}
	

	public String getType() {
		return type;
	}

	public int getPosition() {
		return position;
	}

	public String getLabel() {
		return label;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sorts by ascending position; sections with equal positions compare as 0.
	 */
	@Override
	public int compareTo(SectionItem another) {
		return Integer.valueOf(this.position).compareTo(another.getPosition());
	}
	
	public MaillistItem getMaillistItem(){
		
		return maillistItem;
	}
	
	public SettingItem getSettingItem(){
		
		return settingItem;
	}

	/**
	 * Linear search that returns the first section whose key equals the given one. It returns null
	 * when none matches or the list is empty.
	 */
	public static SectionItem getSectionItemByKey(ArrayList<SectionItem> listSections, String key){
		for(SectionItem item : listSections){
			if(item.getKey().equals(key)){
				return item;
			}
		}
		return null;
	}
}
