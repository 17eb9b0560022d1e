package com.dallenix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.adapters.ListAdapterCopyright;
import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.CopyrightItem;
import com.dallenix.misc.BugReport;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import my.utils.Utils;
import my.utils.htmlThread;

public class Copyright extends Activity {
	/**
	 * Hold time in milliseconds before a touch on the app icon counts as a long press: 2500 ms,
	 * that is 2.5 seconds.
	 */
	private static final int kLongPressGestureTime	= 2500;
	private static final String kBugReportRecipientEmail			= "bugreport@apps.example";
	private static final String TAG = "CopyRight";
	private String appID;
	private String linkURLString;
	private ImageView mainimg;
	private RelativeLayout mainRelative;
	private String iconpath;
	private String path;
	private ListView copyrightList;
	private ListAdapterCopyright adapter;
	private ProgressDialog process_dialog;
	private int width, height;

	private RelativeLayout bottomRelative;
	private GradientDrawable mainGradientDrawable;
	private String title;
	
	private SharedPreferences preferences;
	protected CopyrightItem copyrightItem;

	private SeoApplication application;
	private int mainTransperentColor;
	private int mainColor;
	private int textColor;
	private int contentTextColor;
	private int contentBoxColor;
	private int bottomTransperentColor;
	private int contentSubTextColor;

	htmlThread gHtmlThread;
	MessageHandler messageHandler;
	
	CopyrightBroadcastReceive mBroadcastReceive;
	/**
	 * One action string serves both setReceiver's filter and the htmlThread constructor, so the
	 * two must stay equal for the message to ever be displayed.
	 */
	private String Intent_Copyright = "Intent_Copyright";
	private TextView TV_message;

