/*
 * Holds one show's ID, title, location, when, end and google_map_address as Strings that are set
 * and returned without parsing.
 */
package allclasses;

public class ShowsData {
	String ID, title, location, when, end, google_map_address;
	
	public void setID(String ID) {
	    this.ID = ID;
	}

	public String getID() {
	    return ID;
	}
	
	public void settitle(String title) {
	    this.title = title;
	}

	public String gettitle() {
	    return title;
	}
	
	public void setlocation(String location) {
	    this.location = location;
	}

	public String getlocation() {
	    return location;
	}
	
	/**
	 * when and end are independent Strings; nothing checks that end comes after when, so any such
	 * rule must be applied by the caller.
	 */
	public void setwhen(String when) {
	    this.when = when;
	}

	public String getwhen() {
	    return when;
	}
	
	public void setend(String end) {
	    this.end = end;
	}

	public String getend() {
	    return end;
	}
	
	public void setgoogle_map_address(String google_map_address) {
	    this.google_map_address = google_map_address;
	}

	public String getgoogle_map_address() {
	    return google_map_address;
	}
	
}
