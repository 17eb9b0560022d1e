/*
 * Shows a web page screen with a back button, sized to the stored device dimensions and colored
 * from the app's SharedPreferences. The header row gets a gradient running from a much lighter
 * tint of the main color down to the main color. The back button gets a rounded gradient whose
 * radius scales with screen height. loadActivityViews sets up the WebView with JavaScript and
 * zoom, and MyWebViewClient keeps link navigation inside it, cancels loads that hit SSL errors and
 * maps the back key to page history.
 */
package com.dallenix.trash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

@SuppressWarnings("deprecation")
public class Buy_tickets extends Activity {
	/**
	 * Log tag for the SSL error message.
	 */
	final static public String TAG = "Buy_tickets";

	LinearLayout mainlinerlayout;
	TableRow web_viewTB;
	Button Back;
	TextView title;
	String appID;
	int width;
	int height;
	SharedPreferences preferences;

	Drawable mainlindraw;
	SeoApplication application;
	int cornerRadius;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_tickets);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		application = (SeoApplication) getApplicationContext();
		width = application.getdevWidth();
		height = application.getdevHeight();

		appID = application.getAppID();
		preferences = getSharedPreferences(appID, MODE_PRIVATE);

		mainlinerlayout = (LinearLayout) findViewById(R.id.mainlinerlayout);
		ViewGroup.LayoutParams params = mainlinerlayout.getLayoutParams();
		params.height = height;
		params.width = width;
		// Corner radius scales with the device height
		cornerRadius = (int) (height * 1.46 / 100);

		web_viewTB = (TableRow) findViewById(R.id.web_viewTB);
		String titlecolor = preferences.getString("main_color", "nothing");

		int mainColor = Color.parseColor(titlecolor);
		int origRed = (mainColor >> 16) & 0xFF;
		int origGreen = (mainColor >> 8) & 0xFF;
		int origBlue = (mainColor >> 0) & 0xFF;
		int n = 40;
		int m = 85;
		int l = 78;
		// Lightens each channel by the fixed offsets 40, 85 and 78: (16, 32, 48) becomes (56, 117,
		// 126) for the top stop.
		int rr = origRed + n;
		int gg = origGreen + m;
		int bb = origBlue + l;

		// Two stops: the lightened color at the top fading to the main color at the bottom.
		int color[] = new int[] { Color.rgb(rr, gg, bb),
				Color.parseColor(titlecolor)

		};

		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				color);

		web_viewTB.setBackgroundDrawable(gd);

		String titlecolor1 = preferences.getString("sub_button_color", "nothing");

		int subButtonColor = Color.parseColor(titlecolor1);

		int origRed1 = (subButtonColor >> 16) & 0xFF;
		int origGreen1 = (subButtonColor >> 8) & 0xFF;
		int origBlue1 = (subButtonColor >> 0) & 0xFF;
		int n1 = 3;
		// Red and blue go up by 3 and green is unchanged, for the second of four stops.
		int rr1 = origRed1 + n1;
		int gg1 = origGreen1;
		int bb1 = origBlue1 + n1;

		int color1[] = new int[] { Color.parseColor(titlecolor1),
				Color.rgb(rr1, gg1, bb1), Color.parseColor(titlecolor1),
				Color.parseColor(titlecolor1) };

		GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				color1);
		// Uses the height-based radius, e.g. a stored height of 1920 gives (int) 28.032 = 28.
		gd1.setCornerRadius(cornerRadius);

		Back = (Button) findViewById(R.id.back_btn);
		Back.setTextColor(Color.parseColor(preferences.getString(
				"main_text_and_button", "nothing")));
		Back.setTypeface(null, Typeface.BOLD);
		Back.setBackgroundDrawable(gd1);

		Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Only closes this screen; page history is handled by the key override.
				finish();
			}
		});

		title = (TextView) findViewById(R.id.web_view_title);
		title.setTextColor(Color.parseColor(preferences.getString(
				"main_text_and_button", "nothing")));

		loadActivityViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadActivityViews() {
		WebView web_view = (WebView) findViewById(R.id.wev_view);
		// JavaScript and built-in zoom controls are enabled, and the client set below is what
		// applies the overrides in MyWebViewClient.
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.getSettings().setBuiltInZoomControls(true);
		web_view.setWebViewClient(new MyWebViewClient());
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(final WebView view,
				final SslErrorHandler handler, final SslError error) {
			// Cancelling the handler stops loading a page whose certificate check failed.
			Log.e(TAG, "onReceivedSslError: " + error.toString());
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same WebView; returning true tells WebView the URL was
			// handled.
			view.loadUrl(url);
			return true;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			boolean eventConsumed = false;
			// Back goes one page back in history while there is one; otherwise the default
			// handling decides.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& view.canGoBack()) {
				view.goBack();
				eventConsumed = true;
			} else {
				eventConsumed = super.shouldOverrideKeyEvent(view, event);
			}
			return eventConsumed;
		}
	}
}
