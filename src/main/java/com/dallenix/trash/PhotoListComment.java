/*
 * Shows the comments for the item whose ID arrives as the KEY_ITEM_ID extra. The screen is styled
 * from app preferences and from image files under the app's graphics paths, which supply the
 * wallpaper, header gradient, comment icon, list divider and back button. onCreate builds every
 * view and ends by calling GetNewsComments. That method asks DataFetcher for the comments and, on
 * success, binds them to the ListView through a CommentsAdapter; on failure it shows a toast. The
 * activity is the click listener for the comment icon, which opens PhotoAddComment with the same
 * ID, and for the back button, which finishes the screen.
 */
package com.dallenix.trash;

import allclasses.NewsComment;

import android.app.Activity;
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
import android.widget.Toast;

import com.dallenix.adapters.CommentsAdapter;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.CommentItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoListComment extends Activity implements View.OnClickListener {
	RelativeLayout titleheader;
	JSONArray jarray;
	JSONObject jObject;
	NewsComment ncc;
	SeoApplication application;
	Bitmap bmp;
	String appID, webmethodurl;
	SharedPreferences preferences;
	int cornerRadius, height, width;
	Display display, displaymertic;
	ArrayList<CommentItem> newscoment;
	ListView newscommentlist;
	CommentsAdapter adapter;
	Button back;
	String titlecolor;
	LinearLayout mainlinerlayout;
	Drawable mainlindraw;
	/**
	 * These defaults are replaced in onCreate by the GrathicFetcher paths for the app ID.
	 */
	String path = "/sdcard/saved_images/";
	String iconpath = "/sdcard/saved_images/icons/";
	ImageView commentimg;
	private String photoID;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_listcomment);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (SeoApplication) getApplicationContext();
		width = application.getdevWidth();
		height = application.getdevHeight();
		appID = application.getAppID();
		preferences = this.getSharedPreferences(appID, MODE_PRIVATE);
		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);
		if (this.getIntent().getExtras() != null) {
			photoID = this.getIntent().getExtras().getString("KEY_ITEM_ID");
		}
		// The corner radius is 1.46% of the device height, so a height of 800 gives 11.68, which
		// the int cast truncates to 11.
		double cornerRadius1 = (height * 1.46) / 100;
		cornerRadius = (int) cornerRadius1;
		mainlinerlayout = (LinearLayout) findViewById(R.id.mainlinerlayout);
		ViewGroup.LayoutParams params = mainlinerlayout.getLayoutParams();
		params.height = height;
		params.width = width;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTempStorage = new byte[16 * 1024];
		// A sample size above 1 makes the decoder subsample the wallpaper, so it uses less memory
		// than at full size.
		options.inSampleSize = 3;
		Bitmap bmp = BitmapFactory.decodeFile(path + "general_wallpaper.png", options);
		mainlindraw = new BitmapDrawable(this.getResources(), bmp);
		mainlinerlayout.setBackgroundDrawable(mainlindraw);
		options.inPurgeable = true;

		titleheader = (RelativeLayout) findViewById(R.id.titleheader);
		// The field titlecolor keeps the text color, while the local titlecolor declared next
		// shadows it with the main color used for the header.
		titlecolor = preferences.getString("main_text_and_button", "nothing");
		String titlecolor = preferences.getString("main_color", "nothing");
		int iColor = Color.parseColor(titlecolor);

		int red = (iColor >> 16) & 0xFF;
		int green = (iColor >> 8) & 0xFF;
		int blue = (iColor >> 0) & 0xFF;

		// Each channel is lightened and capped at 255; #336699 becomes (91, 187, 231), and a
		// near-white color saturates at 255.
		red = Math.min(255, red + 40);
		green = Math.min(255, green + 85);
		blue = Math.min(255, blue + 78);

		// The top stop is the lightened color, fading into the unchanged main color at the bottom.
		int[] colors = { Color.rgb(red, green, blue), Color.parseColor(titlecolor) };
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		titleheader.setBackgroundDrawable(gd);

		commentimg = (ImageView) findViewById(R.id.commentimg);
		// The icon file sits directly under iconpath, which gets a "/" before the file name.
		bmp = BitmapFactory.decodeFile(iconpath + "/comment.png");
		mainlindraw = new BitmapDrawable(this.getResources(), bmp);
		commentimg.setBackgroundDrawable(mainlindraw);
		commentimg.setOnClickListener(this);

		String backgroundColor = preferences.getString("sub_button_color",
				"nothing");
		int iColor1 = Color.parseColor(backgroundColor);

		// The same channel variables are reused for the sub button color, and red and blue are
		// nudged by 3 as before.
		red = (iColor1 >> 16) & 0xFF;
		green = (iColor1 >> 8) & 0xFF;
		blue = (iColor1 >> 0) & 0xFF;

		red += 3;
		blue += 3;

		int[] colors1 = { Color.parseColor(backgroundColor),Color.rgb(red, green, blue), Color.parseColor(backgroundColor), Color.parseColor(backgroundColor) };
		GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
		gd1.setCornerRadius(7);
		String backgroundColor2 = preferences.getString("sub_button_color","nothing");
		int iColor2 = Color.parseColor(backgroundColor2);

		// red2 and blue2 start from the nudged values, so the second stop is 6 above the base
		// color.
		int red2 = red;
		int green2 = (iColor1 >> 8) & 0xFF;
		int blue2 = blue;

		red2 += 3;
		blue2 += 3;

		int[] colors2 = { Color.parseColor(backgroundColor2),Color.rgb(red2, green2, blue2), Color.parseColor(backgroundColor2), Color.parseColor(backgroundColor)};
		GradientDrawable gd3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2);

		// The back button's radius scales with screen height through cornerRadius, unlike the
		// fixed radii used elsewhere.
		gd3.setCornerRadius(cornerRadius);
		back = (Button) findViewById(R.id.back_photo);
		back.setTextColor(Color.parseColor(preferences.getString(
				"main_text_and_button", "nothing")));
		back.setTypeface(null, Typeface.BOLD);
		back.setBackgroundDrawable(gd3);
		back.setOnClickListener(this);

		newscommentlist = (ListView) findViewById(R.id.newscommentlist);
		// line.png is drawn as the divider between comment rows.
		bmp = BitmapFactory.decodeFile(iconpath + "/line.png");
		mainlindraw = new BitmapDrawable(this.getResources(), bmp);
		newscommentlist.setDivider(mainlindraw);
		newscommentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}

		});
		// The fetch runs last because its callback needs newscommentlist to exist.
		GetNewsComments();
	}

	public void onClick(View btn) {
		// Identity comparison picks the view, since one listener serves both the icon and the back
		// button.
		if (btn == commentimg) {
			Intent i = new Intent(PhotoListComment.this, PhotoAddComment.class);
			i.putExtra("KEY_ITEM_ID", photoID);
			startActivity(i);
		}
		if (btn == back) {
			PhotoListComment.this.finish();
		}
	}

	public void GetNewsComments() {
		DataFetcher.fetchComments(
				application.getUrl(),
				appID, 
				photoID,
				1,
				new DataFetcher.DataFetcherCallback<CommentItem>() {

					@SuppressWarnings("unchecked")
					public void onComplete(ArrayList<CommentItem>... items) {

					}

					@Override
					public void onComplete(ArrayList<CommentItem> items) {
						// Each successful fetch replaces the stored list and sets a new adapter
						// rather than updating the old one.
						newscoment = items;

						adapter = new CommentsAdapter(PhotoListComment.this,
								android.R.id.text1, newscoment, appID);
						newscommentlist.setAdapter(adapter);
					}

					@Override
					public void onFailed() {
						// On failure no adapter is set, so the list keeps its previous contents.
						Toast.makeText(
								getApplicationContext(),
								"Sorry something wrong...",
								Toast.LENGTH_LONG).show();
					}
		});
	}
}
