/*
 * Lets the user write a comment on a blog item and post it, with the item ID taken from the
 * KEY_ITEM_ID extra. The screen is sized from device dimensions in the application object and
 * colored from SharedPreferences named by the app ID. Post sends the text through
 * DataUploader.postComment with the app's URL and user ID. Success opens Comments for the same
 * item and closes this screen, while failure shows a toast and allows posting again. Cancel goes
 * to ListBlogComment.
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

public class BlogsAddComment extends Activity {
	/**
	 * parentID starts as "0" and nothing in this class changes it, so every post goes out with
	 * parent "0".
	 */
	private String blogID, parentID = "0";
	String appID;

	private RelativeLayout mainlinerlayout;
	RelativeLayout postTB;
	Button cancel;
	Button clear;
	Button post;

	EditText txtcomment;
	TextView txtnochar;

	private int height;
	private int width;
	int len;

	Display displaymertic;
	SharedPreferences preferences;
	SeoApplication application;

	String webmethodurl;
	String txtcomment1 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcomment);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		this.application = (SeoApplication) getApplicationContext();
		height = application.getdevHeight();
		width = application.getdevWidth();
		appID = application.getAppID();
		preferences = getSharedPreferences(appID, MODE_PRIVATE);

		mainlinerlayout = (RelativeLayout) findViewById(R.id.mainlinerlayout);
		ViewGroup.LayoutParams params = mainlinerlayout.getLayoutParams();

		params.height = height;
		params.width = width;

		// Without extras, blogID stays null and is passed as null both to the upload and to
		// Comments.
		if (getIntent().getExtras() != null) {
			blogID = getIntent().getExtras().getString("KEY_ITEM_ID");
			// parentID is already "0" here, so this line leaves it unchanged.
			parentID = parentID != null ? parentID : "0";
		}

		txtnochar = (TextView) findViewById(R.id.txtnochar);

		// The initial counter matches the 250-character budget that the watcher counts down from.
		txtnochar.setText("250");
		txtcomment = (EditText) findViewById(R.id.txtcomment);
		txtcomment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				len = txtcomment.getText().toString().length();
				// E.g. 40 characters typed shows 210.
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
		// A snapshot of the text at creation; the post reads txtcomment directly instead.
		txtcomment1 = txtcomment.getText().toString();
		postTB = (RelativeLayout) findViewById(R.id.bottomRelativeLayout);
		String titlecolor = preferences.getString("main_color", "nothing");

		// Color.parseColor throws IllegalArgumentException on the "nothing" fallback, so these
		// preference keys must be set before this screen opens.
		int mainColor = Color.parseColor(titlecolor);

		postTB.setBackgroundColor(mainColor);

		String titlecolor1 = preferences.getString("sub_button_color", "nothing");

		int subButtonColor = Color.parseColor(titlecolor1);

		int origRed1 = (subButtonColor >> 16) & 0xFF;
		int origGreen1 = (subButtonColor >> 8) & 0xFF;
		int origBlue1 = (subButtonColor >> 0) & 0xFF;
		int n1 = 3;
		// Red and blue go up by 3 and green is kept, e.g. (16, 32, 48) becomes (19, 32, 51) for
		// the gradient's second stop.
		int rr1 = origRed1 + n1;
		int gg1 = origGreen1;
		int bb1 = origBlue1 + n1;

		int color1[] = new int[] { Color.parseColor(titlecolor1),
				Color.rgb(rr1, gg1, bb1), Color.parseColor(titlecolor1),
				Color.parseColor(titlecolor1) };

		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				color1);
		gd.setCornerRadius(5);

		String titlecolor3 = preferences.getString("sub_button_color", "nothing");


		int origRed3 = (subButtonColor >> 16) & 0xFF;
		int origGreen3 = (subButtonColor >> 8) & 0xFF;
		int origBlue3 = (subButtonColor >> 0) & 0xFF;
		int n3 = 3;
		// The offsets build on rr1 and bb1, giving +6 for red and blue: (16, 32, 48) becomes (22,
		// 32, 54).
		int rr3 = rr1 + n3;
		int gg3 = origGreen3;
		int bb3 = bb1 + n3;

		int color3[] = new int[] { Color.parseColor(titlecolor3),
				Color.rgb(rr3, gg3, bb3), Color.parseColor(titlecolor3),
				Color.parseColor(titlecolor1) };

		GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				color3);
		gd1.setCornerRadius(5);

		cancel = (Button) findViewById(R.id.cancel_comment);
		cancel.setTextColor(Color.parseColor(preferences.getString(
				"main_text_and_button", "nothing")));
		cancel.setTypeface(null, Typeface.BOLD);
		cancel.setBackgroundDrawable(gd);

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// No KEY_ITEM_ID is passed here, unlike on the success path.
				Intent i = new Intent(BlogsAddComment.this, ListBlogComment.class);
				startActivity(i);
				finish();
			}
		});

		clear = (Button) findViewById(R.id.clear_comment);
		clear.setTextColor(Color.parseColor(preferences.getString(
				"main_text_and_button", "nothing")));
		clear.setTypeface(null, Typeface.BOLD);
		clear.setBackgroundDrawable(gd1);

		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				txtcomment.setText("");

			}
		});

		post = (Button) findViewById(R.id.post_comment);
		post.setTextColor(Color.parseColor(preferences.getString(
				"main_text_and_button", "nothing")));
		post.setTypeface(null, Typeface.BOLD);
		post.setBackgroundDrawable(gd1);

		post.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The button is disabled before posting so a second tap cannot send the comment
				// twice; a failed post enables it again.
				view.setEnabled(false);
				AddNewsComments();
			}
		});
	}

	/**
	 * The user ID is passed in two argument positions. On failure a toast is shown and the post
	 * button can be tapped again.
	 */
	public void AddNewsComments() {
		// Sends the base URL, app ID, blog ID, parent ID, user ID and the current text; the
		// outcome arrives only through the callback.
		DataUploader.postComment(application.getUrl(), appID, blogID, parentID, application.getUserID(), application.getUserID(), txtcomment.getText().toString(), new DataUploader.DataUploaderCallback() {

			@Override
			public void onFailed() {
				Toast.makeText(BlogsAddComment.this.getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();
				post.setEnabled(true);
			}

			@Override
			public void onComplete(String response) {

				// Any completion counts as success; the response string is not read.
				Toast.makeText(BlogsAddComment.this.getApplicationContext(), "Comment succesfully done", Toast.LENGTH_LONG).show();

				Intent intent = new Intent(BlogsAddComment.this, Comments.class);
				// Comments is opened with the same item ID this screen received.
				intent.putExtra("KEY_ITEM_ID", blogID);
				BlogsAddComment.this.startActivity(intent);
				// Finishing removes the entry screen from the back stack.
				BlogsAddComment.this.finish();
			}
		});
	}
}
