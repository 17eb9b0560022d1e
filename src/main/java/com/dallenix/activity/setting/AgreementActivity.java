/*
 * Shows an agreement text that is downloaded from the app's server and rendered as HTML, on a
 * portrait screen whose header uses the app's colors. onCreate reads the app ID and options from
 * the intent, then sets up sizes, colors and header in that order: the header uses the drawables,
 * and the back drawable uses the computed button height. The fetch runs last, once the content
 * view has been found. With the WITH_BUTTON extra the screen becomes an accept/decline step, where
 * accepting stores a flag in the app's preferences and opens MainView, and declining goes back to
 * StartActivity. Without it, a text back button just closes the screen.
 */
package com.dallenix.activity.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.MainView;
import com.dallenix.StartActivity;
import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.items.SectionItem;
import com.dallenix.data.items.SettingItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;

public class AgreementActivity extends Activity {
	private static final String TAG = "AgreementActivity";
	private SeoApplication application;
	private int width;
	private int height;
	private int mainTextColor;
	private String title = "Agreement";
	private int textColor;
	private String appID;
	private SharedPreferences preferences;
	private TextView content;
	private int mainColor;
	private GradientDrawable mainGradientDrawable;
	private String backText;
	private int buttonHeight;
	private GradientDrawable backButtonGradient;
	private ProgressDialog process_dialog;
	public static final String WITH_BUTTON = "WITH_BUTTON";
	/**
	 * Set only when the launching intent carries WITH_BUTTON as true; initHeader uses it to choose
	 * between the accept/decline buttons and the back button.
	 */
	private boolean withButton = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_agreement_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		application = (SeoApplication) getApplicationContext();
		
		
		
		
		// The title stays "Agreement" unless a "settings" section exists, in which case the
		// agreement label from SettingItem is used.
		SectionItem section = SectionItem.getSectionItemByKey(application.getSections(),"settings");
		if( section != null)
		{
			section.getSettingItem();
			title = SettingItem.getAgreement_label();
		}
		
		if(getIntent().getExtras() != null){
			appID = getIntent().getExtras().getString("APP_ID");
			// Falls back to "back" when the caller sends no button text.
			backText = getIntent().getExtras().getString("KEY_BACK_BUTTON_TEXT") != null ? 
					getIntent().getExtras().getString("KEY_BACK_BUTTON_TEXT") : 
					"back";
			
			if (getIntent().getExtras().getBoolean(WITH_BUTTON, false)) {
				withButton = true;
			}
		}
		
		// Preferences are kept per app, in a file named by the app ID.
		preferences = getSharedPreferences(appID, MODE_PRIVATE);
		initSizes();
		initColors();

		initHeader();
		
		content = (TextView) findViewById(R.id.content);
		
		getAgreement();
	}
	
	/**
	 * Shows a cancelable progress dialog, then asks DataFetcher for this app ID's agreement. Both
	 * callbacks dismiss the dialog, and a failure only shows a toast, leaving the content view
	 * unchanged.
	 */
	public void getAgreement() {
		process_dialog = new ProgressDialog(AgreementActivity.this);
		process_dialog.setMessage("Please Wait...");
		process_dialog.setCancelable(true);
		process_dialog.show();
		DataFetcher.fetchAgreement(application.getUrl(), appID,
				new DataFetcher.DataFetcherCallback<String>() {

					@Override
					public void onFailed() {
						Toast.makeText(getApplicationContext(),
								"Sorry, something wrong...", Toast.LENGTH_SHORT)
								.show();
						process_dialog.dismiss();
					}

					@Override
					public void onComplete(ArrayList<String> results) {

						if (results != null) {

							// Only the first returned string is used, and Html.fromHtml turns its
							// markup into styled text.
							content.setText(Html.fromHtml(results.get(0)));
						
						}
						process_dialog.dismiss();
					}
				});

	}
	
	
	
	private void initHeader() {
    	RelativeLayout header = (RelativeLayout) findViewById(R.id.headerInclude);
    	header.setBackgroundDrawable(mainGradientDrawable);
    	Button backButton = (Button) header.findViewById(R.id.backButton);
    	// In accept/decline mode the back button is hidden with INVISIBLE, which keeps its space
    	// in the header, unlike GONE.
    	if (withButton) {
			backButton.setVisibility(View.INVISIBLE);
			initButtonView();
		} else {
			// WRAP_CONTENT lets the button size itself to the back text.
			backButton.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
			backButton.setText(backText);
			backButton.setTextColor(textColor);
			backButton.setBackgroundDrawable(backButtonGradient);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
    	TextView titleTextView = (TextView) header.findViewById(R.id.titleText);
    	titleTextView.setText(title);
    	titleTextView.setTextColor(textColor);
    }
	
	private void initButtonView() {
		findViewById(R.id.buttonView).setVisibility(View.VISIBLE);
		Button yesButton = (Button) findViewById(R.id.yesButton);
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit() writes synchronously, so the acceptance flag is saved before MainView
				// is started and this screen finishes.
				SharedPreferences preferences = getSharedPreferences(appID, MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = preferences.edit();
		    	prefsEditor.putBoolean("KEY_AGREEMENT_ACCEPT", true);
		    	prefsEditor.commit();
				
				Intent i = new Intent(AgreementActivity.this, MainView.class);
				startActivity(i);
				
				finish();
			}
		});
		
		Button noButton = (Button) findViewById(R.id.noButton);
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AgreementActivity.this, StartActivity.class);
				// CLEAR_TOP finishes the activities above an existing StartActivity in the task,
				// this one included, and the FINISH extra is passed for StartActivity to read.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("FINISH", true);
				startActivity(i);
			}
		});
	}
	private void initSizes() {
		width = application.getdevWidth();
		height = application.getdevHeight();
		// The button height is 1.46% of the device height. For example, 1920 px gives 1920 * 1.46
		// / 100 = 28.03, which is truncated to 28.
		buttonHeight = (int) (height * 1.46/100);
	} 
	
	
	/**
	 * Needs appID and buttonHeight to be set already, so it runs after the intent is read and
	 * after initSizes.
	 */
	private void initColors() {
		backButtonGradient = AppColors.getButtomDravable(this, appID, buttonHeight);
		mainGradientDrawable = AppColors.getMainGradient(this, appID);
		textColor = AppColors.getMainTextColor(this, appID);
		mainColor = AppColors.getMainColor(this, appID);
	}
	
}
