/*
 * Shows one web page inside the app under a themed header. onCreate reads the URL, title,
 * back-button text and app ID from the launching intent's extras, then styles the header and
 * configures the WebView before loading the URL. Header colours and the button background come
 * from AppColors, keyed by the app ID, and the back button closes the activity. The inner
 * WebViewClient keeps followed links in the same view, shows the progress bar from page start to
 * page finish, and cancels loads that hit an SSL error.
 */
package com.dallenix.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallenix.data.AppColors;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

public class MicroBrowser extends Activity
{	
	/*Constants*/
	public static final String TAG = "MicroBrowser";
	
	/*
	 * 
	 * Sizes
	 * 
	 * */
	private int width;
	private int height;
	/**
	 * Corner radius for the back button, taken as 1.46% of the device height.
	 */
	private int buttonRadius;
	
	/*
	 * 
	 * Views
	 * 
	 * */	
	private RelativeLayout mainRelative;	
	private ProgressBar progressBar;
	private WebView webView;
	
	/*
	 * 
	 * Data
	 * 
	 * */
	private String url;
	private String title;
	private String backText;
	private String appID;
	private SeoApplication application;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyrightview);
		this.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
		
		application = (SeoApplication)this.getApplicationContext();
		// If the intent carries no extras, url, title, backText and appID all stay null.
		Bundle extras = getIntent().getExtras();	
	    if(extras != null)
	    {
	        url = extras.getString("KEY_URL");
	        title = extras.getString("KEY_TITLE");
	        backText = extras.getString("KEY_BACK_BUTTON_TEXT");
	        appID = extras.getString("APP_ID");
	    }
	    	    
	    // initSizes must run before initHeader, because initHeader passes buttonRadius to the
	    // button drawable.
	    initSizes();	    
	    initMain();
	    initHeader();
	    this.progressBar = (ProgressBar)findViewById(R.id.progressBar);
	    // The bar starts hidden and appears only once the WebViewClient reports a page start.
	    progressBar.setVisibility(View.GONE);
	    loadActivityViews();
	}
	
	private void initMain()
	{
		this.mainRelative = (RelativeLayout)findViewById(R.id.mainRelative);	
	}
	
	private void initSizes()
	{
		this.width = application.getdevWidth();
		this.height = application.getdevHeight();
		// The cast drops the fraction. For example, a height of 800 gives 800 * 1.46 / 100 =
		// 11.68, so the radius is 11.
		this.buttonRadius = (int)((height*1.46)/100);
	}
	
	private void initHeader()
	{
		RelativeLayout header = (RelativeLayout)findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(AppColors.getMainGradient(this, appID));
		Button backButton = (Button)header.findViewById(R.id.backButton);
		// The button wraps its content, so the back text set next decides its width.
		backButton.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		backButton.setText(backText);
		backButton.setTextColor(AppColors.getMainTextColor(this, appID));
		backButton.setBackgroundDrawable(AppColors.getButtomDravable(this, appID, this.buttonRadius));
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
			
		});
		TextView titleTextView = (TextView)header.findViewById(R.id.titleText);
		titleTextView.setText(title);
		titleTextView.setTextColor(AppColors.getMainTextColor(this, appID));
	}
		
	private void loadActivityViews()
	{		
		webView = (WebView)findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.loadUrl(url);
		webView.setWebViewClient(new MyWebViewClient());
	}
	
	public class MyWebViewClient extends WebViewClient
	{
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			Log.e(TAG, "onReceivedSslError: " + error.toString());
			// Cancelling stops any page with a certificate error from being shown. The error is
			// only logged.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
		    // Every followed link loads in this same view. Returning true tells the WebView the
		    // load has already been handled.
		    view.loadUrl(url);
		    return true;
		}
		@Override
	    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
	    {
	        // Back steps through this view's history while there is any. Otherwise the key goes to
	        // the default handling.
	        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && view.canGoBack())
	        {
	            view.goBack();
	            return true;
	        }
	        return super.shouldOverrideKeyEvent(view, event);
	    }

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
		    // Paired with onPageFinished, so the bar shows only while a page is loading.
		    progressBar.setVisibility(View.VISIBLE);
		    super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
		    progressBar.setVisibility(View.GONE);
		    super.onPageFinished(view, url);
		}
	}
}
