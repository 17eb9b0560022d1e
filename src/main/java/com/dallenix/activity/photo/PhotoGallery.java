/*
 * Shows the photo list held by the application object in a swipeable Gallery, one photo at a time.
 * A caption and an "n / total" counter stay in step with the selected photo. onCreate reads the
 * list and the start position, wires the back button to finish, installs the adapter and then
 * selects the start position. The selection listener and the direct showCaption call both update
 * the two texts. The adapter reads the same photoItems field, so the gallery and the counter
 * always agree on the size.
 */
package com.dallenix.activity.photo;

import java.util.ArrayList;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallenix.data.items.PhotoItem;
import com.dallenix.yellowpagesapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import globaldata.SeoApplication;

/**
 * The photos of the album last shown in PhotoGrid, one at a time, swiped from side to side, each
 * with its caption.
 */
public class PhotoGallery extends Activity {

	private ArrayList<PhotoItem> photoItems;
	private TextView captionText;
	private TextView countText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallery);
		photoItems = ((SeoApplication) getApplicationContext()).getCurrentPhotoItems();
		// A missing list becomes an empty one. The adapter then shows nothing and showCaption
		// returns early instead of failing.
		if (photoItems == null)
			photoItems = new ArrayList<PhotoItem>();
		Bundle b = getIntent().getExtras();
		// The key is used exactly as spelt. A missing bundle or key opens the first photo.
		int position = b == null ? 0 : b.getInt("KEY_POSITIOM", 0);

		Button backButton = (Button) findViewById(R.id.backButton);
		if (b != null && b.getString("KEY_BACK_BUTTON_TEXT") != null)
			backButton.setText(b.getString("KEY_BACK_BUTTON_TEXT"));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		captionText = (TextView) findViewById(R.id.photoname);
		countText = (TextView) findViewById(R.id.itemCount);

		Gallery gallery = (Gallery) findViewById(R.id.gallery1);
		gallery.setAdapter(new PhotoAdapter());
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showCaption(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setSelection(position);
		// Sets the texts at once rather than waiting for the selection listener to run.
		showCaption(position);
	}

	private void showCaption(int position) {
		// Guards against a start position past the end, such as 5 when there are three photos,
		// which would otherwise throw.
		if (position < 0 || position >= photoItems.size())
			return;
		captionText.setText(photoItems.get(position).getCaption());
		// Counts from 1, so position 0 of 3 shows "1 / 3".
		countText.setText((position + 1) + " / " + photoItems.size());
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoItems.size();
		}

		@Override
		public Object getItem(int position) {
			return photoItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the Gallery passes one, so only the image URL changes for
			// each position.
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.item_pager_image, parent, false);
			ImageView image = (ImageView) view.findViewById(R.id.gallery_item_image);
			ImageLoader.getInstance().displayImage(photoItems.get(position).getImageUrl(), image);
			return view;
		}
	}
}
