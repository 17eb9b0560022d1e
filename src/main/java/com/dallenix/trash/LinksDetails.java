/*
 * Shows a portrait-only screen with a themed header row, a back button that closes the activity,
 * and a WebView that keeps navigation inside itself. onCreate reads the screen size and app ID
 * from the SeoApplication and opens the SharedPreferences named by that ID. It derives pixel sizes
 * from percentages of the screen and styles the views with colours read from those preferences. It
 * ends by calling loadActivityViews, which sets up the WebView with MyWebViewClient to handle
 * certificate errors, link clicks and the Back key.
 */
package com.dallenix.trash;

import allclasses.LinksData;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dallenix.data.AppColors;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinksDetails extends Activity {
	WebView webView_vedio;
	String yurl = null;
	JSONObject jObject;
	JSONArray jarray;
	public static final String TAG = "LinksDetails";
	ArrayList<LinksData> linksdata;
	SharedPreferences preferences;
	SeoApplication application;
	TextView title, back_btn;
	LinearLayout mainlinerlayout;
	Drawable mainlindraw;
	String appID;
	int width, height;
	String webmethodurl;
	Display displaymertic;
	TableRow link_detailTB;
	
	int h7,h30,w60;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linksdetails);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The application context is cast to SeoApplication, so the app's Application class must
		// be that type; the screen size and app ID both come from it.
		application = (SeoApplication) getApplicationContext();
		width = application.getdevWidth();
		height = application.getdevHeight();
		
		appID = application.getAppID();
		// Preferences are stored under the app ID, and every colour below is read from this file
		// by key.
		preferences = getSharedPreferences(appID, Context.MODE_PRIVATE);
		mainlinerlayout=(LinearLayout)findViewById(R.id.mainlinerlayout);
		 // The params object is changed in place, so the root layout takes the full device width
		 // and height held by the application.
		 ViewGroup.LayoutParams params=mainlinerlayout.getLayoutParams();
			params.height=height;
			params.width=width;
			 // These are percentages of the screen; on a 1280 by 640 screen, h7 =
			 // (int)(1280*1.46/100) = 18, h30 = 80 and w60 = 120.
			 h7=(int)(height*(1.46)/100);
			 h30=(int)(height*(6.25)/100);
			 w60=(int)(width*(18.75)/100);
		linksdata = new ArrayList<LinksData>();
		link_detailTB=(TableRow)findViewById(R.id.link_detailTB);
		// Color.parseColor packs the colour into an int, and each channel is taken by shifting and
		// masking; for #3366CC, red = 0x33 = 51, green = 102 and blue = 204.
		String titlecolor = preferences.getString("main_color", "nothing");
		int tcolor = Color.parseColor(titlecolor);
		int tred = (tcolor >> 16) & 0xFF;
		int tgreen = (tcolor >> 8) & 0xFF;
		int tblue = (tcolor >> 0) & 0xFF;
		tred=tred+40;
		tgreen=tgreen+85;
		tblue=tblue+78;
		


		// The header row's gradient comes from AppColors for this app ID, not from the channels
		// computed above.
		GradientDrawable gd=	AppColors.getMainGradient(LinksDetails.this, appID);
		link_detailTB.setBackgroundDrawable(gd);
		
		String subbgcolor = preferences.getString("sub_button_color", "nothing");
		 int colorbg = Color.parseColor(subbgcolor);
		 int red = (colorbg >> 16) & 0xFF;
		 int green = (colorbg >> 8) & 0xFF;
		 int blue = (colorbg >> 0) & 0xFF;
		 // Red and blue are raised by 3 for a slightly lighter second stop; for #102030 the four
		 // stops become #102030, #132033, #102030 and #102030.
		 red=red+3;
		 blue=blue+3;
		 int[] colors={Color.parseColor(subbgcolor),Color.rgb(red,green,blue), Color.parseColor(subbgcolor), Color.parseColor(subbgcolor)};
		 GradientDrawable subgd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
		 // The corner radius is h7 pixels, the same value passed to the back button's drawable.
		 subgd.setCornerRadius(h7);
			back_btn = (TextView) findViewById(R.id.back_btn);
			back_btn.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
			back_btn.setTypeface(null, Typeface.BOLD);
			back_btn.setGravity(Gravity.CENTER_HORIZONTAL);
			back_btn.setBackgroundDrawable(	AppColors.getButtomDravable(LinksDetails.this,appID,h7));
			// The minimum width is w60, and the height is pinned to h30 by setting both the
			// minimum and the maximum, so the button scales with the screen.
			back_btn.setMinimumWidth(w60);
			back_btn.setMaxHeight(h30);
			back_btn.setMinimumHeight(h30);
			
			back_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		title = (TextView) findViewById(R.id.links_view_title);
		title.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));

		loadActivityViews();
	}

	private void loadActivityViews() {

		// JavaScript, plugins and built-in zoom controls are all enabled on the WebView's
		// settings.
		webView_vedio = (WebView) findViewById(R.id.webView_links);
		webView_vedio.getSettings().setJavaScriptEnabled(true);
		webView_vedio.getSettings().setPluginsEnabled(true);
		webView_vedio.setWebViewClient(new MyWebViewClient());
		webView_vedio.getSettings().setBuiltInZoomControls(true);

	
		
	
	}
	
	

	/**
	 * Keeps browsing inside the WebView: links load in place, certificate errors stop the load,
	 * and Back steps through page history.
	 */
	public class MyWebViewClient extends WebViewClient {
		  @Override
		  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			  // The error is logged, then handler.cancel() stops the page load instead of
			  // proceeding past the bad certificate.
			  Log.e(TAG, "onReceivedSslError: "+error.toString());
		   handler.cancel() ;
		  }
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loading the URL in this same view and returning true tells WebView the app
				// handled it, so the link does not leave the view.
				view.loadUrl(url);
				return true;
			}
			
			
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				boolean result;
		        // Back is consumed here only while the view has history to go back to; otherwise
		        // the default handling decides, letting the key reach the activity.
		        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		                && view.canGoBack())
		        {
		            view.goBack();
		            result = true;
		        }
		        else
		            result = super.shouldOverrideKeyEvent(view, event);
		        
		        return result;
			}
		
		}
}
