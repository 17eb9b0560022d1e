/*
 * Keeps one photo's ID, URL, author id and name, caption and comment count as Strings passed
 * straight through the setters and getters. Nothing ties the author id to the author name: each is
 * set separately, so one can change without the other.
 */
package allclasses;

public class PhotoScren2Data {
String ID, photo_url, photo_author_id, photo_author_name, photo_caption, photo_comment_count;
	
	public void setID(String ID) {
	    this.ID = ID;
	}

	public String getID() {
	    return ID;
	}
	
	public void setphoto_url(String photo_url) {
	    this.photo_url = photo_url;
	}

	public String getphoto_url() {
	    return photo_url;
	}
	
	public void setphoto_author_id(String photo_author_id) {
	    this.photo_author_id = photo_author_id;
	}

	public String getphoto_author_id() {
	    return photo_author_id;
	}
	
	public void setphoto_author_name(String photo_author_name) {
	    this.photo_author_name = photo_author_name;
	}

	public String getphoto_author_name() {
	    return photo_author_name;
	}
	
	public void setphoto_caption(String photo_caption) {
	    this.photo_caption = photo_caption;
	}

	public String getphoto_caption() {
	    return photo_caption;
	}
	
	/**
	 * The count is kept as text; a caller needing a number must parse it, for example with
	 * Integer.parseInt, which throws on null or on non-digit input.
	 */
	public void setphoto_comment_count(String photo_comment_count) {
	    this.photo_comment_count = photo_comment_count;
	}

	public String getphoto_comment_count() {
	    return photo_comment_count;
	}
	
}
