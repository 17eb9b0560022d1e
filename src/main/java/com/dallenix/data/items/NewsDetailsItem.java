/*
 * Holds one news article read from JSON, orders articles by date, and includes the current user's
 * like and favourite state. It also keeps the article's URL, share message and qrLock value.
 * Fields are protected, so subclasses and classes in this package can access them directly.
 */
package com.dallenix.data.items;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsItem implements Comparable<NewsDetailsItem>{
    protected String id;
    protected String title;
    protected String message;
    protected Date   date;
    protected String commentStatus;
    protected int    commentCount;
    protected String thumbnailUrl;
    protected int    qrLock;
    protected int    likeCount;
    protected String shareMessage;
    protected String url;
    protected boolean like;
    protected boolean favorite;
    
    /**
     * Unlike the JSON form, this constructor leaves qrLock and likeCount at 0 and shareMessage at
     * null.
     */
    public NewsDetailsItem(String id, String title, String message, Date date, String commentStatus, int commentCount, String thumbnailUrl, boolean like, boolean favorite, String url)
    {
        super();
        this.id = id;
        this.title = title;
        this.message = message;
        this.date = date;
        this.commentStatus = commentStatus;
        this.commentCount = commentCount;
        this.thumbnailUrl = thumbnailUrl;
        this.like = like;
        this.favorite = favorite;
        this.url = url;
        
    }
    
    /**
     * The required keys "ID", "title", "message", "comment_status", "comment_count" and "url" go
     * to the other constructor. Date and thumbnail start as null and the flags as false, and all
     * are filled in below.
     */
    public NewsDetailsItem(JSONObject obj) throws JSONException, ParseException
    {
        this
        (
           obj.getString("ID"),
           obj.getString("title"),
           obj.getString("message"),
           null,
           obj.getString("comment_status"),
           obj.getInt("comment_count"),
           null,
           false,
           false,
           obj.getString("url")
        );
        
        // The date is parsed after delegation, with " GMT" appended so the text is read as UTC.
        // Locale.ENGLISH keeps the parse independent of the device locale, and a bad value throws
        // ParseException.
        this.date = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss z", Locale.ENGLISH ).parse(obj.getString("date_gmt") + " GMT");
        
        // These values are optional: without the key, qrLock and likeCount stay 0, and
        // thumbnailUrl and shareMessage stay null.
        if(obj.has("qrlock")){
        	this.qrLock = obj.getInt("qrlock");
        }
        if(obj.has("like_count")) {
            this.likeCount = obj.getInt("like_count");
        }
        if(obj.has("thumbnail")) {
            this.thumbnailUrl = obj.getString("thumbnail");
        }
        if(obj.has("shareMessage")) {
            this.shareMessage = obj.getString("shareMessage");
        }
        // Any nonzero integer counts as true, so both -1 and 1 mean liked, and a missing key gives
        // false.
        this.like     = obj.has("did_i_like") ? obj.getInt("did_i_like") != 0 : false; 
        this.favorite = obj.has("did_i_fave") ? obj.getInt("did_i_fave") != 0 : false; 
    }
    
    //******************************************  Gettters  ***********************************************
    
    public String getCommentStatus() {
        return commentStatus;
    }
    
    public int getQrLock() 
    {
    	return qrLock;
    }
    
    //******************************************  Setters  ***********************************************

    public void setQrLock(int qrLock)
	{
		this.qrLock = qrLock;
	}
    
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Date getDate() {
        return date;
    }

    public int getCommentCount() {
        return commentCount;
    }
    
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
    
    public int getLikeCount() {
        return likeCount;
    }
    
    public String getShareMessage() {
        return shareMessage;
    }
    
    public String getUrl() {
        return url;
    }
    
    public boolean isLike() {
        return like;
    }
    
    public boolean isFavorite() {
        return favorite;
    }
    
    /**
     * Orders items by date, earliest first, and logs each comparison result. Both items need a
     * non-null date, which the JSON constructor always sets.
     */
    @Override
    public int compareTo(NewsDetailsItem another) { 
        Log.d("NewsItem", "" + date.compareTo(another.getDate()));
        return date.compareTo(another.getDate());
    }

}
