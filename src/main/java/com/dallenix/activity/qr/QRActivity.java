package com.dallenix.activity.qr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;

import my.utils.NetUtils;

public class QRActivity extends Activity {
	
	private SharedPreferences preferences;
	private ListView actionList;
	private SeoApplication application;
	private String appID;
	private String iconpath;
	private int height;
	private int width;
	private int textColor;
	private int mainColor;
	private GradientDrawable mainGradientDrawable;
	private String title = "QR Codes";
	private RelativeLayout listHeader;
	private String qrUrl;
	private static final String ceoQRunlockPrefixString = "unlock-service.example/reader/qr/unlock/";	
	private static final String TAG = "QRActivity";
	private static final String BrowserPrefixString = "http://";
	private static final String VCARDPrefixString = "BEGIN:VCARD";
	/**
	 * Matched case-insensitively through regionMatches in onCreate, so tel: and Tel: also open the
	 * dialer.
	 */
	private static final String TELPrefixString = "TEL:";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		application = (SeoApplication) getApplicationContext();
		if (getIntent().getExtras() != null) {
			appID = getIntent().getExtras().getString("APP_ID");
			qrUrl = getIntent().getExtras().getString("KEY_URL");
			if (qrUrl != null){
				if (isUnlockUrl(qrUrl)) {
					qrUnlock();
				}
				else if (qrUrl.startsWith(BrowserPrefixString)){
					openURLInBrowser(qrUrl);
				}
				else if (qrUrl.startsWith(VCARDPrefixString)){
					sendVcard(qrUrl);
				}
				else if (qrUrl.regionMatches(true, 0, TELPrefixString, 0, TELPrefixString.length())){
					// Drops the TEL: prefix whatever its case and rebuilds a lowercase tel: URI,
					// so TEL:12345 becomes tel:12345. ACTION_DIAL only fills in the dialer; the
					// user still places the call.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + qrUrl.substring(TELPrefixString.length()))));
				}
				else {
					openURLInBrowser(qrUrl);
				}
			}
		}
		if (appID == null)
			finish();

