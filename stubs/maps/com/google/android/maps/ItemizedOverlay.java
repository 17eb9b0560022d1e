// Stand-in for Google Maps v1's ItemizedOverlay (com.google.android.maps): pins drawn with one
// marker; populate() takes the items from the subclass.
package com.google.android.maps;

import java.util.ArrayList;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final ArrayList<Item> items = new ArrayList<Item>();

	/**
	 * The default marker is dropped here; Google Maps v1 draws items that lack their own marker
	 * with it.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		marker.setBounds(-width / 2, -marker.getIntrinsicHeight(), width - width / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	public Item getItem(int i) {
		return items.get(i);
	}
}
