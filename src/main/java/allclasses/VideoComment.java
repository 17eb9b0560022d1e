/*
 * Holds one video comment as eight String fields with the same names and accessors as
 * ShowCommentData. The two types are unrelated in Java, so one cannot be passed where the other is
 * expected. Each setter stores its argument and each getter returns it, or null if it was never
 * set.
 */
package allclasses;

public class VideoComment {
	String ID,gravatar,comment_content, comment_author,comment_date,comment_date_gmt,comment_parent,user_id;

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getID() {
	    return ID;
	}
	
	public void setgravatar(String gravatar) {
	    this.gravatar = gravatar;
	}

	public String getgravatar() {
	    return gravatar;
	}
	
	public void setcomment_content(String comment_content) {
	    this.comment_content = comment_content;
	}

	public String getcomment_content() {
	    return comment_content;
	}
	
	public void setcomment_author(String comment_author) {
	    this.comment_author = comment_author;
	}

	public String getcomment_author() {
	    return comment_author;
	}
	
	public void setcomment_date(String comment_date) {
	    this.comment_date = comment_date;
	}

	public String getcomment_date() {
	    return comment_date;
	}
	
	/**
	 * comment_date and comment_date_gmt are set separately; neither is computed from the other.
	 */
	public void setcomment_date_gmt(String comment_date_gmt) {
	    this.comment_date_gmt = comment_date_gmt;
	}

	public String getcomment_date_gmt() {
	    return comment_date_gmt;
	}
	
	public void setcomment_parent(String comment_parent) {
	    this.comment_parent = comment_parent;
	}

	public String getcomment_parent() {
	    return comment_parent;
	}
	
	public void setuser_id(String user_id) {
	    this.user_id = user_id;
	}

	public String getuser_id() {
	    return user_id;
	}
	
	
}