	private BroadcastReceiver updateGraphicsReceiver;


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		application = (SeoApplication)getApplicationContext();
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			title = extras.getString("KEY_TITLE");
			appID = extras.getString("APP_ID");
		}

		preferences = getSharedPreferences(appID, Context.MODE_PRIVATE);
		
		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);

		// The receiver is created and registered before GetMessage starts the fetch, so an
		// Intent_Copyright broadcast cannot arrive before anything listens for it.
		mBroadcastReceive = new CopyrightBroadcastReceive();
		setReceiver();
		initSizes();
		// initColors must run before initHeader, initBottom and initAppDetails, which read the
		// colour fields and gradient it fills.
		initColors();
		initMain();
		initHeader();
		initBottom();
		initAppDetails();
		initWebMessage();
		GetMessage();
		

		registerGraphicsReceiver();
		
		RelativeLayout appDetailsRelative = (RelativeLayout)findViewById(R.id.appDetailsInclude);

		// a long press on the app icon opens the bug report dialog
		ImageView touch = (ImageView)appDetailsRelative.findViewById(R.id.appIconImage); 
		touch.setOnTouchListener(new View.OnTouchListener() {			
			// The handler posts the bug-report runnable on ACTION_DOWN and removes it on ACTION_UP
			// or ACTION_CANCEL, so only a touch held for kLongPressGestureTime opens the dialog.
			final Handler handler = new Handler();
			Runnable mLongPressed = new Runnable() { 
				public void run() { 
					BugReport.showAlertDialog(Copyright.this);
				}   
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {          
					handler.postDelayed(mLongPressed, kLongPressGestureTime);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
					handler.removeCallbacks(mLongPressed);
				}
				// Consuming every event is what keeps the later UP and CANCEL events coming to
				// this listener, so the pending runnable can be cancelled.
				return true;
			}
		});
	}
	
	private void initAppDetails() {
		RelativeLayout tmp = (RelativeLayout)findViewById(R.id.appDetailsInclude);
		tmp.setBackgroundColor(Color.TRANSPARENT);
		TextView name = (TextView)tmp.findViewById(R.id.nameText);
		name.setText(Html.fromHtml(application.getAppName()).toString());
		name.setTextColor(contentTextColor);	
		String version = "";
		String build = "";
		try {
			// If the package lookup fails, version and build stay empty and the version text shows
			// only "."; otherwise versionName "1.2" with versionCode 15 shows "1.2.15".
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
			build = String.valueOf(pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		TextView vbersion = (TextView)tmp.findViewById(R.id.versionText);
		vbersion.setText(version + "." + build);
		vbersion.setTextColor(contentSubTextColor);
		String buildDate = getResources().getString(R.string.build_date);
		Date date = Utils.getBuildDate(this);
		// Locale.ENGLISH keeps the month abbreviation in English whatever the device language is.
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
		String dateText = formatter.format(date);
		TextView build_date = (TextView)tmp.findViewById(R.id.dateText);
		build_date.setText("" + dateText);
		build_date.setTextColor(contentSubTextColor);

		final ImageView icon = (ImageView)tmp.findViewById(R.id.appIconImage);
		// Tries app_icon.png first and falls back to application_icon.png if decoding throws; both
		// are sampled to a 97.45 dp square converted to pixels.
		try {
			icon.setImageDrawable(Utils.decodeSampledBitmapFromResource(this.getResources(),
					path + "app_icon.png",
					Utils.convertDpToPixel(97.45f,this),Utils.convertDpToPixel(97.45f,this)));
		} catch (Exception e) {
			icon.setImageDrawable(Utils.decodeSampledBitmapFromResource(this.getResources(),
					path + "application_icon.png",
					Utils.convertDpToPixel(97.45f, this),Utils.convertDpToPixel(97.45f, this)));
		}
		
	}

	private void initWebMessage(){
		TV_message = (TextView) findViewById(R.id.TV_message);
	}

	private void initMain()
	{
		mainRelative = (RelativeLayout)findViewById(R.id.mainRelative);
		mainimg = (ImageView)findViewById(R.id.mainimg);
		mainimg.setImageDrawable(AppColors.getMainBackground(this, appID));

		View trans = findViewById(R.id.backgroundColor);
		// Lays a half-transparent main colour over the background image.
		trans.setBackgroundColor(AppColors.getMainTransperentColor(this, appID, AppColors.TRANSPERENT_HALF));
	}

	private void initSizes()
	{
		width = application.getdevWidth();
		height = application.getdevHeight();
	}

	private void initBottom()
	{
		bottomRelative = (RelativeLayout)findViewById(R.id.bottomRelative);
		bottomRelative.setVisibility(View.INVISIBLE);
		
		bottomRelative.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Copyright.this,MicroBrowser.class);
				i.putExtra("APP_ID", appID);
				i.putExtra("KEY_TITLE", "CEO APP Maker");
				i.putExtra("KEY_BACK_BUTTON_TEXT", title);
				i.putExtra("KEY_URL", copyrightItem.getUrl());
				Copyright.this.startActivity(i);
			}
		});

		bottomRelative.setEnabled(false);
		
		TextView appText = (TextView)findViewById(R.id.appPoweredByText);
		appText.setTextColor(textColor);
		ImageView view = (ImageView)findViewById(R.id.ceoImage);
		ImageView arrowImage = (ImageView)findViewById(R.id.arrowImage);
		
		arrowImage.setImageURI(Uri.parse(iconpath+ "right_trans.png"));
	}

	private void initColors()
	{
		textColor = AppColors.getMainTextColor(this, appID);
		contentTextColor = AppColors.getContentTextColor(this, appID);
		contentSubTextColor = AppColors.getContentSubTextColor(this, appID);
		contentBoxColor = AppColors.getContentColor(this, appID);
		mainColor = AppColors.getMainColor(this, appID);
		mainTransperentColor = AppColors.getMainTransperentColor(this, appID, AppColors.TRANSPERENT_LIGHT);
		bottomTransperentColor = AppColors.getMainTransperentColor(this, appID, AppColors.TRANSPERENT_MIDLE);
		mainGradientDrawable = AppColors.getMainGradient(this, appID);
	}
	
	private void initHeader()
	{

		RelativeLayout header = (RelativeLayout)findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(mainGradientDrawable);

		Button back = (Button)header.findViewById(R.id.backButton);
		back.setBackgroundDrawable(Drawable.createFromPath(iconpath + "special_home.png"));
		
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Copyright.this.finish();				
			}
		});

		TextView titleTextView = (TextView) header.findViewById(R.id.titleText);
		titleTextView.setText(title);
		titleTextView.setTextColor(textColor);

		

	}

	@Override
	protected void onDestroy() {
		// Both receivers registered in onCreate are unregistered here.
		unregisterReceiver(mBroadcastReceive);
		unregisterReceiver(updateGraphicsReceiver);

		super.onDestroy();
	}

	private void registerGraphicsReceiver()
	{
		// The permission passed to registerReceiver limits deliveries to senders holding
		// GrathicFetcher.UPDATE_PERMISSION; of the three update types only UPDATE_TYPE_MAIN
		// changes anything, reloading the background image.
		IntentFilter filter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");
		updateGraphicsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String update_type = intent.getExtras().getString("KEY_UPDATE_TYPE");

				Log.i(TAG,"Receive message: " + update_type);

				if (update_type.compareTo("UPDATE_TYPE_MAIN") == 0) {
					mainimg.setImageDrawable(AppColors.getMainBackground(Copyright.this, appID));
				}

				if (update_type.compareTo("UPDATE_TYPE_BUTTONS") == 0) {
				}

				if (update_type.compareTo("UPDATE_TYPE_ICONS") == 0) {
				}
			}
		};
		registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
	}
	
	public void GetMessage()
	{

		process_dialog = new ProgressDialog(this);
		process_dialog.setMessage("Please Wait....");
		// Cancelable by the user; otherwise it is dismissed by onFailed or by MessageHandler once
		// the HTML is shown.
		process_dialog.setCancelable(true);
		process_dialog.show();


		DataFetcher.fetchCopyright(application.getUrl(),  appID, new DataFetcher.DataFetcherCallback<CopyrightItem>() {
			
			@Override
			public void onFailed() {
				Toast.makeText(getApplicationContext(),
						"Sorry something wrong...",
						Toast.LENGTH_SHORT).show();
				process_dialog.dismiss();
			}
			
			@Override
			public void onComplete(ArrayList<CopyrightItem> data) {
				copyrightItem = data.size() > 0 ? data.get(0): new CopyrightItem("", "");
				
				// Empty <dd></dd> pairs and CRLF line ends both become <br>, since HTML rendering
				// would otherwise collapse them.
				String replace_string = copyrightItem.getMessage().replace("<dd></dd>", "<br>").replace("\r\n", "<br>");
				
				replace_string = replace_string.replaceAll("href=\"https://www.google.com(\\.tw)?/maps\\?q=", "href=\"geo:0,0?q=");
				
				// Wraps the message in a font tag using the preference colour, "white" by default.
				String html1 = "<font color='"+preferences.getString("main_text_and_button", "white")+"'>"+replace_string+"</font>";
				
				
				String btnText = copyrightItem.getMessage();
				String subStr = "href=";
				linkURLString = "";
				
				int hrefStart = btnText.indexOf(subStr);
				if (hrefStart != -1) {
					int hrefEnd = btnText.indexOf(">",hrefStart);
					if (hrefEnd != -1) {
						linkURLString = btnText.substring(hrefStart+subStr.length() +1,hrefEnd -1);
						Log.i("", linkURLString);
					}
				}
				
				
				// The receiver later reads this thread's getHtml() when an Intent_Copyright
				// broadcast arrives; until then gHtmlThread is the guard it checks.
				gHtmlThread = new htmlThread(Copyright.this,html1,Intent_Copyright,appID);				
				gHtmlThread.start();
				

				bottomRelative.setEnabled(true);
				bottomRelative.setVisibility(View.VISIBLE);
				bottomRelative.startAnimation(AnimationUtils.loadAnimation(Copyright.this, R.anim.slide_up_anim));
			}
		});
				
	}
	
	private class CopyrightBroadcastReceive extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			// Before the fetch has started the HTML thread there is nothing to show.
			if(Intent_Copyright.equals(action) && gHtmlThread != null)
			{				
				
				// Created inside onReceive on the main thread, the handler posts handleMessage to
				// the main looper, where changing TV_message is allowed.
				messageHandler = new MessageHandler();
				messageHandler.setHtml(gHtmlThread.getHtml());
				messageHandler.sendEmptyMessage(0);
			}
		}

	}

	/**
	 * Registers for the Intent_Copyright action only, with no sender permission.
	 */
	public void setReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(this.Intent_Copyright);		
		registerReceiver(mBroadcastReceive, intentFilter);
	}

	class MessageHandler extends Handler
	{
		Spanned html;
		public MessageHandler()
		{

		}

		public void setHtml(Spanned b)
		{
			html = b;
		}

		/**
		 * Shows the Spanned HTML at 16 sp in the same preference colour used in the font tag;
		 * Color.parseColor accepts the "white" default by name.
		 */
		public void handleMessage(Message msg) {
			TV_message.setText(html);
			TV_message.setTextSize(16);
			TV_message.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "white")));
			TV_message.setClickable(true);
			// LinkMovementMethod is what makes the links in the message respond to taps.
			TV_message.setMovementMethod(LinkMovementMethod.getInstance());
			process_dialog.dismiss();    		
		}
	}

}
