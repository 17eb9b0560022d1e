/*
 * A store link with an id and a flag saying whether it opens in a browser, built directly or from
 * JSON.
 */
package com.dallenix.data.items;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreItem {
    
    private String id;
    private String storeUrl;
    private boolean inBrowser;

    public StoreItem( String id, String storeUrl, boolean inBrowser ) {
        this.id = id;
        this.storeUrl = storeUrl;
        this.inBrowser = inBrowser;
    }
    
    public StoreItem( JSONObject jsonObject) throws JSONException {
        // Any positive "open_in_browser" gives true, while 0 or a negative value gives false. A
        // missing key throws JSONException.
        this( jsonObject.getString( "ID" ), jsonObject.getString( "store_url" ), jsonObject.getInt( "open_in_browser" ) > 0 );
    }

    public String getId() {
        return id;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public boolean isInBrowser() {
        return inBrowser;
    }    
    
}