		// The preferences file is named after appID, so each app ID keeps separate settings.
		preferences = getSharedPreferences(appID, MODE_PRIVATE);
		iconpath = GrathicFetcher.getIconsPath(appID);
		initColors();
		initHeader();
		initList();
		initListHeader();
		setupList();
	}
	
	private static boolean isUnlockUrl(String urlString) {
		String rest = urlString;
		if (rest.startsWith("https://")) {
			rest = rest.substring("https://".length());
		} else if (rest.startsWith("http://")) {
			rest = rest.substring("http://".length());
		}
		return rest.startsWith(ceoQRunlockPrefixString);
	}
	
	private void openURLInBrowser(String urlString){
		urlString = urlString.startsWith("http://") || urlString.startsWith("https://") ? urlString : "http://"+urlString;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(urlString));	
		startActivity(browserIntent);		
	}
	
	private void sendVcard(String vcard){
		// Shares the raw vCard text as text/x-vcard through ACTION_SEND; FLAG_ACTIVITY_NEW_TASK
		// starts the receiving app in its own task.
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setType("text/x-vcard");
		i.putExtra(Intent.EXTRA_TEXT, vcard);
		startActivity(i);		
	}	

	/**
	 * Calls the unlock link off the main thread and toasts the outcome on the main thread. Only
	 * the exact reply "1" counts as success; it triggers a new fetch of the unlocked items, which
	 * are stored in the application object.
	 */
	private void qrUnlock() {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {

				// Reads qrUrl from the activity field rather than params, so the argument to
				// execute is ignored. A link ending /unlock/42 with user ID 7 requests that link
				// followed by /7.
				return NetUtils.fetchString(qrUrl + "/"+ application.getUserID());
			}

			@SuppressLint("ShowToast")
			@Override
			protected void onPostExecute(String result) {
				// No answer, as with no network, counts as a refusal.
				if ("1".equals(result)) {
					Toast.makeText(getApplicationContext(), "Qr Code Unlocked!",
							Toast.LENGTH_SHORT).show();
					
					// The unlocked list is refreshed only after a successful unlock. A failed
					// fetch is only logged and leaves the stored list as it was.
					DataFetcher.fetchUnlockedItems(application.getUrl(),
							appID, application.getUserID(), new DataFetcher.DataFetcherCallback<String>() {

								@Override
								public void onFailed() {
									Log.i(TAG, "fetchUnlockedItems failed!");
								}

								@Override
								public void onComplete(
										ArrayList<String> arrayList) {
									Log.i(TAG, "fetchUnlockedItems complete: "+arrayList);
									application.setUnlockedItems(arrayList);

								}
							});

				} else {
					Toast.makeText(getApplicationContext(),
							"Sorry, something wrong...", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}.execute("");
	}

	private void setupList() {
		// Adapter order only; click positions in initList are one higher because of the header
		// view.
		String[] actions = { "Scan A QR code", "Need Some Help?" };

		actionList.setAdapter(new BaseAdapter() {

			private LayoutInflater inflator;
			private String[] actionsItems;

			{
				actionsItems = actions;
				inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused when given, so inflation happens only for new rows.
				if (convertView == null) {
					convertView = inflator
							.inflate(R.layout.qr_list_item, null);
				}
				// Add items info
				((TextView) convertView.findViewById(R.id.text))
						.setText(actionsItems[position]);
				// Position here is the adapter index, which excludes the header, so index 1 is the
				// help row, drawn bold and left-aligned.
				if (position == 1) {
					((TextView) convertView.findViewById(R.id.text))
							.setTypeface(null, Typeface.BOLD);
					((TextView) convertView.findViewById(R.id.text))
							.setGravity(Gravity.CENTER_VERTICAL
									| Gravity.LEFT);

				}

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {

				return actionsItems[position];
			}

			@Override
			public int getCount() {
				return actionsItems.length;
			}
		});
	}

	private void initListHeader() {
		LayoutInflater inflater = getLayoutInflater();
		// Add list header
		listHeader = (RelativeLayout) inflater.inflate(
				R.layout.qr_list_header, actionList, false);
		// Added as a non-selectable header, which shifts click positions by one: the scan row is 1
		// and the help row is 2.
		actionList.addHeaderView(listHeader, null, false);
		ImageView headImage = (ImageView) listHeader
				.findViewById(R.id.headImage);
		// The header image is qricon.png from the app's icon folder.
		headImage.setImageURI(Uri.parse(iconpath + "qricon.png"));

	}

	private void initList() {

		actionList = (ListView) findViewById(R.id.actionsList);
		actionList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Position 0 is the list header
				if (position == 1) {
					// The scan row opens the camera and finishes this screen; the camera's back
					// button and its scan result both start a new QRActivity.
					Intent i = new Intent(QRActivity.this,
							QRCameraActivity.class);
					i.putExtra("APP_ID", appID);
					i.putExtra("KEY_BACK_BUTTON_TEXT", title);
					startActivity(i);
					finish();
				}
				if (position == 2) {
					// The help row keeps this screen underneath, so help's back button returns
					// here simply by finishing.
					Intent i = new Intent(QRActivity.this, QRHelpActivity.class);
					i.putExtra("APP_ID", appID);
					i.putExtra("KEY_BACK_BUTTON_TEXT", title);
					startActivity(i);

				}

			}
		});

	}

	private void initHeader() {
		RelativeLayout header = (RelativeLayout) findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(mainGradientDrawable);

		Button backButton = (Button) header.findViewById(R.id.backButton);

		// Set the back button image
		Drawable backButtonDrawable = Drawable.createFromPath(iconpath
				+ "special_home.png");
		// The back button image is special_home.png from the icon folder, and pressing it just
		// closes this screen.
		backButton.setBackgroundDrawable(backButtonDrawable);

		backButton.setOnClickListener(new OnClickListener() {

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
	 * Must run before initHeader, which reads mainGradientDrawable and textColor.
	 */
	private void initColors() {

		// Generate colors for drawables
		mainGradientDrawable = AppColors.getMainGradient(this, appID);

		// Set text colors
		textColor = AppColors.getMainTextColor(this, appID);

	}

}
