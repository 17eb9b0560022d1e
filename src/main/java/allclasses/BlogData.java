/*
 * Holds one blog entry's values as eight String fields. Each set method stores its argument and
 * the matching get method returns it, with no parsing, checking or conversion. Nothing is computed
 * from the fields, so a value stays exactly as given until it is set again, and every field is
 * null until its setter is called.
 */
package allclasses;

public class BlogData {
	/**
	 * These fields are package-private, so other classes in allclasses can read or write them
	 * without going through the accessors.
	 */
	String Blogs_ID, Blogs_Message, Blogs_Title, date,thumbnail, date_gmt,comment_status,comment_count;
	
	public void setBlogs_ID(String Blogs_ID) {
	    this.Blogs_ID = Blogs_ID;
	}

	public String getBlogs_ID() {
	    return Blogs_ID;
	}
	
	public void setBlogs_Title(String Blogs_Title) {
	    this.Blogs_Title = Blogs_Title;
	}

	public String getBlogs_Title() {
	    return Blogs_Title;
	}
	
	public void setBlogs_Message(String Blogs_Message) {
	    this.Blogs_Message = Blogs_Message;
	}

	public String getBlogs_Message() {
	    return Blogs_Message;
	}
	public void setdate(String date) {
	    this.date = date;
	}

	public String getdate() {
	    return date;
	}
	public void setdate_gmt(String date_gmt) {
	    this.date_gmt = date_gmt;
	}

	public String getdate_gmt() {
	    return date_gmt;
	}
	public void setcomment_status(String comment_status) {
	    this.comment_status = comment_status;
	}

	public String getcomment_status() {
	    return comment_status;
	}
	
	public void setcomment_count(String comment_count) {
	    this.comment_count = comment_count;
	}

	public String getcomment_count() {
	    return comment_count;
	}
	public void setthumbnail(String thumbnail) {
	    this.thumbnail = thumbnail;
	}

	public String getthumbnail() {
	    return thumbnail;
	}
}
