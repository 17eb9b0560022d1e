/*
 * Shows a comment list screen styled from per-app preferences and image files. onCreate reads the
 * device size and app ID from the SeoApplication object, opens the preferences named by that ID
 * and resolves image folders through GrathicFetcher. It then sets the wallpaper, a gradient
 * header, the comment icon, a gradient back button and the list divider before calling
 * GetNewsComments. Taps arrive in onClick, which leaves this screen for AddComment or ShowDetails.
 */
package com.dallenix.trash;

import allclasses.NewsComment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dallenix.activity.shows.ShowDetails;
import com.dallenix.adapters.CommentsAdapter;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.CommentItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowListComment extends Activity implements View.OnClickListener{
	int height, width;
	SeoApplication application;
	String appID;
	SharedPreferences preferences;
	NewsComment newsComment;
	CommentsAdapter adapter;
	String webmethodurl;
	ArrayList<CommentItem> newscoment;

	LinearLayout mainlinerlayout;
	Bitmap bmp;
	String path = "/sdcard/saved_images/";
	String iconpath = "/sdcard/saved_images/icons/";
	Drawable mainlindraw;
	RelativeLayout titleheader;
	ImageView commentimg;
	Display display;
	Button back;
	int cornerRadius;
	ListView newscommentlist;
	Display displaymertic;
	String titlecolor;
	JSONObject jObject;
	JSONArray jarray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_listcomment);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (SeoApplication) getApplicationContext();
		// Uses the display size held on the application object, set through setdevHeight and
		// setdevWidth as PhotoScrn3 does, rather than measuring the display here.
		height = application.getdevHeight();
		width = application.getdevWidth();
		appID = application.getAppID();
		// Colours below come from preferences named after the app ID, unlike PhotoScrn3, which
		// reads fixed preference names.
		preferences = getSharedPreferences(appID, Context.MODE_PRIVATE);
		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);

		// fix all dimensions and sizes
		cornerRadius = (int) ((height * 1.46) / 100);
		mainlinerlayout = (LinearLayout) findViewById(R.id.mainlinerlayout);
		ViewGroup.LayoutParams params = mainlinerlayout.getLayoutParams();
		params.height = height;
		params.width = width;

		bmp = BitmapFactory.decodeFile(path + "/general_wallpaper.png");
		mainlindraw = new BitmapDrawable(this.getResources(), bmp);
		mainlinerlayout.setBackgroundDrawable(mainlindraw);

		// decode a downsampled copy of the wallpaper
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The wallpaper is decoded again at reduced resolution with a 16 KB scratch buffer; this
		// copy replaces the full-size background set just above.
		options.inTempStorage = new byte[16 * 1024];
		options.inSampleSize = 3;

		// Load background
		Bitmap mainlinerlayoutbitmap = BitmapFactory.decodeFile(path
				+ "general_wallpaper.png", options);
		mainlindraw = new BitmapDrawable(this.getResources(),
				mainlinerlayoutbitmap);
		mainlinerlayout.setBackgroundDrawable(mainlindraw);
		options.inPurgeable = true;

		titleheader = (RelativeLayout) findViewById(R.id.titleheader);
		// Every parseColor call here needs a valid colour string; a missing key yields "nothing",
		// on which parseColor throws IllegalArgumentException.
		titlecolor = preferences.getString("main_text_and_button", "nothing");
		String mainColor = preferences.getString("main_color", "nothing");
		// Splits the packed ARGB colour into 0-255 channels: for "#336699", r = 51, g = 102 and b
		// = 153.
		int color = Color.parseColor(mainColor);
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color >> 0) & 0xFF;

		int increR = 40;
		int increG = 85;
		int increB = 78;
		// Raises each channel for the top of the header gradient, so "#336699" gives rgb(91, 187,
		// 231) fading down to the stored colour.
		r += increR;
		g += increG;
		b += increB;
		GradientDrawable gd1 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.rgb(r, g, b), Color.parseColor(mainColor) });

		titleheader.setBackgroundDrawable(gd1);

		// comment icon
		commentimg = (ImageView) findViewById(R.id.commentimg);
		mainlinerlayoutbitmap = BitmapFactory.decodeFile(iconpath+ "/comment.png");
		mainlindraw = new BitmapDrawable(this.getResources(), mainlinerlayoutbitmap);
		commentimg.setBackgroundDrawable(mainlindraw);
		commentimg.setOnClickListener(this);

		// back button

		String subButtonColor = preferences.getString("sub_button_color",
				"nothing");
		// The back button is shaded from sub_button_color, with red and blue raised by 3 for the
		// second gradient stop.
		color = Color.parseColor(subButtonColor);
		r = (color >> 16) & 0xFF;
		g = (color >> 8) & 0xFF;
		b = (color >> 0) & 0xFF;
		int increValue = 3;
		r = r + increValue;
		b = b + increValue;
		GradientDrawable gd2 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.parseColor(subButtonColor), Color.rgb(r, g, b),
						Color.parseColor(subButtonColor),
						Color.parseColor(subButtonColor) });
		gd2.setCornerRadius(7);
		subButtonColor = preferences.getString("sub_button_color",
				"nothing");
		int color1 = Color.parseColor(subButtonColor);
		// g is re-read from the first colour, so gd3's second stop is +6 on red and blue against
		// the base: "#808080" gives rgb(134, 128, 134).
		g = (color >> 8) & 0xFF;

		// red and blue are raised once more on top of the previous increase
		int increValue1 = 3;
		r = r + increValue1;
		b = b + increValue1;
		GradientDrawable gd3 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						Color.parseColor(subButtonColor), Color.rgb(r, g, b),
						Color.parseColor(subButtonColor),
						Color.parseColor(subButtonColor) });
		// cornerRadius is height*1.46/100 truncated, so a 480-pixel-high screen gives 7.
		gd3.setCornerRadius(cornerRadius);

		back = (Button) findViewById(R.id.back_photo);
		back.setTextColor(Color.parseColor(preferences.getString(
				"main_text_and_button", "nothing")));
		back.setTypeface(null, Typeface.BOLD);
		back.setBackgroundDrawable(gd3);
		back.setOnClickListener(this);
		// set the list here
		newscommentlist = (ListView) findViewById(R.id.newscommentlist);
		mainlinerlayoutbitmap = BitmapFactory.decodeFile(iconpath+"/line.png");
		mainlindraw = new BitmapDrawable(this.getResources(), mainlinerlayoutbitmap);
		newscommentlist.setDivider(mainlindraw);

		newscommentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		GetNewsComments();

	}

	/**
	 * Compares the clicked view by identity, so a view matches at most one branch; each branch
	 * opens its target and finishes this activity, so pressing back there does not return here.
	 */
	public void onClick(View v) {

		if (v == commentimg) {

			Intent i = new Intent(this, AddComment.class);
			startActivity(i);
			finish();

		}
		 if (v == back) {

			Intent i = new Intent(this, ShowDetails.class);
			startActivity(i);
			finish();

		}

	}

	 public void GetNewsComments() {
	}
}
