/*
 * Screen for typing a comment, with a live count of characters left out of 250 and Cancel, Clear
 * and Post buttons styled from per-app preferences. onCreate sizes the root layout to the stored
 * device dimensions and wires a TextWatcher to the counter. It then builds two button gradients
 * from sub_button_color. Cancel leaves for VideoListComment, Clear empties the field, and Post
 * disables itself before calling AddNewsComments.
 */
package com.dallenix.trash;

import android.app.Activity;
import android.content.Context;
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

import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

public class VideoAddComment extends Activity {

	int height, width;
	SeoApplication application;
	String appID;
	RelativeLayout mainlinerlayout;
	SharedPreferences preferences;
	Display display;
	String webmethodurl;
	RelativeLayout postTB;
	Button cancel, clear, post;
	Display displaymertic;
	EditText txtcomment;
	String txtcomment1 = null;
	TextView txtnochar;
	int len;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcomment);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (SeoApplication) getApplicationContext();
		height = application.getdevHeight();
		width = application.getdevWidth();
		appID = application.getAppID();
		preferences = getSharedPreferences(appID, Context.MODE_PRIVATE);

		mainlinerlayout = (RelativeLayout) findViewById(R.id.mainlinerlayout);
		ViewGroup.LayoutParams params = mainlinerlayout.getLayoutParams();
		params.height = height;
		params.width = width;
		txtnochar = (TextView) findViewById(R.id.txtnochar);
		// Starts at the full allowance; the watcher below overwrites it on each change.
		txtnochar.setText("250");

		txtcomment = (EditText) findViewById(R.id.txtcomment);
		txtcomment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recomputes from the whole field rather than from the change arguments, so pastes
				// and deletions count correctly: 30 characters show 220.
				len = txtcomment.getText().toString().length();
				txtnochar.setText(String.valueOf(250 - len));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Holds the field's text as it is when onCreate runs; later typing is not copied into this
		// field.
		txtcomment1 = txtcomment.getText().toString();

		postTB = (RelativeLayout) findViewById(R.id.bottomRelativeLayout);

		String mainColor = preferences.getString("main_color", "nothing");
		// main_color must be a colour string parseColor accepts; the "nothing" fallback throws
		// IllegalArgumentException.
		postTB.setBackgroundColor(Color.parseColor(mainColor));

		String subButtonColor = preferences.getString("sub_button_color",
				"nothing");
		int color = Color.parseColor(subButtonColor);
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color >> 0) & 0xFF;
		int increValue = 3;
		// gd1's second stop lifts red and blue by 3, so "#808080" becomes rgb(131, 128, 131).
		r = r + increValue;
		b = b + increValue;
		GradientDrawable gd1 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.parseColor(subButtonColor), Color.rgb(r, g, b),
						Color.parseColor(subButtonColor),
						Color.parseColor(subButtonColor) });
		gd1.setCornerRadius(5);
		subButtonColor = preferences.getString("sub_button_color", "nothing");
		int color2 = Color.parseColor(subButtonColor);
		// Green is taken again from the first colour while r and b keep their earlier +3, so gd2's
		// second stop is +6: rgb(134, 128, 134) for "#808080".
		g = (color >> 8) & 0xFF;

		// red and blue are raised once more on top of the previous increase
		int increValue2 = 3;
		r = r + increValue2;
		b = b + increValue2;
		GradientDrawable gd2 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.parseColor(subButtonColor), Color.rgb(r, g, b),
						Color.parseColor(subButtonColor),
						Color.parseColor(subButtonColor) });
		gd2.setCornerRadius(5);
		// Cancel button
		cancel = (Button) findViewById(R.id.cancel_comment);
		cancel.setTextColor(Color.parseColor(preferences.getString(
				"main_text_and_button", "nothing")));
		cancel.setTypeface(null, Typeface.BOLD);
		cancel.setBackgroundDrawable(gd1);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() only marks this activity to close, so the lines after it still run and
				// start VideoListComment.
				VideoAddComment.this.finish();
				Intent i =new Intent (VideoAddComment.this, VideoListComment.class);
				startActivity(i);
			}
		});
		// Clear button
		clear = (Button) findViewById(R.id.clear_comment);
		clear.setTextColor(Color.parseColor(preferences.getString(
				"main_text_and_button", "nothing")));
		clear.setTypeface(null, Typeface.BOLD);
		clear.setBackgroundDrawable(gd2);
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which resets the counter to 250.
				txtcomment.setText("");
			}
		});

		// Post button
		post = (Button) findViewById(R.id.post_comment);
		post.setTextColor(Color.parseColor(preferences.getString(
				"main_text_and_button", "nothing")));
		post.setTypeface(null, Typeface.BOLD);
		// Clear and Post share the same gd2 drawable instance.
		post.setBackgroundDrawable(gd2);
		post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Button b=(Button)v;
				// The tapped button is disabled first, so a second tap cannot post again while it
				// stays disabled.
				b.setEnabled(false);
				AddNewsComments();
				
			}
		});

	}

	public void AddNewsComments() {

	}

}
