/*
 * Carries one link's identifier, name and URL as plain Strings; each setter stores its argument
 * unchanged, each getter returns it, and a field reads null until it is set.
 */
package allclasses;

public class LinksData {
String Links_ID,Links_Name,Links_Url;
	
	public void setLinks_ID(String Links_ID) {
	    this.Links_ID = Links_ID;
	}

	public String getLinks_ID() {
	    return Links_ID;
	}
	
	public void setLinks_Url(String Links_Url) {
	    this.Links_Url = Links_Url;
	}

	public String getLinks_Url() {
	    return Links_Url;
	}
	
	public void setLinks_Name(String Links_Name) {
	    this.Links_Name = Links_Name;
	}

	public String getLinks_Name() {
	    return Links_Name;
	}
	
}
