/*
 * Shows a themed header and 50 numbered contact tiles, "0" to "49", each with an image loaded
 * through the shared BitmapManager. onCreate reads the app ID from the intent, builds the header,
 * then fills the container; both header buttons close the screen. Colours come from AppColors for
 * the same app ID, so a missing APP_ID extra passes null to every lookup.
 */
package com.dallenix.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallenix.data.AppColors;
import com.dallenix.data.BitmapManager;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import my.utils.Utils;

public class Conversations extends Activity {

	private static final String TAG = "Conversations";
	private SharedPreferences preferences;
	private String iconpath;
	private String path;
	private SeoApplication application;
	private String appID;
	
	private LinearLayout contactsContainer;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.conversation_layout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (SeoApplication)getApplicationContext();
		
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			appID = extras.getString("APP_ID");
		}
		preferences = getSharedPreferences(appID, MODE_PRIVATE);
		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);
		
		initHeader();
		
		initContacts();
	}
	
	private void initContacts() {
		LinearLayout contactsLinear = (LinearLayout)findViewById(R.id.contactsLinear);
		contactsLinear.setBackgroundDrawable(AppColors.getMainGradient(this, appID));
		
		TextView contactsHeadText = (TextView)findViewById(R.id.contactsHeadText);
		contactsHeadText.setTextColor(AppColors.getMainTextColor(this, appID));
		
		contactsContainer = (LinearLayout)findViewById(R.id.contactsContainer);
		
		fillContacts();
	}
	
	private void fillContacts() {
		
		// The placeholder is registered on the shared BitmapManager before any loadBitmap call in
		// the loop below.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(getResources(), R.drawable.loading_icon));
		
		LayoutInflater inflater = getLayoutInflater();
		// Tiles are 64 dp square with 8 dp on every side, converted to pixels once for this
		// screen.
		int dimens = Utils.convertDpToPixel(64, this);
		int margins = Utils.convertDpToPixel(8, this);
		
		// One LayoutParams object is shared by all 50 tiles, so changing it would change every
		// tile.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimens, dimens);
		layoutParams.setMargins(margins, margins, margins, margins);
		
		// Entries are generated locally: each gets an empty image URL and its loop index as the
		// name.
		for(int i = 0; i<50; i++) {
			String imgUrl = "";
			String name = "" + i;	
			View contactView = createContact(inflater, imgUrl, name);
			contactsContainer.addView(contactView, layoutParams);
		}
	}
	
	private View createContact(LayoutInflater inflater, String imgUrl, String name) {
		// Inflated with attachToRoot false so the caller can add it with its own LayoutParams.
		View contactView = inflater.inflate(R.layout.conversation_contact_item, contactsContainer, false);
		
		ImageView image = (ImageView)contactView.findViewById(R.id.image);
		TextView text = (TextView)contactView.findViewById(R.id.text);
		
		int dimens = Utils.convertDpToPixel(64, this);
		
		// Every tile requests the same fixed image, sized to the 64 dp tile.
		BitmapManager.INSTANCE.loadBitmap("http://transparent.clipartof.com/Royalty-Free-RF-Clipart-Illustration-Of-A-Flaming-Evil-Chili-Pepper-Devil-1024214641.jpg", image, dimens, dimens);
		
		text.setText(name);
		
		return contactView;
	}
	
	private void initHeader() {
		RelativeLayout header = (RelativeLayout)findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(AppColors.getMainGradient(this, appID));
		
		TextView titleText = (TextView)header.findViewById(R.id.titleText);
		// The title is the app name followed by " gRoom".
		titleText.setText(application.getAppName() + " gRoom");
		titleText.setTextColor(AppColors.getMainTextColor(this, appID));
		
		Button lefButton = (Button)header.findViewById(R.id.leftButton);
		lefButton.setText("left");
		lefButton.setTextColor(AppColors.getMainTextColor(this, appID));
		// AppColors builds the button background from the app theme and a 7 dp value converted to
		// pixels.
		lefButton.setBackgroundDrawable(AppColors.getButtomDravable(this, appID, Utils.convertDpToPixel(7, this)));
		// Width is changed on the existing layout params before the first layout pass, so the
		// button sizes to its text.
		lefButton.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
		lefButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Conversations.this.finish();
			}
		});
		
		Button rightButton = (Button)header.findViewById(R.id.rightButton);
		rightButton.setText("right");
		rightButton.setTextColor(AppColors.getMainTextColor(this, appID));
		rightButton.setBackgroundDrawable(AppColors.getButtomDravable(this, appID, Utils.convertDpToPixel(7, this)));
		rightButton.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
		// Both buttons close the screen; only their labels differ.
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Conversations.this.finish();
			}
		});

	}
	
}
