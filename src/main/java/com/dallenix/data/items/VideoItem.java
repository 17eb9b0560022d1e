/*
 * Holds one video entry with text fields, a GMT timestamp, counts, viewer flags and a local
 * thumbnail path. The JSON constructor accepts either "video_"-prefixed keys or the plain keys for
 * the date and the three counts. If the prefixed key is absent, the plain one becomes required.
 * thumbnailFilePath is never read from JSON and is set afterward through its setter. Items order
 * by id, descending, without regard to case.
 */
package com.dallenix.data.items;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import my.utils.CeoData;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItem implements Comparable<VideoItem> {
	
    private String id;
    private String thumbnailUrl;
    private String videoUrl;
    private String author;
    private String caption;
    private Date date;
    /**
     * Filled from the constructor's commentCount parameter.
     */
    private int CommentCount;
    private int playbackCount;
    private int likeCount;
    /**
     * Null until setThumbnailFilePath is called. After any call it is never null, because the
     * setter stores "" in place of null.
     */
    private String thumbnailFilePath;
    private boolean iLike;
    private boolean iFave;
    /**
     * True only when "comment_status" equals CeoData.StatusOpen. It stays false when the key is
     * absent.
     */
    private boolean commentStatus;

	public VideoItem( String id, String thumbnailUrl, String videoUrl, String author, String caption, Date date, int commentCount, int playbackCount, int likeCount ) {
            this.id = id;
            this.thumbnailUrl = thumbnailUrl;
            this.videoUrl = videoUrl;
            this.author = author;
            this.caption = caption;
            this.date = date;
            this.CommentCount = commentCount;
            this.playbackCount = playbackCount;
            this.likeCount = likeCount;
	}
        
        public VideoItem( JSONObject jsonObject ) throws JSONException, ParseException {
            // The five text fields are optional and become null when missing. " GMT" is appended
            // so the trailing z in the pattern reads the zone, which makes the date parse as GMT
            // rather than local time. For the date and each count, the prefixed key wins when
            // present. Otherwise the plain key is read, and getInt or getString throws if it is
            // also missing.
            this( jsonObject.has( "ID" ) ? jsonObject.getString( "ID" ) : null, jsonObject.has( "video_thumbnail" ) ? jsonObject.getString( "video_thumbnail" ) : null, jsonObject.has( "video_url" ) ? jsonObject.getString( "video_url" ) : null, jsonObject.has( "video_author" ) ? jsonObject.getString( "video_author" ) : null,
                    jsonObject.has( "video_caption" ) ? jsonObject.getString( "video_caption" ) : null, new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss z" ).parse( ( jsonObject.has( "video_date_gmt" ) ? jsonObject.getString( "video_date_gmt" ) : jsonObject.getString( "date_gmt" ) ) + " GMT" ),
                    jsonObject.has( "video_comment_count" ) ? jsonObject.getInt( "video_comment_count" ) : jsonObject.getInt( "comment_count" ), jsonObject.has( "video_playback_count" ) ?jsonObject.getInt( "video_playback_count" ): jsonObject.getInt( "playback_count" ), jsonObject.has( "video_like_count" ) ? jsonObject.getInt( "video_like_count" ) : jsonObject.getInt( "like_count" ) );
            
            // Each flag is true for any positive integer and otherwise keeps its default of false.
            if( jsonObject.has( "did_i_like" ) ) iLike = jsonObject.getInt( "did_i_like" ) > 0;
            if( jsonObject.has( "did_i_fave" ) ) iFave = jsonObject.getInt( "did_i_fave" ) > 0;
            if( jsonObject.has( "comment_status" ) ) commentStatus = CeoData.StatusOpen.equals( jsonObject.getString( "comment_status" ) );
        }

	public String getId() {
            return id;
	}

	public String getThumbnailUrl() {
            return thumbnailUrl;
	}

	public String getVideoUrl() {
            return videoUrl;
	}

	public String getAuthor() {
            return author;
	}

	public String getCaption() {
            return caption;
	}

	public Date getDate() {
            return date;
    
	}

	public int getCommentCount() {
            return CommentCount;
	}

	public int getPlaybackCount() {
            return playbackCount;
	}

	public int getLikeCount() {
            return likeCount;
	}

	@Override
	public int compareTo(VideoItem another) {
            // The operands are swapped, so sorting gives descending order, and string comparison
            // is lexical. For example, id "9" sorts before "10", because
            // "10".compareToIgnoreCase("9") is negative.
            return another.getId().compareToIgnoreCase( this.getId() );
	}

	public String getThumbnailFilePath() {
            return thumbnailFilePath;
	}

	/**
	 * Stores the given path and converts null to "", so getThumbnailFilePath returns null only
	 * before the first call.
	 */
	public void setThumbnailFilePath(String thumbnailFilePath) {
            this.thumbnailFilePath = thumbnailFilePath;
		
            if( this.thumbnailFilePath == null ) 
                this.thumbnailFilePath = "";
	}

    public boolean isiLike() {
        return iLike;
    }

    public boolean isiFave() {
        return iFave;
    }

    public boolean isCommentStatus() {
        return commentStatus;
    }
    
}
