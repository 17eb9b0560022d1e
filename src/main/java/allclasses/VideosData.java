/*
 * Holds one video album entry (ID, cover image, cover, album name, and the category's name and
 * id), all as Strings stored and returned as given.
 */
package allclasses;

public class VideosData {

	/**
	 * video_album_coverImg and video_album_cover are separate fields with separate accessors;
	 * setting one leaves the other unchanged, so a caller must fill each one it reads.
	 */
	String ID,video_album_coverImg,video_album_cover,video_album_name,
	video_album_category_name,video_album_category_id;
	
	public void setID(String ID) {
	    this.ID = ID;
	}

	public String getID() {
	    return ID;
	}
	
	public void setvideo_album_coverImg(String video_album_coverImg) {
	    this.video_album_coverImg = video_album_coverImg;
	}

	public String getvideo_album_coverImg() {
	    return video_album_coverImg;
	}
	
	public void setvideo_album_cover(String video_album_cover) {
	    this.video_album_cover = video_album_cover;
	}

	public String getvideo_album_cover() {
	    return video_album_cover;
	}
	
	public void setvideo_album_name(String video_album_name) {
	    this.video_album_name = video_album_name;
	}

	public String getvideo_album_name() {
	    return video_album_name;
	}
	
	public void setvideo_album_category_name(String video_album_category_name) {
	    this.video_album_category_name = video_album_category_name;
	}

	public String getvideo_album_category_name() {
	    return video_album_category_name;
	}
	
	/**
	 * The category id and name are set independently; nothing checks that they refer to the same
	 * category.
	 */
	public void setvideo_album_category_id(String video_album_category_id) {
	    this.video_album_category_id = video_album_category_id;
	}

	public String getvideo_album_category_id() {
	    return video_album_category_id;
	}
	
}
