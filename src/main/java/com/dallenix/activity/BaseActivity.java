/*
 * Base screen for the app's activities. onCreate reads the title and app ID from the launching
 * intent, and the overridden setContentView then colours the background and header from the app's
 * theme. Subclasses must call super.onCreate before setContentView, since the colours and icon
 * path depend on appID. Their layouts must contain the mainimg view and, when a title is passed,
 * the headerInclude header.
 */
package com.dallenix.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallenix.data.AppColors;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

public class BaseActivity extends Activity {

	public RelativeLayout mainRelative;
	public ImageView mainimg;

	protected SeoApplication application;

	public  String title;
	public  String appID;

	private String path;
	protected String iconpath;

	private int width;
	private int height;

	private int mainTransperentColor;

	private int textColor;
	private GradientDrawable mainGradientDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		application = (SeoApplication)getApplicationContext();
		height = application.getdevHeight();
		width = application.getdevWidth();
		
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			title = extras.getString("KEY_TITLE");
			appID = extras.getString("APP_ID");
		}
		// appID stays null when the intent has no extras and is passed on unchanged.
		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);

	}

	@Override
	public void setContentView(int layoutResID) {
		// Colours are applied only after the layout is inflated, because initBackground and
		// initHeader look views up by ID.
		super.setContentView(layoutResID);
		
		initCommon();
	}
	
	private void initCommon() {
		initColors();
		
		initBackground();
		
		initHeader(title);
	}


	private void initColors() {

		textColor = AppColors.getMainTextColor(this, appID);
		mainTransperentColor = AppColors.getMainTransperentColor(this, appID, AppColors.TRANSPERENT_LIGHT);

		mainGradientDrawable = AppColors.getMainGradient(this, appID);

	}

	private void initMain() {
		mainRelative = (RelativeLayout)findViewById(R.id.mainRelative);
		ViewGroup.LayoutParams params = mainRelative.getLayoutParams();

		params.height = height;
		params.width = width;

		mainRelative.setBackgroundDrawable(AppColors.getMainBackground(this, appID));


	}

	private void initBackground() {
		mainimg = (ImageView)findViewById(R.id.mainimg);
		mainimg.setImageDrawable(AppColors.getMainBackground(this, appID));
	}
	private void initHeader(String titleTxt) {

		// Without KEY_TITLE the header keeps its layout defaults.
		if(titleTxt==null)
			return;

		RelativeLayout header = (RelativeLayout) findViewById(R.id.headerInclude);

		header.setBackgroundDrawable(mainGradientDrawable);


		Button backButton = (Button)header.findViewById(R.id.backButton);
		// Drawable.createFromPath returns null for a missing file, which leaves the button without
		// a background.
		Drawable bd = Drawable.createFromPath(iconpath + "special_home.png");
		backButton.setBackgroundDrawable(bd);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The back button closes only this screen.
				finish();
			}
		});

		TextView titleText = (TextView) header.findViewById(R.id.titleText);
		titleText.setText(titleTxt);
		titleText.setTextColor(textColor);

	}

}
