/*
 * Builds the settings screen under a header colored for the app, with a version line and two
 * tables. The support table has a bug report entry and a link to the agreement, and the settings
 * table has a push-notification switch and a Facebook login/logout row. The app ID from the intent
 * must be read first, because the preferences file, the icon path and the colors are all looked up
 * by it. The agreement label is loaded before the support table is filled. Row taps arrive as
 * indices in the order the items were added, and the notification switch stores its state in the
 * app's preferences and reports it to the server.
 */
package com.dallenix.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.dallenix.activity.profile.MyProfileLogin;
import com.dallenix.data.AppColors;
import com.dallenix.data.DataUploader;
import com.dallenix.data.DeviceUUID;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.SessionStore;
import com.dallenix.data.items.SectionItem;
import com.dallenix.data.items.SettingItem;
import com.dallenix.misc.BugReport;
import com.dallenix.yellowpagesapp.R;
import com.facebook.Session;
import com.facebook.SessionState;

import globaldata.SeoApplication;

import my.utils.FBSession;

public class SettingActivity extends Activity {
	private static final String TAG = "SettingActivity";


	private UITableView settingTableView;
	private String title = "Setting";
	private int mainColor;
	private int textColor;
	private GradientDrawable mainGradientDrawable;
	private String appID;
	private SharedPreferences preferences;
	private String iconpath;
	private int width;
	private int height;
	private UITableView supportTableView;
	private String agreementLabel;
	private SeoApplication application;
	private FBSession fbSession;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (SeoApplication) getApplicationContext();
		
		if(getIntent().getExtras() != null){
			appID = getIntent().getExtras().getString("APP_ID");
			// When extras exist, the title is replaced by KEY_TITLE, which is null if the caller
			// did not send it.
			title = getIntent().getExtras().getString("KEY_TITLE");
		}
		
