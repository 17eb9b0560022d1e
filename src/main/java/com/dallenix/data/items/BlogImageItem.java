/*
 * Pairs an image URL with an already loaded Drawable; both are fixed at construction and only read
 * afterwards.
 */
package com.dallenix.data.items;

import android.graphics.drawable.Drawable;

public class BlogImageItem {

	private String image_url;
	private Drawable drawable;
	
	
	
	public BlogImageItem(String image_url, Drawable drawable) {
		super();
		this.image_url = image_url;
		this.drawable = drawable;
	}

	

	public String getImage() {
		return image_url;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	

	
	
}
