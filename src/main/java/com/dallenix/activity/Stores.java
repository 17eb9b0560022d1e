/*
 * Opens the app's store page. onCreate reads the title and app ID from the intent, resolves the
 * graphics paths and theme colours for that app ID, builds the header, then configures the WebView
 * and asks DataFetcher for the store list. When the fetch completes, the first store's URL is
 * either loaded in the embedded WebView or handed to another activity through an ACTION_VIEW
 * intent, depending on that store's in-browser flag. initColors fills the colour fields that
 * initHeader reads, so their order in onCreate matters. The inner WebViewClient keeps navigation
 * inside the view, except for one bridge URL.
 */
package com.dallenix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.StoreItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;

public class Stores extends Activity
{
	/*
	 * 
	 * Constants
	 * 
	 * */
	public static final String TAG = "Stores";
	
	/*
	 * 
	 * Views
	 * 
	 * */
	private RelativeLayout mainRelative;
	private WebView storeWebView;
	
	/*
	 * 
	 * Sizes
	 * 
	 * */
	private int width;
	private int height;
	
	/*
	 * 
	 * Data
	 * 
	 * */
	private String title;
	private String path;
	private String appID;
	private SeoApplication application;
	/**
	 * onCreate replaces this with the icons path that GrathicFetcher returns for the app ID,
	 * before anything reads it.
	 */
	private String iconpath = "/sdcard/saved_images/icons/";
	private int mainColor;
	private int textColor;
	/**
	 * Header background, built once in initColors and reused by initHeader.
	 */
	private GradientDrawable mainGradientDrawable;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stores);
		this.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
		
		application = (SeoApplication)this.getApplicationContext();
		this.width = application.getdevWidth();
		this.height = application.getdevHeight();
		
		Bundle extras = getIntent().getExtras();	
	    if(extras != null)
	    {
	        title = extras.getString("KEY_TITLE");
	        appID = extras.getString("APP_ID");
	    }
	    
	    // Both paths are derived from appID, which is passed on as is, even when the intent had no
	    // extras.
	    path = GrathicFetcher.getMainPath(appID);
	    iconpath = GrathicFetcher.getIconsPath(appID);
	    
	    // initColors has to run first, because initHeader reads the stored text colour and
	    // gradient.
	    initColors();
	    initMain();
	    initHeader();
	    
	    Log.v("logv", "create contest");
	    initWeb();	 
	}
	
	private void initMain()
	{
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		// The file name is appended straight onto path, so path must already carry any trailing
		// separator the folder needs.
		mainRelative.setBackgroundDrawable(Drawable.createFromPath(path + "general_wallpaper.png"));
	}
	
	private void initColors()
	{
		this.textColor = AppColors.getMainTextColor(this, appID);
		this.mainColor = AppColors.getMainColor(this, appID);
		this.mainGradientDrawable = AppColors.getMainGradient(this, appID);	    
	}
	
	private void initHeader()
	{
		RelativeLayout header = (RelativeLayout)findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(this.mainGradientDrawable);
		Button backButton = (Button)header.findViewById(R.id.backButton);
		// Unlike the header elsewhere, this back button shows a home icon from the icons folder
		// instead of text.
		backButton.setBackgroundDrawable(Drawable.createFromPath(iconpath + "special_home.png"));
		backButton.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				finish();
			}			
		});
		TextView titleTextView = (TextView)header.findViewById(R.id.titleText);
		titleTextView.setText(title);
		titleTextView.setTextColor(this.textColor);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWeb()
	{			  
		this.storeWebView = (WebView) findViewById(R.id.storeWebView);
		this.storeWebView.getSettings().setJavaScriptEnabled(true);
		// Lets page scripts open new windows without a user gesture.
		this.storeWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.storeWebView.getSettings().setBuiltInZoomControls(true);
		this.storeWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		this.storeWebView.getSettings().setUseWideViewPort(true);
		this.storeWebView.getSettings().setLoadWithOverviewMode(true);
		// The client is installed before GetStores runs, so the store URL loaded later already
		// goes through MyWebViewClient.
		this.storeWebView.setWebViewClient(new MyWebViewClient());
		this.storeWebView.setWebChromeClient(new WebChromeClient());
		// Only this fetch puts a page in the view, and the WebView stays blank until it completes.
		GetStores();
	}
	
	public void GetStores()
	{
		// If the fetch fails, the user sees a toast and the web view is left empty.
		DataFetcher.fetchStores(application.getUrl(), appID, new DataFetcher.DataFetcherCallback<StoreItem>()
			{
				@Override
				public void onFailed()
				{
					Toast.makeText(getApplicationContext() , "Sorry something wrong..." , Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onComplete(ArrayList<StoreItem> items)
				{	
					// Only the first item is used, and its flag picks where its URL opens. With no
					// item there is nothing to open.
					if(items.isEmpty())
						return;
					if(!items.get(0).isInBrowser())
					{
						// Shows the store inside this activity, where MyWebViewClient handles any
						// later navigation.
						storeWebView.loadUrl(items.get(0).getStoreUrl());
					}
					else
					{
						// Hands the URL to whichever activity handles ACTION_VIEW for it, leaving
						// this screen underneath.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(0).getStoreUrl()));
						startActivity(browserIntent);	
					}
				}
			});
	}
	
	public class MyWebViewClient extends WebViewClient
	{
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
		  Log.i("WEB_VIEW_TEST", "error code:" + errorCode);
		  super.onReceivedError(view, errorCode, description, failingUrl);
		} 
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Only this exact string is exempt from in-view loading. All other URLs are loaded
			// below.
			String hasClubUrl = "JSBridge://ReadNotificationWithId=0";
			
    		if (!url.equals(hasClubUrl))
            {
    			// Any other URL is loaded in this same view, and returning true marks it as
    			// handled.
    			view.loadUrl(url);
    			return true;
            } 
    		else
            {
                // Returning false leaves this one URL to the WebView's own handling.
                return false;
            }
		}
		@Override
	    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
	    {
	        // Back steps through the store page history first. Only when there is none does the
	        // key fall through.
	        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && view.canGoBack())
	        {
	            view.goBack();
	            return true;
	        }
	        return super.shouldOverrideKeyEvent(view, event);
	    }
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			Log.e(TAG, "onReceivedSslError: " + error.toString());
			// Pages with certificate errors are never shown here. The error is logged and the load
			// cancelled.
			handler.cancel();
		}
	}
}
