/*
 * Holds one settings entry of type, enabled, position, label and image_url, all as Strings that
 * are stored and returned unchanged.
 */
package allclasses;

public class SettingsData {
	String type, enabled, position, label,image_url;
	
	public void settype(String type) {
	    this.type = type;
	}

	public String gettype() {
	    return type;
	}
	
	/**
	 * enabled is text rather than a boolean, so a caller must compare it with the expected string;
	 * null means the setter was never called.
	 */
	public void setenabled(String enabled) {
	    this.enabled = enabled;
	}

	public String getenabled() {
	    return enabled;
	}
	
	public void setposition(String position) {
	    this.position = position;
	}

	public String getposition() {
	    return position;
	}
	
	public void setlabel(String label) {
	    this.label = label;
	}

	public String getlabel() {
	    return label;
	}
	
	public void setimage_url(String image_url) {
	    this.image_url = image_url;
	}

	public String getimage_url() {
	    return image_url;
	}
}
