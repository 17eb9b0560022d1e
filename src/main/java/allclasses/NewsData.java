/*
 * Stores one news item in the same eight-field shape as BlogData, with the ID, title and message
 * fields named after News instead. Every accessor is a direct field store or read, dates and
 * comment_count included, so they remain Strings that callers must convert for arithmetic or
 * ordering. Unset fields read as null.
 */
package allclasses;

public class NewsData {
	String News_ID, News_Message, News_Title, date,thumbnail, date_gmt,comment_status,comment_count;
	
	public void setNews_ID(String News_ID) {
	    this.News_ID = News_ID;
	}

	public String getNews_ID() {
	    return News_ID;
	}
	
	public void setNews_Title(String News_Title) {
	    this.News_Title = News_Title;
	}

	public String getNews_Title() {
	    return News_Title;
	}
	
	public void setNews_Message(String News_Message) {
	    this.News_Message = News_Message;
	}

	public String getNews_Message() {
	    return News_Message;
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
	
	/**
	 * The count is text, so compared as strings "10" sorts before "9"; parse it first when
	 * ordering by count.
	 */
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
