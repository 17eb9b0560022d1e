/*
 * Shows a numbered list of scanning tips under a themed header, reusing the qr_layout screen and
 * its actionsList view. onCreate reads the app ID and back-button label, then runs initSizes,
 * initColors, initHeader and initList in that order. The button corner size h7 comes from
 * initSizes, and the header's drawables and text color come from initColors. Back only finishes,
 * returning to the QRActivity that opened this screen.
 */
package com.dallenix.activity.qr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallenix.data.AppColors;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

public class QRHelpActivity extends Activity {
	
	private SharedPreferences preferences;
	private ListView helpList;
	private SeoApplication application;
	private String appID;
	private int height;
	private int width;
	private String backText;
	private int h7;
	private int mainColor;
	private GradientDrawable mainGradientDrawable;
	private GradientDrawable backButtonGradient;
	private int mainTextColor;
	private int subButtonColor;
	private String title = "Help";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		application = (SeoApplication) getApplicationContext();
		if (getIntent().getExtras() != null) {
			appID = getIntent().getExtras().getString("APP_ID");
			// Defaults to "back" when the caller passes no label; QRActivity passes its title.
			backText = getIntent().getExtras()
					.getString("KEY_BACK_BUTTON_TEXT") != null ? getIntent()
					.getExtras().getString("KEY_BACK_BUTTON_TEXT")
					: "back";
		}
		if (appID == null)
			finish();

		// The preferences file is named after appID, so each app ID keeps separate settings.
		preferences = getSharedPreferences(appID, MODE_PRIVATE);
		initSizes();
		initColors();
		initHeader();
		initList();

	
	}

	
	
	private void initHeader() {
		RelativeLayout header = (RelativeLayout) findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(mainGradientDrawable);

		Button backButton = (Button) header.findViewById(R.id.backButton);
		backButton.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
		backButton.setText(backText);
		backButton.setTextColor(mainTextColor);
		backButton.setBackgroundDrawable(backButtonGradient);

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView titleTextView = (TextView) header.findViewById(R.id.titleText);
		titleTextView.setText(title);
		titleTextView.setTextColor(mainTextColor);

	}
	
	private void initList() {
		helpList = (ListView) findViewById(R.id.actionsList);
		// Each tip is shown with its 1-based number, so the array order is the step order shown to
		// the user.
		String[] actions={"Find a QR code for this app.", "Make sure you have good lighting.", "Line up the camera view finder on the code.", "Wait for camera to detect the code.", "The app will auto redirect to linked content."};

		helpList.setAdapter(new BaseAdapter() {

			private LayoutInflater inflator;
			private String[] helpItems;


			{
				helpItems=actions;
				inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused, and both texts are set for every position, so no text
				// from an earlier row remains. Position 0 is shown as number 1.
				if (convertView == null) {
					convertView = inflator.inflate(R.layout.qr_help_list_item, null);
				}
			((TextView) convertView.findViewById(R.id.numberText)).setText(""+(position+1));
			((TextView) convertView.findViewById(R.id.contentText)).setText(helpItems[position]);

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				// Rows have no stable IDs; every item reports 0.
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return helpItems[position];
			}

			@Override
			public int getCount() {
				return helpItems.length;
			}
		});
	}

	
	private void initSizes() {

		// Device dimensions come from the application object; only the height feeds h7.
		width = application.getdevWidth();
		height = application.getdevHeight();
		
		
		
		// h7 is 1.46 percent of the height, truncated to an int. A height of 1280 gives 1.46 ×
		// 1280 / 100 = 18.688, so 18; it becomes the back button's corner value.
		h7 = (int) (1.46 * height / 100);
		
	}
	
	/**
	 * Must run after initSizes, because h7 is passed to the back button drawable, and before
	 * initHeader, which uses all three results.
	 */
	private void initColors() {

		// Generate colors for drawables
		backButtonGradient = AppColors.getButtomDravable(this, appID,h7);

		// Set text colors
		mainTextColor = AppColors.getMainTextColor(this, appID);
		mainColor = AppColors.getMainColor(this, appID);

		mainGradientDrawable = AppColors.getMainGradient(this, appID);

	}

}
