/*
 * Sets up a portrait video screen whose header, back button and title are colored from the
 * preferences file named by the application ID, then prepares an embedded WebView. onCreate does
 * the styling step by step and ends by calling loadActivityViews. That method configures the
 * WebView and hands its navigation to MyWebViewClient. The client keeps link clicks and the back
 * key inside the WebView and stops any load that reports a certificate error.
 */
package com.dallenix.trash;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

public class VideoPlay extends Activity {
	 public static final String TAG = "VideoPlay";

	 SharedPreferences preferences;
	 Display display,displaymertic;
	 LinearLayout mainlinerlayout;
	 int width,height;
	 Drawable mainlindraw;
	 TableRow play_vdieoTB;
	 Button back_btn;
	 String appID;
	 SeoApplication application;
	 TextView title;
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.video_play);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        application = (SeoApplication)getApplicationContext();
        width = application.getdevWidth();
		height = application.getdevHeight();
		appID=application.getAppID();
		//preferences information in XML file
		preferences = getSharedPreferences(appID, MODE_PRIVATE);
		
	   	//set main layout
	   	mainlinerlayout = (LinearLayout)findViewById(R.id.mainlinerlayout);
	   	// Forces the root layout to the device size stored in SeoApplication rather than the
	   	// layout XML size.
	   	LayoutParams lp=mainlinerlayout.getLayoutParams();
	   	lp.height=height;
	   	lp.width=width;
	   	
	   	play_vdieoTB = (TableRow)findViewById(R.id.play_vdieoTB);
	   	 String color=preferences.getString("main_color", "nothing");
	   	 // The preference must hold a color string Color.parseColor accepts, or it throws; for
	   	 // "#336699" the offsets below give a top stop of (91,187,231) that fades into the base
	   	 // color.
	   	 int mColor = Color.parseColor(color);
			int r = (mColor >> 16) & 0xFF;
			int g = (mColor >> 8) & 0xFF;
			int b = (mColor >> 0) & 0xFF;
			r+=40;
			g+=85;b+=78;
				//gradient
			    int[] colors = new int[] {
				    Color.rgb(r, g, b),// medium
				    Color.parseColor(color)
				};
			    GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM ,colors) ;
			   play_vdieoTB.setBackgroundDrawable(gd);
			   
			   
			   String color10=preferences.getString("sub_button_color", "nothing");
			   	 // Builds a four-stop button gradient whose second stop has red and blue raised by
			   	 // 3, with a fixed corner radius of 5.
			   	 mColor = Color.parseColor(color10);
				 r = (mColor >> 16) & 0xFF;
				 g = (mColor >> 8) & 0xFF;
				 b = (mColor >> 0) & 0xFF;
				 r+=3;b+=3;
				 //gradient
			     int[] colors9 = new int[] {
				    	Color.parseColor(color10),
					    Color.rgb(r, g, b),//medium
					    Color.parseColor(color10),
					    Color.parseColor(color10)
					};
			     GradientDrawable gd9 = new GradientDrawable(Orientation.TOP_BOTTOM,colors9) ;
			     gd9.setCornerRadius(5);
			  
		 back_btn = (Button)findViewById(R.id.back_btn);
	  	 back_btn.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));	
	  	 back_btn.setTypeface(null, Typeface.BOLD);
	  	 back_btn.setBackgroundDrawable(gd9);
	  	 // The back button only finishes this activity, returning to whatever screen started it.
	  	 back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	  	title = (TextView)findViewById(R.id.video_view_title);
	  	// The title text uses the same preference color as the back button text.
	  	title.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
	  	loadActivityViews();
	  	
	}
	private void loadActivityViews() {
		 WebView webView_vedio = (WebView) findViewById(R.id.webView_vedio);
		 // Turns on JavaScript, plugins and built-in zoom for the video view before its client is
		 // attached.
		 webView_vedio.getSettings().setJavaScriptEnabled(true);
		 webView_vedio.getSettings().setPluginsEnabled(true);

		 webView_vedio.setWebViewClient(new MyWebViewClient());
		 webView_vedio.getSettings().setBuiltInZoomControls(true);

		
	}
	 /**
	  * Handles key events, certificate errors and link clicks for the video WebView.
	  */
	 public class MyWebViewClient extends WebViewClient {
         @Override
         public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
             // While the WebView has history, the back key steps back through its pages; on the
             // first page the key falls through to the default handling.
             if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && view.canGoBack()) {
                 view.goBack();
                 return true;
             } else {
                 return super.shouldOverrideKeyEvent(view, event);
             }
         }

         @Override
         public void onReceivedSslError(WebView view, SslErrorHandler handler,
                 SslError error) {
             // Logs the error and cancels the load instead of proceeding, so a page whose
             // certificate fails is not shown.
             Log.e(TAG, "onReceivedSslError: " + error.toString());
             handler.cancel();
         }
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
             // Loads each link in this same WebView; returning true marks the URL as handled, so
             // it is not passed to an outside browser app.
             view.loadUrl(url);
             return true;
         }
     }
     
}
