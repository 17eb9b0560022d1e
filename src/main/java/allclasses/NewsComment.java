/*
 * Holds one news comment as eight String fields that set methods fill and get methods return
 * unchanged. No value is parsed, so the parent, user and date fields keep whatever text the caller
 * supplied. There is no constructor and all fields start null, so a caller must call each setter
 * it needs before reading.
 */
package allclasses;

public class NewsComment {
	String Comment_ID,Comment_gravatar,Comment_content, Comment_author,Comment_date,Comment_date_gmt,Comment_parent,User_id;

	public void setComment_ID(String Comment_ID) {
		this.Comment_ID = Comment_ID;
	}

	/**
	 * The ID is read through Comment_ID(), without the get prefix the other getters use, so code
	 * searching for getComment_ID will not find it.
	 */
	public String Comment_ID() {
	    return Comment_ID;
	}
	
	public void setComment_gravatar(String Comment_gravatar) {
	    this.Comment_gravatar = Comment_gravatar;
	}

	public String getComment_gravatar() {
	    return Comment_gravatar;
	}
	
	public void setComment_content(String Comment_content) {
	    this.Comment_content = Comment_content;
	}

	public String getComment_content() {
	    return Comment_content;
	}
	
	public void setComment_author(String Comment_author) {
	    this.Comment_author = Comment_author;
	}

	public String getComment_author() {
	    return Comment_author;
	}
	
	public void setComment_date(String Comment_date) {
	    this.Comment_date = Comment_date;
	}

	public String getComment_date() {
	    return Comment_date;
	}
	
	public void setComment_date_gmt(String Comment_date_gmt) {
	    this.Comment_date_gmt = Comment_date_gmt;
	}

	public String getComment_date_gmt() {
	    return Comment_date_gmt;
	}
	
	public void setComment_parent(String Comment_parent) {
	    this.Comment_parent = Comment_parent;
	}

	public String getComment_parent() {
	    return Comment_parent;
	}
	
	public void setUser_id(String User_id) {
	    this.User_id = User_id;
	}

	public String getUser_id() {
	    return User_id;
	}
	
	
}
