/*
 * A show summary holding id, title, location, address and optional start and end dates. It is read
 * from the same JSON keys and date pattern that ShowDetailsItem uses for these fields.
 */
package com.dallenix.data.items;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowItem {
    
    private String id;
    private String title;
    private String location;
    private Date startDate;
    private Date endDate;
    private String address;

    public ShowItem( String id, String title, String location, Date startDate, Date endDate, String address ) {
        this.id = id;
        this.title = title;
        this.location = location;
        this.startDate = startDate;
        this.endDate = endDate;
        this.address = address;
    }
    
    public ShowItem( JSONObject jsonObject ) throws JSONException, ParseException {
        // The dates go in as null and are filled below. Only "ID", "title", "location" and
        // "google_map_address" are required here.
        this( jsonObject.getString( "ID" ), jsonObject.getString( "title" ), jsonObject.getString( "location" ), null, null, jsonObject.getString( "google_map_address" ) );
        // An absent or empty "when" or "end" leaves that date null. Non-empty text must match
        // "yyyy-MM-dd HH:mm:ss", or the ParseException reaches the caller.
        if( jsonObject.has( "when" ) && jsonObject.getString( "when" ).length() > 0 ) {
            startDate = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH ).parse( jsonObject.getString( "when" ) );
        }
        if( jsonObject.has( "end" ) && jsonObject.getString( "end" ).length() > 0 ) {
            endDate = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH ).parse( jsonObject.getString( "end" ) );
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getAddress() {
        return address;
    }
    
}
