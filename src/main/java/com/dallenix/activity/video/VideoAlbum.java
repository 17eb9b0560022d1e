/*
 * Shows one album's videos as a list in a portrait-only screen, styled with per-app colors and
 * backgrounds. onCreate reads the intent extras, then sizes, colors, views, header and list in
 * that order, then starts an asynchronous fetch that loads the video list, then its thumbnails,
 * and binds the result to the list. Tapping a row opens VideoDetails for that item. A broadcast
 * receiver registered at creation swaps the background image when graphics are updated, and
 * onDestroy unregisters it.
 */
package com.dallenix.activity.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.adapters.VideosPreviewsAdapters;
import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.DataFetcher.DataFetcherCallback;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.VideoItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;

public class VideoAlbum extends Activity{

	private static final String TAG = "VideoAlbum";

	private SeoApplication application;
	
	/**
	 * Created in registerGraphicsReceiver and unregistered in onDestroy, so these two must stay
	 * paired.
	 */
	private  BroadcastReceiver updateGraphicsReceiver;
	// Define Strings
	private String backText,path, albumID;
	
	private CharSequence title;
	
	/**
	 * Set only when thumbnail fetching completes; the click handler reads items from it by row
	 * position.
	 */
	private ArrayList<VideoItem> videoItems;
	// Define Integers
	private int heightUnit,width,height,textColor;
	
	// Define ListView
	private ListView videoList;
	
	// Define ImageView
	private ImageView mainimg;
	
	// Define relative layout
	private RelativeLayout mainRelative;
	
	// Define drawable
	private GradientDrawable buttonRound,mainGradientDrawable;
	
	private VideosPreviewsAdapters adapter;


