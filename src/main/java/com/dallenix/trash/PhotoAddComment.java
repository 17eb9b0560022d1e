/*
 * Lets the user write a comment on the item whose ID arrives as the KEY_ITEM_ID extra and posts it
 * through DataUploader. A counter next to the text box counts down from 250 as the user types. The
 * bottom bar and three buttons take their colors from the app's preferences. Post disables itself
 * before uploading; the failure callback enables it again, and success opens Comments for the same
 * ID and closes this screen. Cancel finishes the activity, and Clear empties the text box.
 */
package com.dallenix.trash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.activity.comment.Comments;
import com.dallenix.data.DataUploader;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

public class PhotoAddComment extends Activity {
	EditText txtcomment;
	Button cancel, clear, post;
	RelativeLayout postTB;
	SeoApplication application;
	private String photoID;
	String appID, webmethodurl;
	SharedPreferences preferences;
	RelativeLayout mainlinerlayout;
	Display display, displaymertic;
	String txtcomment1 = null;
	int width;
	int height;
	TextView txtnochar;
	int len;
	/**
	 * Passed to postComment as the parent ID; it starts at "0".
	 */
	private String parentID = "0";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcomment);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (SeoApplication) getApplicationContext();
		height = application.getdevHeight();
		width = application.getdevWidth();
		appID = application.getAppID();
		// The preferences file is named by the app ID and holds the theme colors read below.
		preferences = this.getSharedPreferences(appID, MODE_PRIVATE);
		mainlinerlayout = (RelativeLayout) findViewById(R.id.mainlinerlayout);
		ViewGroup.LayoutParams params = mainlinerlayout.getLayoutParams();
		// Sizes the root layout to the device height and width that the application object
		// reports.
		params.height = height;
		params.width = width;

		if (this.getIntent().getExtras() != null) {
			photoID = this.getIntent().getExtras().getString("KEY_ITEM_ID");
			parentID = (parentID != null) ? parentID : "0";
		}
		txtnochar = (TextView) findViewById(R.id.txtnochar);
		txtnochar.setText("250");
		txtcomment = (EditText) findViewById(R.id.txtcomment);
		txtcomment.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// show how many of the 250 characters are left
				len = txtcomment.getText().toString().length();
				// The length comes from the whole field, not the changed span, so 240 typed
				// characters show 10.
				txtnochar.setText((250 - len) + "");
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}

		});
		txtcomment1 = txtcomment.getText().toString();
		postTB = (RelativeLayout) findViewById(R.id.bottomRelativeLayout);

		String titlecolor = preferences.getString("main_color", "nothing");
		// Color.parseColor needs a color string such as "#RRGGBB", so the stored value must be
		// one.
		postTB.setBackgroundColor(Color.parseColor(titlecolor));

		String backgroundColor = preferences.getString("sub_button_color",
				"nothing");
		int iColor = Color.parseColor(backgroundColor);

		// This splits the color into channels; for 0xFF336699 it gives red 51, green 102 and blue
		// 153.
		int red = (iColor >> 16) & 0xFF;
		int green = (iColor >> 8) & 0xFF;
		int blue = (iColor >> 0) & 0xFF;

		// Only red and blue are raised by 3, so the second gradient stop differs slightly from the
		// base (51→54, 153→156).
		red += 3;
		blue += 3;

		// The gradient has four stops from top to bottom: base, nudged, base, base.
		int[] colors = { Color.parseColor(backgroundColor), Color.rgb(red, green, blue), Color.parseColor(backgroundColor), Color.parseColor(backgroundColor) };
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		gd.setCornerRadius(5);
		
		String backgroundColor1 = preferences.getString("sub_button_color","nothing");
		int dColor = Color.parseColor(backgroundColor1);

		// red2 and blue2 start from the already nudged values, so gd1's second stop ends up 6
		// above the base (51→57).
		int red2 = red;
		int green2 = (dColor >> 8) & 0xFF;
		int blue2 = blue;

		red2 += 3;
		blue2 += 3;

		// backgroundColor1 and backgroundColor are read from the same key, so all base stops
		// match.
		int[] colors1 = { Color.parseColor(backgroundColor1),Color.rgb(red2, green2, blue2), Color.parseColor(backgroundColor1), Color.parseColor(backgroundColor)};
		GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
		gd1.setCornerRadius(5);

		cancel = (Button) findViewById(R.id.cancel_comment);
		cancel.setTextColor(Color.parseColor(preferences.getString(
				"main_text_and_button", "nothing")));
		cancel.setTypeface(null, Typeface.BOLD);
		// Cancel uses gd, while Clear and Post share gd1.
		cancel.setBackgroundDrawable(gd);

		cancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				PhotoAddComment.this.finish();
			}
		});
		clear = (Button) findViewById(R.id.clear_comment);
		clear.setTextColor(Color.parseColor(preferences.getString(
				"main_text_and_button", "nothing")));
		clear.setTypeface(null, Typeface.BOLD);
		clear.setBackgroundDrawable(gd1);

		clear.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				txtcomment.setText("");
			}
		});
		post = (Button) findViewById(R.id.post_comment);
		post.setTextColor(Color.parseColor(preferences.getString(
				"main_text_and_button", "nothing")));
		post.setTypeface(null, Typeface.BOLD);
		post.setBackgroundDrawable(gd1);

		post.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				((Button)v).setEnabled(false);
				AddNewsComments();

			}
		});
	}

	public void AddNewsComments() {
		// The user ID fills two argument positions, and the text is read at tap time, not from
		// txtcomment1.
		DataUploader.postComment(
				application.getUrl(),
				appID, 
				photoID, 
				parentID,
				application.getUserID(), 
				application.getUserID(), 
				txtcomment.getText().toString(), 
				new DataUploader.DataUploaderCallback() {

					@Override
					public void onFailed() {
						Toast.makeText(
								PhotoAddComment.this
										.getApplicationContext(),
										"Sorry something wrong...",
								Toast.LENGTH_SHORT).show();
						// Enabling the button again lets the user retry after a failed upload.
						post.setEnabled(true);
					}

					@Override
					public void onComplete(String errorCode) {
						Toast.makeText(
								getApplicationContext(),
								"Comment succesfully done",
								Toast.LENGTH_LONG).show();
						Intent i = new Intent(PhotoAddComment.this,
								Comments.class);
						// The same item ID is handed on so Comments opens for this item, and
						// finish() keeps this form off the back stack.
						i.putExtra("KEY_ITEM_ID", photoID);
						startActivity(i);
						PhotoAddComment.this.finish();
					}
		});
	}
}
