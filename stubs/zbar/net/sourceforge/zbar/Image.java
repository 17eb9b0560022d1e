// Replacement for ZBar's Image (net.sourceforge.zbar): a camera frame, its size, format and bytes.
package net.sourceforge.zbar;

public class Image {

	final int width;
	final int height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
