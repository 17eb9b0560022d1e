/*
 * Shows the welcome screen opened after a successful Facebook login, themed for the app ID from
 * the launching intent. onCreate loads the background, title, header gradient and home icon
 * through AppColors and the app's icon folder. Both the home icon and the ok image close the
 * screen.
 */
package com.dallenix.activity.profile;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallenix.data.AppColors;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

public class MyProfileWellCome extends Activity {

	protected static final String TAG = "MyProfileWellCome";
	SeoApplication application;
	SharedPreferences preferences;
	private String title;
	String appID;
	int width, height;
	ImageView article_icon;
	ImageView homeimg, imgfacebook, imgmsg, imgfoursqr, imglikes, imgupdatestatus, imgcheckin;

	ImageView arrowimg, totalbadges;
	TextView txttitle;
	RelativeLayout titleheader;
	String titlecolor;
	LinearLayout mainlinerlayout;
	/**
	 * These defaults are replaced in onCreate by the per-app paths from GrathicFetcher.
	 */
	String iconpath = "/sdcard/saved_images/icons/";
	String path = "/sdcard/saved_images/";
	private int textColor;
	private ImageView mainimg;
	ImageView fb_ok;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprofile_wellcome);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (SeoApplication) getApplicationContext();
		width = application.getdevWidth();
		height = application.getdevHeight();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appID = extras.getString("APP_ID");
			title = extras.getString("KEY_TITLE");
		}

		// Uses the same per-app preference file as the login screen, named after the app ID.
		preferences = getSharedPreferences(appID, MODE_PRIVATE);
		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);
		textColor = AppColors.getMainTextColor(this, appID);

		mainlinerlayout = (LinearLayout) findViewById(R.id.mainlinerlayout);

		mainimg = (ImageView) findViewById(R.id.mainimg);
		mainimg.setImageDrawable(AppColors.getMainBackground(this, appID));

		txttitle = (TextView) findViewById(R.id.txttitle);
		txttitle.setText(title);
		txttitle.setTextColor(AppColors.getMainTextColor(this, appID));

		titleheader = (RelativeLayout) findViewById(R.id.titleheader);
		titlecolor = preferences.getString("main_color", "nothing");

		// main_color must hold a string Color.parseColor accepts, such as "#336699"; the "nothing"
		// default would not parse.
		titlecolor = preferences.getString("main_color", "nothing");
		int titlecolor_int = Color.parseColor(titlecolor);
		// Shifts and masks split the packed color into channels. For example, #336699 gives red
		// 0x33 = 51, green 0x66 = 102 and blue 0x99 = 153.
		int red = (titlecolor_int >> 16) & 0xFF;
		int green = (titlecolor_int >> 8) & 0xFF;
		int blue = (titlecolor_int >> 0) & 0xFF;

		// The offsets are not clamped, so a blue of 200 becomes 278, past the 0 to 255 channel
		// range.
		int red_display = red + 40;
		int green_display = green + 85;
		int blue_display = blue + 78;

		GradientDrawable gd = AppColors.getMainGradient(this, appID);
		titleheader.setBackgroundDrawable(gd);

		homeimg = (ImageView) findViewById(R.id.homeimg);
		// The home icon comes from the app's downloaded icon folder. Tapping it closes this
		// screen, returning to whatever opened it, since the login screen has already finished.
		homeimg.setImageURI(Uri.parse(iconpath + "special_home.png"));
		homeimg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		fb_ok = (ImageView) findViewById(R.id.fb_ok);
		// The ok mark closes the screen the same way as the home icon.
		fb_ok.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}
