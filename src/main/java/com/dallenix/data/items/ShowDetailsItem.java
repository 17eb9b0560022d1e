/*
 * Holds the full record of one show. The JSON constructor reads sixteen required keys through the
 * field-by-field constructor, then adds the start and end dates and the viewer flags that only the
 * JSON path sets. A missing key or a badly formed date stops construction with JSONException or
 * ParseException, so no half-filled object is returned. Once built, every field is read-only
 * except the went count, which setWentCount replaces.
 */
package com.dallenix.data.items;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDetailsItem {
    
    private String id;
    private String title;
    private String loaction;
    /**
     * Null when built through the field constructor, or when the JSON "when" value is absent or
     * empty.
     */
    private Date startDate;
    /**
     * Null under the same conditions as startDate, but driven by the JSON "end" value.
     */
    private Date endDate;
    private String status;
    private String address;
    private String details;
    private String city;
    private String state;
    private String country;
    private String ticketUrl;
    private String flyerImageUrl;
    private int likesCount;
    /**
     * The like, favorite and went flags are set only by the JSON constructor and stay false
     * otherwise.
     */
    private boolean like;
    private boolean favorite;
    private boolean went;
    private String commentStatus;
    private int commentCount;
    private int wentCount;
    private int photoCount;
    /**
     * Unlike the three flags above, this is true only for the exact value 1: an "allow_uploads" of
     * 2 gives false, while a "did_i_like" of 2 gives true.
     */
    private boolean allow_uploads;

    /**
     * Leaves both dates null and all four boolean fields false, so callers using this path get no
     * dates or viewer flags.
     */
    public ShowDetailsItem( String id, String title, String loaction, String status, String address,
                            String details, String city, String state, String country,
                            String ticketUrl, String flyerImageUrl, int likesCount,
                            String commentStatus, int commentCount, int wentCount, int photoCount ) {
        
        this.id = id;
        this.title = title;
        this.loaction = loaction;
        this.status = status;
        this.address = address;
        this.details = details;
        this.city = city;
        this.state = state;
        this.country = country;
        this.ticketUrl = ticketUrl;
        this.flyerImageUrl = flyerImageUrl;
        this.likesCount = likesCount;
        this.commentStatus = commentStatus;
        this.commentCount = commentCount;
        this.wentCount = wentCount;
        this.photoCount = photoCount;
    }
    
    public ShowDetailsItem( JSONObject jsonObject ) throws JSONException, ParseException {
        // The JSON key "location" goes into loaction and "google_map_address" into address.
        // getString and getInt throw JSONException when a key is missing, so all sixteen keys must
        // be present.
        this( jsonObject.getString( "ID" ), jsonObject.getString( "title" ), jsonObject.getString( "location" ),
              jsonObject.getString( "status" ), jsonObject.getString( "google_map_address" ), jsonObject.getString( "details" ),
              jsonObject.getString( "city" ), jsonObject.getString( "state" ), jsonObject.getString( "country" ),
              jsonObject.getString( "ticket_url" ), jsonObject.getString( "flyer_image" ), jsonObject.getInt( "like_count" ),
              jsonObject.getString("comment_status"), jsonObject.getInt( "comment_count" ),
              jsonObject.getInt( "went_count" ), jsonObject.getInt( "photo_count" ) );
        
        // The length check makes an empty "when" leave startDate null instead of throwing
        // ParseException. Any other text must match the pattern exactly. The pattern is read with
        // an English locale.
        if( jsonObject.has( "when" ) && jsonObject.getString( "when" ).length() > 0 ) {
            startDate = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH ).parse( jsonObject.getString( "when" ) );
        }
        
        if( jsonObject.has( "end" ) && jsonObject.getString( "end" ).length() > 0 ) {
            endDate = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH ).parse( jsonObject.getString( "end" ) );
        }
        
        // An absent key gives false, and any nonzero integer gives true: 0 gives false, and 1 or
        // -1 gives true.
        like = jsonObject.has( "did_i_like" ) ? jsonObject.getInt( "did_i_like" )!=0 : false;
        favorite = jsonObject.has( "did_i_fave" ) ? jsonObject.getInt( "did_i_fave" )!=0 : false;
        went = jsonObject.has( "did_i_go" ) ? jsonObject.getInt( "did_i_go" )!=0 : false;
        
        allow_uploads = jsonObject.has( "allow_uploads" ) ? jsonObject.getInt( "allow_uploads" )==1 : false;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLoaction() {
        return loaction;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public String getDetails() {
        return details;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getTicketUrl() {
        return ticketUrl;
    }

    public String getFlyerImageUrl() {
        return flyerImageUrl;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public boolean isLike() {
        return like;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isWent() {
        return went;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getWentCount() {
        return wentCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public boolean getAllow_uploads() {
        return allow_uploads;
    }
    
    /**
     * The only mutator on this class, so the went count can be updated locally without rebuilding
     * the item.
     */
    public void setWentCount(int wentCount) {
        this.wentCount = wentCount;
    }
    
}
