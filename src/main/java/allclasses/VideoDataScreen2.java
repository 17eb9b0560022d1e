/*
 * Holds one video's details in ten String fields: ID, thumbnail, URL, author, caption, two dates
 * and three counts. Each setter writes its field and the matching getter reads it back. No method
 * touches more than one field, so the setters may be called in any order, and any left uncalled
 * stay null.
 */
package allclasses;

public class VideoDataScreen2 {
	String ID, video_thumbnail, video_url, video_author, video_comment_count, video_date, video_date_gmt, video_caption,video_like_count,video_playback_count;
	
	public void setID(String ID) {
	    this.ID = ID;
	}

	public String getID() {
	    return ID;
	}
	
	public void setvideo_thumbnail(String video_thumbnail) {
	    this.video_thumbnail = video_thumbnail;
	}

	public String getvideo_thumbnail() {
	    return video_thumbnail;
	}
	
	public void setvideo_url(String video_url) {
	    this.video_url = video_url;
	}

	public String getvideo_url() {
	    return video_url;
	}
	
	public void setvideo_author(String video_author) {
	    this.video_author = video_author;
	}

	public String getvideo_author() {
	    return video_author;
	}
	
	public void setvideo_caption(String video_caption) {
	    this.video_caption = video_caption;
	}

	public String getvideo_caption() {
	    return video_caption;
	}
	
	/**
	 * video_date and video_date_gmt are separate values; setting one does not update the other.
	 */
	public void setvideo_date(String video_date) {
	    this.video_date = video_date;
	}

	public String getvideo_date() {
	    return video_date;
	}
	
	public void setvideo_date_gmt(String video_date_gmt) {
	    this.video_date_gmt = video_date_gmt;
	}

	public String getvideo_date_gmt() {
	    return video_date_gmt;
	}
	
	/**
	 * The comment, playback and like counts are Strings; Integer.parseInt would fail on null or on
	 * text such as "1,024", so a caller must handle both cases.
	 */
	public void setvideo_comment_count(String video_comment_count) {
	    this.video_comment_count = video_comment_count;
	}

	public String getvideo_comment_count() {
	    return video_comment_count;
	}
	
	public void setvideo_playback_count(String video_playback_count) {
	    this.video_playback_count = video_playback_count;
	}

	public String getvideo_playback_count() {
	    return video_playback_count;
	}
	
	public void setvideo_like_count(String video_like_count) {
	    this.video_like_count = video_like_count;
	}

	public String getvideo_like_count() {
	    return video_like_count;
	}
	
}