	private String appID;
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.videos_layout);
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        application=(SeoApplication)getApplicationContext();
	        // If extras are missing, appID, albumID, title and backText stay null and are passed
	        // on as they are.
	        Bundle extras = getIntent().getExtras();
			if (extras != null) {
				backText = extras.getString("KEY_BACK_BUTTON_TEXT");
				albumID = extras.getString("KEY_ITEM_ID");
				title = extras.getString("message");
				appID = extras.getString("APP_ID");
			}
			// Get Main path
			path = GrathicFetcher.getMainPath(appID);
			
			// initSizes must run before initColors because the button drawable is built from
			// heightUnit.
			initSizes();
			
			initColors();
			
	        initMain();
	        
			initHeader();
			
		    initList();
			
		    GetVideos();

 	  	    registerGraphicsReceiver();
	    }
	 

	     private void initColors(){
		     
		     buttonRound = AppColors.getButtomDravable(this, appID, heightUnit);
		     textColor = AppColors.getMainTextColor(this, appID);
		     mainGradientDrawable = AppColors.getMainGradient(this, appID);
			 
	  }
	  
	     private void initList(){
		       videoList= (ListView)findViewById(R.id.videosList);
			   videoList.setBackgroundColor(Color.TRANSPARENT);
			   videoList.setCacheColorHint(Color.TRANSPARENT);
			   videoList.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							// Rows at positions below the header count are header views, so only
							// positions from getHeaderViewsCount() on open details.
							if(position>=videoList.getHeaderViewsCount()){
								Intent i = new Intent(VideoAlbum.this,VideoDetails.class);
								i.putExtra("APP_ID", appID);
								// The details screen gets this album's title as its back-button
								// text, while its "message" extra carries the item's thumbnail
								// path instead.
								i.putExtra("KEY_BACK_BUTTON_TEXT",title);
								i.putExtra("message", videoItems.get(position).getThumbnailFilePath());
								i.putExtra("KEY_ITEM_ID",videoItems.get(position).getId());
								i.putExtra("KEY_STATUS", videoItems.get(position).isCommentStatus());    
								startActivity(i);
							}
						}
		        });

	  } 
	  
	  
	  private void initHeader(){
		  
		  RelativeLayout header = (RelativeLayout)findViewById(R.id.headerInclude);
		  header.setBackgroundDrawable(mainGradientDrawable);
		  
		  Button backButton = (Button)header.findViewById(R.id.backButton);
		  backButton.setText(backText);
		  backButton.setTextColor(textColor);
		  backButton.setBackgroundDrawable(buttonRound);
		  // Letting the width wrap its content sizes the button to backText rather than the
		  // layout's fixed width.
		  backButton.getLayoutParams().width =LayoutParams.WRAP_CONTENT; 
		  backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		  
		  TextView titleText =(TextView)header.findViewById(R.id.titleText);
		  titleText.setText(title);
		  titleText.setTextColor(textColor);
		
	  }
	  
	  private void initMain(){
		  mainRelative=(RelativeLayout)findViewById(R.id.mainRelative);
		  mainimg=(ImageView)findViewById(R.id.mainimg);
		  mainimg.setImageDrawable(AppColors.getMainBackground(this, appID));
	  }
	  
	  private void initSizes(){
			
			width = application.getdevWidth();
			height = application.getdevHeight();
			// heightUnit is 1.46% of the device height, truncated by the int cast; for a
			// 1920-pixel screen, 1920*1.46/100 = 28.032 gives 28.
			heightUnit = (int)(height*1.46/100);
			
		}
      @Override
      protected void onDestroy() {
  	    // Balances the registerReceiver call made at the end of onCreate.
  	    this.unregisterReceiver(updateGraphicsReceiver);
  		super.onDestroy();
  	
      }
		
	private void registerGraphicsReceiver() {

		IntentFilter filter = new IntentFilter(
				"com.dallenix.action.UPDATE_GRAPHICS");

		updateGraphicsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				
				// The update type comes from the KEY_UPDATE_TYPE extra; of the three types
				// compared, only UPDATE_TYPE_MAIN changes the screen, by reloading the background
				// image.
				String mType = intent.getExtras().getString("KEY_UPDATE_TYPE");
				Log.i(TAG, "Receive message: " + mType);
	   			if(mType.compareTo("UPDATE_TYPE_MAIN")==0){
	   				mainimg.setImageDrawable(AppColors.getMainBackground(VideoAlbum.this, appID));
	   				
	   			}else if(mType.compareTo("UPDATE_TYPE_BUTTONS")==0){
	   				
	   			}else if(mType.compareTo("UPDATE_TYPE_ICONS")==0){
	   				
	   			}
				
			}

		};
		// Passing a broadcast permission means only senders holding
		// GrathicFetcher.UPDATE_PERMISSION reach this receiver.
		registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
	}
	
	/**
	 * Get videos
	 */
	public void GetVideos() {

		// The later setCancelable(true) overrides the earlier false, so the user can dismiss the
		// dialog with back.
		final ProgressDialog process_dialog = new ProgressDialog(this);
		// Set cancelable as False
		process_dialog.setCancelable(false);
		// display the message on progress dialog
		process_dialog.setMessage("Please Wait....");
		// overide the default cancel button to true
		process_dialog.setCancelable(true);
		// display the dailog on screen
		process_dialog.show();
		// Fetching runs in two stages, the video list and then its thumbnails; each of the three
		// ending paths (either failure or the final completion) dismisses the dialog.
		DataFetcher.fetchVideos(application.getUrl(),appID,albumID, new DataFetcherCallback<VideoItem>() {

			/**
			 * Called when fetching the videos fails
			 */
			@Override
			public void onFailed() {
				Toast.makeText(getApplicationContext(),"Sorry something wrong...", Toast.LENGTH_SHORT).show();
				// dismiss the process dailog
				process_dialog.dismiss();
			}

			/**
			 * Called in case of data is fetched successfully
			 */
			@Override
			public void onComplete(final ArrayList<VideoItem> items) {
				// The thumbnail fetch is given the items from the first stage, and its own result
				// list becomes the data the screen shows.
				GrathicFetcher.fetchVideoThumbnails(appID, items,
				new GrathicFetcher.PhotoFetcherCallback() {

					/**
					 * Called when fetching the thumbnails fails
					 */
					@Override
					public void onFailed() {

						Toast.makeText(getApplicationContext(),"Sorry something wrong...",Toast.LENGTH_SHORT).show();
						// dismiss the process dailog
						process_dialog.dismiss();
					}

					/**
					 * Called in case of data is fetched successfully
					 */
					@SuppressWarnings("unchecked")
					@Override
					public void onComplete(ArrayList<?> data) {

						// The unchecked cast assumes the thumbnail callback returns VideoItem
						// objects.
						videoItems = (ArrayList<VideoItem>) data;
								

						// check if there are videos
						if (videoItems.size() > 0) {

							adapter = new VideosPreviewsAdapters(VideoAlbum.this, 
									appID, videoItems);
							// Set the adpter for the list view
							videoList.setAdapter(adapter);
						}

						// dismiss the process dailog
						process_dialog.dismiss();
					}
				});
			}
		});

	}
}
