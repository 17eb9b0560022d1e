/*
 * A song entry built either from five strings or from a JSON object holding the matching required
 * keys.
 */
package com.dallenix.data.items;

import org.json.JSONException;
import org.json.JSONObject;

public class SongItem {
    
    private String id;
    private String name;
    private String url;
    /**
     * Kept as the raw JSON string rather than parsed to a number, so callers get the text exactly
     * as sent.
     */
    private String commentCount;
    private String buyUrl;

    public SongItem( String id, String name, String url, String commentCount, String buyUrl ) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.commentCount = commentCount;
        this.buyUrl = buyUrl;
    }
    
    public SongItem ( JSONObject jsonObject) throws JSONException {
        // All five keys must exist or getString throws JSONException. The JSON key "audio_url"
        // becomes url.
        this( jsonObject.getString( "ID" ), jsonObject.getString( "name" ), jsonObject.getString( "audio_url" ), jsonObject.getString( "comment_count" ), jsonObject.getString( "buy_url" ) );
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getBuyUrl() {
        return buyUrl;
    }
    
}