		preferences = getSharedPreferences(appID, MODE_PRIVATE);
		iconpath = GrathicFetcher.getIconsPath(appID);
		fbSession = new FBSession(this, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				System.out.println("fbSession state:" + state);
			}
		});
		// savedInstanceState is null on a first launch and holds the earlier state after a
		// recreation.
		fbSession.setSession(savedInstanceState);
		
		initColors();

		initHeader();
		
		SectionItem section = SectionItem.getSectionItemByKey(application.getSections(),"settings");
		if( section != null )
		{
			section.getSettingItem();
			// agreementLabel stays null when there is no "settings" section. It is used as the
			// second support row and as the agreement screen's title.
			agreementLabel = SettingItem.getAgreement_label();
		}
		
		supportTableView = (UITableView) findViewById(R.id.supportTableView);
		settingTableView = (UITableView) findViewById(R.id.settingTableView);
		
		TextView version = (TextView) findViewById(R.id.version);
		// The version line fills the app_name_version string resource with
		// SeoApplication.ApplicationBaseVersion.
		version.setText(getResources().getString(R.string.app_name_version, SeoApplication.ApplicationBaseVersion));
		
		supportTableViewInit();
		settingTableViewInit();
		
	}

	private void supportTableViewInit() {
		supportTableView.addBasicItem(getString(R.string.setting_report));
		supportTableView.addBasicItem(agreementLabel);
		
		supportTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				// Indices match the add order above: 0 is the bug report and 1 is the agreement.
				switch (index) {
				case 0:
					BugReport.showAlertDialog(SettingActivity.this);
					break;
				case 1:
					Intent i = new Intent(SettingActivity.this, AgreementActivity.class);
					i.putExtra("APP_ID", appID);
					i.putExtra("KEY_TITLE", agreementLabel);
					// The agreement opens without WITH_BUTTON, so it shows a back button labeled
					// with this screen's title.
					i.putExtra("KEY_BACK_BUTTON_TEXT", title);
					startActivity(i);
					break;

				default:
					break;
				}
			}
		});
		supportTableView.commit();
	}
	
	private void settingTableViewInit() {
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.uitable_item_switch, null);
		TextView textView = (TextView) view.findViewById(R.id.title);
		textView.setText(R.string.setting_notification);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		// Notifications count as enabled until the user has turned them off once.
		checkBox.setChecked(preferences.getBoolean("GCM_ENABLE", true));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// Every change, including one caused by a row tap, sends the new state to the
				// server as all three flags. Both callbacks are empty, and the preference below is
				// written whatever the upload result.
				DataUploader.registerForPush(application.getUrl(), application.getAppID(), "YOUR_GCM_SENDER_ID", DeviceUUID.getUUID(),application.getUserID(),application.getPackageName(), isChecked, isChecked, isChecked,
				new DataUploader.DataUploaderCallback() {

					@Override
					public void onFailed() {
					}

					@Override
					public void onComplete(String result) {
					
					}
				});
				
				SharedPreferences.Editor prefsEditor = preferences.edit();
				prefsEditor.putBoolean("GCM_ENABLE", isChecked);
				prefsEditor.commit();
			}
		});
		
		ViewItem viewItem = new ViewItem(view);
        settingTableView.addViewItem(viewItem);
        
        // Declared final so the click listener can relabel this row after logout.
        final RelativeLayout  textItemView = (RelativeLayout) mInflater.inflate(R.layout.uitable_item_text, null);
        
        String uid = SessionStore.getFacebook_uid(this);
        // An empty stored Facebook uid means nobody is logged in, so the row offers login, and any
        // other uid shows logout.
        int titleRes = "".equals(uid) ? R.string.setting_login :R.string.setting_logout;
        
        textView = (TextView) textItemView.findViewById(R.id.title);
        textView.setText(titleRes);
        
        viewItem = new ViewItem(textItemView);
        settingTableView.addViewItem(viewItem);
		
        settingTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) {
				switch (index) {
				case 0:
					// Toggling the checkbox fires its change listener, so a row tap updates the
					// server and the preference the same way a direct tap on the checkbox does.
					checkBox.toggle();
					break;
				case 1:
					
					String uid = SessionStore.getFacebook_uid(SettingActivity.this);
					// The uid is read again on each tap, so the action follows the current login
					// state rather than the label set when the table was built.
					if ("".equals(uid)) {
						Intent i = new Intent(SettingActivity.this, MyProfileLogin.class);
						i.putExtra("APP_ID", appID);
						// The login screen gets the "profile" section's label as its title, if there is
						// such a section, and this screen finishes.
						SectionItem profile = SectionItem.getSectionItemByKey(application.getSections(), "profile");
						String label = profile != null ? profile.getLabel() : null;
						i.putExtra("KEY_TITLE", label);
						startActivity(i);
						finish();
					} else {
						// Logout only happens when the active session is still open. It closes the
						// session, drops its token, clears the stored session data and turns the
						// row back into a login entry.
						Session currentSession = Session.getActiveSession();
						if (!currentSession.isClosed()) {
							currentSession.closeAndClearTokenInformation();
							SessionStore.clear(SettingActivity.this);
							TextView textView = (TextView) textItemView.findViewById(R.id.title);
							textView.setText(R.string.setting_login);
						}
					}
					break;

				default:
					break;
				}
			}
		});
        
        settingTableView.commit();
	}
	
	private void initHeader() {
    	RelativeLayout header = (RelativeLayout) findViewById(R.id.headerInclude);
    	header.setBackgroundDrawable(mainGradientDrawable);
    	Button backButton = (Button) header.findViewById(R.id.backButton);
    	// The home icon is loaded by file path from the app's icon directory, not from resources.
    	Drawable backButtonDrawable = Drawable.createFromPath(iconpath + "special_home.png" );
    	backButton.setBackgroundDrawable(backButtonDrawable);
    	backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	TextView titleTextView = (TextView) header.findViewById(R.id.titleText);
    	titleTextView.setText(title);
    	titleTextView.setTextColor(textColor);
    }
	

	/**
	 * Needs appID, so it runs after the intent is read, and initHeader uses the gradient and text
	 * color set here.
	 */
	private void initColors() {
		mainGradientDrawable = AppColors.getMainGradient(this, appID);
		textColor = AppColors.getMainTextColor(this, appID);
		mainColor = AppColors.getMainColor(this, appID);
	}
	


}
