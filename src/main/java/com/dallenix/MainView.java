/*
 * The landing activity sizes its layout from the device size stored in the application object and
 * shows a landing image. It builds one image button per enabled section, and each button opens
 * that section's screen. After setup it fetches unlocked items and the song list. The songs decide
 * whether the player controls appear and whether a bound MusicService is started. A broadcast
 * receiver reloads the image or rebuilds the buttons when graphics change, and onResume starts one
 * graphics fetch at a time. Facebook logout first asks the server to sign out.
 */
package com.dallenix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.activity.Copyright;
import com.dallenix.activity.Links;
import com.dallenix.activity.MailingList;
import com.dallenix.activity.Stores;
import com.dallenix.activity.blog.Blog;
import com.dallenix.activity.news.News;
import com.dallenix.activity.photo.PhotoAlbums;
import com.dallenix.activity.profile.MyProfileLogin;
import com.dallenix.activity.profile.MyProfileWellCome;
import com.dallenix.activity.qr.QRActivity;
import com.dallenix.activity.setting.SettingActivity;
import com.dallenix.activity.shows.Shows;
import com.dallenix.activity.video.Videos;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.DataUploader;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.MusicFetcher;
import com.dallenix.data.SessionStore;
import com.dallenix.data.items.SectionItem;
import com.dallenix.data.items.SongItem;
import com.dallenix.facebook.SessionEvents;
import com.dallenix.service.MusicService;
import com.dallenix.yellowpagesapp.R;
import com.facebook.Session;
import com.facebook.SessionState;

import globaldata.SeoApplication;

import java.util.ArrayList;

import my.utils.FBSession;

@SuppressLint("WorldReadableFiles")
public class MainView extends Activity{

	private static final String TAG = "MainView";

	private ImageView mainimg;

	public AnimationDrawable animation;
	protected ImageView sparkelimg;
	
	/**
	 * Filled from the application object in onCreate and sent as APP_ID to every screen this
	 * activity opens.
	 */
	private String appID;
	
	/**
	 * Directory prefix from GrathicFetcher; file names are appended directly, as in path +
	 * "landing_image.png".
	 */
	private String path;
	private String buttonpath;
	private SeoApplication application;
	private String iconpath;
	/**
	 * Device size in pixels from the application object; setLayoutsSize and the button width are
	 * derived from it.
	 */
	private int height;
	private int width;
	private LinearLayout buttonLiner;
	private LinearLayout mainLinerLayout;
	private MusicService mServ;
	/**
	 * Zero until the music service counts as started; the play click uses it to choose between
	 * starting the service and resuming it.
	 */
	private int flag;
	/**
	 * Lets doUnbindService call unbindService only after doBindService has run.
	 */
	private boolean mIsBound;		
	
	private SharedPreferences facebooklogin;
	private String fbflg;
	
	/**
	 * Set while a graphics fetch started by onResume is running, so later resumes do not start
	 * another; either fetch callback clears it.
	 */
	private boolean isUpdating = false;
	
	FBSession fbSession;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainview);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The cast needs SeoApplication to be the application class; otherwise it throws
		// ClassCastException.
		application = (SeoApplication) getApplicationContext();
		
		
		width = application.getdevWidth();
	    height = application.getdevHeight();
		
		if(appID == null){
	    	appID = application.getAppID();
	    }
	        
		path = GrathicFetcher.getMainPath(appID);
		buttonpath = GrathicFetcher.getButtonsPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);
		        
		mainimg = (ImageView) findViewById(R.id.mainimg);
		
		// Must run before createSectionsButtons because it assigns buttonLiner, which every
		// section button is added to.
		setLayoutsSize();
		
		// statusCallback is a field initializer, so it is already non-null here.
		fbSession = new FBSession(this, statusCallback);
		fbSession.setSession(savedInstanceState);
		
		// Drawable.createFromPath returns null for a missing or undecodable file, which leaves the
		// ImageView empty.
		mainimg.setImageDrawable(Drawable.createFromPath(path+"landing_image.png"));
		
		createSectionsButtons();
	    
	    getUnlockedItems(application.getUrl(),appID);
	    
		getAllMusicAlbum(appID);
		
		checkForceLogin();
		
		registerGraphicsReceiver();
	}
	
	//check if user need to login
	private void checkForceLogin(){
		// When login is required and the stored Facebook uid is empty, it opens the login screen.
		// That screen is titled with the label of the section keyed profile.
		if(application.isForceLogin()){
			String uid = SessionStore.getFacebook_uid(this);
			if("".equals(uid)){
				Intent i = new Intent(this, MyProfileLogin.class);
				i.putExtra("APP_ID", appID);
				SectionItem si = SectionItem.getSectionItemByKey(application.getSections(), "profile");
				String label = si.getLabel();
				i.putExtra("KEY_TITLE", label);
				startActivity(i);
			}
		}
	}
	
	private BroadcastReceiver updateGraphicsReceiver;
	private void registerGraphicsReceiver(){
		IntentFilter filter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");

		updateGraphicsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				
				// The extra chooses what to refresh; a broadcast without it is ignored.
				String updateType  = intent.getStringExtra("KEY_UPDATE_TYPE");

				Log.i(TAG, "Receive message: " + updateType);
				
				if(updateType == null){
					return;
				}
				
				if(updateType.compareTo("UPDATE_TYPE_MAIN")==0){
					mainimg.setImageDrawable(Drawable.createFromPath(path+"landing_image.png"));	
				}
				
				if(updateType.compareTo("UPDATE_TYPE_BUTTONS")==0){
					// The old buttons are removed first so the rebuild does not add a second copy
					// of each section.
					buttonLiner.removeAllViewsInLayout();
					createSectionsButtons();
				}
				
				if(updateType.compareTo("UPDATE_TYPE_ICONS")==0){
					
				}
				

			}
		};
		
		// Only senders holding GrathicFetcher.UPDATE_PERMISSION can deliver this broadcast, and
		// the null handler means onReceive runs on the main thread. onDestroy unregisters it.
		registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
	}
	
	public void getAllMusicAlbum(final String userID) {
		// The progress panel stays up until either fetch callback hides it.
		final FrameLayout progressPanel = (FrameLayout) this.findViewById(R.id.progressPanel);

		MusicFetcher.fetchMusic(userID, application.getUrl(), new MusicFetcher.MusicFetcherCallback() {
			
			@Override
			public void onFailed() {
				// Without the songs the player controls are hidden, as for an empty list.
				initPlayButtons(false);
				progressPanel.setVisibility(View.GONE);
			}
			
			@Override
			public void onComplete(ArrayList<SongItem> songs) {			
		
				// Each song's name goes to setSongName and its URL to the music list, in the order
				// the fetch returned them.
				for(int i=0; i<songs.size(); i++){
	    			SongItem song = songs.get(i);
	    			application.setSongName(song.getName());
	    			application.addSongToMusicList(song.getUrl());
	    		}									
				
				boolean music = true;
				// The controls are hidden only when the list is empty; any song at all shows them.
				if(songs.size() == 0){ music = false;}
				
				initPlayButtons(music);
				// Binding and starting the service run on a worker thread, and onPostExecute hides
				// the progress panel on the main thread after that work is done.
				new AsyncTask<String, Void, String>() {
					
					@Override
					protected String doInBackground(String... params) {
						
						String name = application.getSongName();
						// The service is bound and started only when the application reports a
						// song name.
						if(name != null ){
							doBindService();
							
							Intent music = new Intent();
				  			music.setClass(MainView.this, MusicService.class);
				  			startService(music);	
							
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(String result) {
						progressPanel.setVisibility(View.GONE);
					}
					
					
				}.execute("");
				
								
			}
		});
	}
	
	private void getUnlockedItems(String Url, String appID) {
		DataFetcher.fetchUnlockedItems(Url, appID, application.getUserID(), new DataFetcher.DataFetcherCallback<String>() {
			
			@Override
			public void onFailed() {
				Log.e(TAG,"fetchUnlockedItems failed!");
			}
			
			@Override
			public void onComplete(ArrayList<String> arrayList) {
				Log.v(TAG,"fetchUnlockedItems complete: "+arrayList);
				application.setUnlockedItems(arrayList);
			}
		});
		
	}
	
	// creates buttons dynamically
	private void createSectionsButtons() {
		ArrayList<SectionItem> sections = application.getSections();
		for (SectionItem section : sections) {
			if(section.isEnabled())
				createSectionButton(section);
		}
	}
	
	private void createSectionButton(final SectionItem section){
		final ImageView buttonimg = new ImageView(this);
	    buttonimg.setAdjustViewBounds(true);
	    buttonimg.setScaleType(ImageView.ScaleType.FIT_XY);
	    BitmapFactory.Options options1 = new BitmapFactory.Options();
	    options1.inTempStorage = new byte[16 * 1024];
	    options1.inSampleSize = 1;
	    options1.inPurgeable = true;
	    // decodeFile returns null when the image is missing, which leaves a blank button that
	    // still reacts to clicks.
	    Bitmap buttonbmp = BitmapFactory.decodeFile(buttonpath + section.getKey()+ ".png", options1);
	    buttonimg.setImageBitmap(buttonbmp);
	    // Each button takes a quarter of the screen width, so four fit across the scroll panel; a
	    // 720 px screen gives 180 px buttons.
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width/4, LinearLayout.LayoutParams.MATCH_PARENT);
	    buttonLiner.addView(buttonimg, layoutParams);
	   	    
	    // The section type is stored as the tag, and the click handlers test it with contains
	    // rather than equality.
	    buttonimg.setTag(section.getType());
		buttonimg.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				//facebook logout
				if(v.getTag().toString().contains("profile")) {
					FB_Logout();
				}
				
				return true;
			}
		});
		
		buttonimg.setOnClickListener(new View.OnClickListener() {
		     
			public void onClick(View v) {
				
				sparkelimg = new ImageView(MainView.this);
				 
				//check if this is NEWS button
				 if(v.getTag().toString().contains("news")){
					 Intent i = new Intent(MainView.this, News.class);
					 i.putExtra("APP_ID", appID);
					 i.putExtra("KEY_TITLE", section.getLabel());     	
					 startActivity(i); 
				 }
				 //check if this is VIDEO button
				 if(v.getTag().toString().contains("videos")){
				  	Intent i = new Intent(MainView.this, Videos.class);
				  	i.putExtra("APP_ID", appID);
				  	i.putExtra("KEY_TITLE", section.getLabel());   
				  	startActivity(i);  
				 }
				 //check if this is SHOWS button
				 if(v.getTag().toString().contains("shows")){
					 Intent i = new Intent(MainView.this, Shows.class);
					 i.putExtra("APP_ID", appID);
					 i.putExtra("KEY_TITLE", section.getLabel());   
				 	 startActivity(i);  	 
				 }
				 //check if this is PHOTOS button
				 if(v.getTag().toString().contains("photos")){
				  	Intent i = new Intent(MainView.this, PhotoAlbums.class);
				  	i.putExtra("APP_ID", appID);
				  	i.putExtra("KEY_TITLE", section.getLabel());      	
				  	startActivity(i);  
				 }
				 //check if this is STORES button
				 if(v.getTag().toString().contains("stores")){
				  	Intent i = new Intent(MainView.this, Stores.class);
				  	i.putExtra("APP_ID", appID);
				  	i.putExtra("KEY_TITLE", section.getLabel());      	
				  	startActivity(i);  
				 }	
				 //check if this is MY PROFILE button
				 if(v.getTag().toString().contains("profile")){
				  						 
					facebooklogin = getSharedPreferences("facebooklogin", MODE_PRIVATE);
					fbflg = facebooklogin.getString("facebookloginflg", "nothing");
					String uid = SessionStore.getFacebook_uid(MainView.this);
					
					// An empty stored uid means no Facebook login, so the login screen opens;
					// otherwise the welcome screen opens.
					if("".equals(uid)){
						 Intent i = new Intent(MainView.this, MyProfileLogin.class);
						 i.putExtra("APP_ID", appID);
						 i.putExtra("KEY_TITLE", section.getLabel());      	
						 startActivity(i);
					}else{
						 Intent i = new Intent(MainView.this, MyProfileWellCome.class);
						 i.putExtra("APP_ID", appID);
						 i.putExtra("KEY_TITLE", section.getLabel());      	
						 startActivity(i);
					}
									 
				 }	
				 //check if this is MAIL LIST button
				 if(v.getTag().toString().contains("maillist")){
					 
				  	 Intent i = new Intent(MainView.this, MailingList.class);
				  	 i.putExtra("APP_ID", appID);
					 i.putExtra("KEY_TITLE", section.getLabel());      	
				 	 startActivity(i);
				     
				 }

				//check if this is COPYRIGHT button
				if(v.getTag().toString().contains("copyright")){
					 Intent i = new Intent(MainView.this, Copyright.class);
					 i.putExtra("APP_ID", appID);
					 i.putExtra("KEY_TITLE", section.getLabel());      	
					 startActivity(i);
				 }	
				
				if(v.getTag().toString().contains("blog")){
					 Intent i = new Intent(MainView.this, Blog.class);
					 i.putExtra("APP_ID", appID);
					 i.putExtra("KEY_TITLE", section.getLabel());      	
					 startActivity(i);
				 }
				
				if(v.getTag().toString().contains("links")){
					 Intent i = new Intent(MainView.this, Links.class);
					 i.putExtra("APP_ID", appID);
					 i.putExtra("KEY_TITLE", section.getLabel());      	
					 startActivity(i);
				 }
				
				if(v.getTag().toString().contains("qr")){
					 Intent i = new Intent(MainView.this, QRActivity.class);
					 i.putExtra("APP_ID", appID);
					 i.putExtra("KEY_TITLE", section.getLabel());      	
					 startActivity(i);
				 }
				
				if(v.getTag().toString().contains("contact")){
					// The contact section opens a mail chooser addressed to the app's email. If no
					// app can handle it, the ActivityNotFoundException is caught and shown as a
					// toast.
					Intent i = new Intent(Intent.ACTION_SEND);
				    i.setType("message/rfc822");
				    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{application.getEmail(appID)});
				    i.putExtra(Intent.EXTRA_SUBJECT, "Subject of Email");
				    i.putExtra(Intent.EXTRA_TEXT   , "Share from CEO");
				    try {
				        startActivity(Intent.createChooser(i, "Send mail..."));
				    } catch (ActivityNotFoundException ex) {
				        Toast.makeText(MainView.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				    }
				}
				
				if(v.getTag().toString().contains("setting")){
					 Intent i = new Intent(MainView.this, SettingActivity.class);
					 i.putExtra("APP_ID", appID);
					 i.putExtra("KEY_TITLE", section.getLabel());      	
					 startActivity(i);
				 }
			}
			
		});
	}
	
	private void initPlayButtons(final boolean music){
		
		// flag 0 means the play button has not started the service yet. With songs the
		// automatic start follows, so flag becomes 1 below and plays resume instead.
		flag = 0; // play flag 
	   
		final ImageView imgplay = (ImageView) findViewById(R.id.playImageView);
        if(music){
        	  imgplay.setAdjustViewBounds(true);
          	  if(flag == 1){
	    		imgplay.setImageResource(R.drawable.play);
	    		imgplay.setTag("play");
	    	 } else {
	    		// The button starts in the stop state, tagged stop, so the first click pauses the
	    		// service that the fetch callback starts.
	    		imgplay.setTag("stop");
	    		imgplay.setImageResource(R.drawable.stop);
	    	 }
	    	 // The service is started right after the fetch, so a later play resumes it.
	    	 flag = 1;

        	 imgplay.setAdjustViewBounds(true);
	    	 imgplay.setOnClickListener(new View.OnClickListener()
	         {
				
			    	public void onClick(View v) 
			    	{
			    		// mServ is set by serviceConnection once the binding connects. Until then
			    		// it is null, and pause or resume is skipped.
			    		doBindService();
			    		
			    		// The tag holds the state: play means paused, so a click resumes or first
			    		// starts the service, and any other tag means a click pauses.
			    		if(v.getTag().toString().compareTo("play")==0 ){
			    			imgplay.setTag("stop");
			    			imgplay.setImageResource(R.drawable.stop);
			    		
			    			if(flag == 0){  
			    				Intent music = new Intent();
			    				music.setClass(MainView.this, MusicService.class);
			    				startService(music);
			    				flag = 1;
			    			}else if(mServ != null){
			    				mServ.resumeMusic();
			    			} 
			    		}else{
			    			//playing now
			    			if(mServ != null){
			    				// The icon changes to play only when a bound service is there to
			    				// pause, so the tag matches what actually happened.
			    				imgplay.setTag("play");
			    				imgplay.setImageResource(R.drawable.play);
			    			
			    				mServ.pauseMusic();
			    			}
			    		}
			    	}
	         }); 	
        }else{ 
        	//if no songs uploaded, hide the player controls
           findViewById(R.id.imageView1).setVisibility(View.GONE);
           imgplay.setVisibility(View.GONE);
        }
           
	    ImageView imgnext = (ImageView) findViewById(R.id.forwarImageView);
	    if(music){
	    	imgnext.setImageResource(R.drawable.forward);
	    	imgnext.setTag("stop");
	    	imgnext.setAdjustViewBounds(true);
	    	imgnext.setOnClickListener(new View.OnClickListener()
	    	{
	    		public void onClick(View v) 
	    		{	    			
	    			if(mServ != null)
	    				mServ.forward();
	    			// Skipping forward is treated as playing, so the play button returns to its
	    			// stop state.
	    			imgplay.setTag("stop");
	    			imgplay.setImageResource(R.drawable.stop);
	    		}
	    	});
	    }else{
	    	imgnext.setVisibility(View.GONE);
	    }
	    
	   
	    final TextView txtalbumname = (TextView) findViewById(R.id.albumTextView);
	    if(music){
	    	txtalbumname.setText(application.getSongName());
	    	txtalbumname.setTypeface(null,Typeface.BOLD);
	    	txtalbumname.setTextSize(15);
	    	txtalbumname.setTextColor(Color.WHITE);
	    }else{
	    	txtalbumname.setVisibility(View.GONE);
	    }    
	   

	    ImageView imgactive = (ImageView) findViewById(R.id.actionImageView);
	    // Hidden when there is no music, yet its listeners are still attached below.
	    if(!music){
	    	imgactive.setVisibility(View.GONE);
	    }
	    imgactive.setImageResource(R.drawable.active);
	    imgactive.setAdjustViewBounds(true);
	    imgactive.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v) 
	    	{
	    		facebooklogin = getSharedPreferences("facebooklogin", MODE_PRIVATE);
	    		fbflg = facebooklogin.getString("facebookloginflg", "nothing");
	    		String uid = SessionStore.getFacebook_uid(MainView.this);
				
				// With no stored Facebook uid this opens the login screen, otherwise the welcome
				// screen; both get the fixed title My Profile.
				if("".equals(uid)){
					 Intent i = new Intent(MainView.this, MyProfileLogin.class);
					 i.putExtra("APP_ID", appID);
					 i.putExtra("KEY_TITLE", "My Profile");      	
					 startActivity(i);
				}else{
					 Intent i = new Intent(MainView.this, MyProfileWellCome.class);
					 i.putExtra("APP_ID", appID);
					 i.putExtra("KEY_TITLE", "My Profile");      	
					 startActivity(i);
				}			
                
	    	}
	    	
	    });

	    imgactive.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				// A long press logs out of Facebook, the same as a long press on the profile
				// section button.
				FB_Logout();
				
				return true;	
			}
		});
    	    
	}

	/**
	 * Sizes are percentages of the device size. On a 1280x720 screen the player bar is 1280*6/100
	 * = 76 px high, the play buttons are 720*30.625/100 = 220 px wide, and the button row is
	 * 1280*20.87/100 = 267 px high. The params are changed in place, which takes effect because
	 * this runs in onCreate before the first layout pass.
	 */
	private void setLayoutsSize() {
	        
	    RelativeLayout playLayout = (RelativeLayout) findViewById(R.id.buttonplay);
	    ViewGroup.LayoutParams params = playLayout.getLayoutParams();
	    params.height = (int) (height * 6.00/ 100); 
	    params.width = width;

	   LinearLayout playButtonsLinearLayout = (LinearLayout) findViewById(R.id.playButtonsLinearLayout);
	    params = playButtonsLinearLayout.getLayoutParams();
	    params.height = (int) (height * 6.00 / 100);
	    params.width = (int) (width * 30.625 / 100);
	    
	    buttonLiner = (LinearLayout) findViewById(R.id.buttonliner);
	    params = buttonLiner.getLayoutParams(); 
	    params.height = (int) (height * 20.87 / 100);
	    params.width = width; 
	    
	    HorizontalScrollView buttonpanel = (HorizontalScrollView) findViewById(R.id.buttonpanel);
	    params = buttonpanel.getLayoutParams(); 
	    params.height = (int) (height * 20.87 / 100);
	    params.width = width;     
	}
		
	@Override
	public void onBackPressed() {
	    // The task moves to the back and the activity finishes; onDestroy then stops the music and
	    // ends the process.
	    moveTaskToBack(true);
	    finish();
	}
	
	private ServiceConnection serviceConnection =new ServiceConnection(){
	     
		public void onServiceConnected(ComponentName name, IBinder 
                binder) {
			// The binder is cast to MusicService.ServiceBinder to reach the service, and pause,
			// resume and forward calls go to it.
			mServ = ((MusicService.ServiceBinder)binder).getService();	
         }
	 
		public void onServiceDisconnected(ComponentName name) {
			// On an unexpected disconnect the service is told to stop, and mServ is cleared so the
			// click handlers skip their service calls.
			mServ.stopSelf();
			mServ = null;
		}
	};
	    
	void doBindService(){
		// BIND_AUTO_CREATE creates the service if it is not running. mIsBound is set right away
		// without checking whether bindService succeeded.
		bindService(new Intent(this,MusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	    mIsBound = true;
	}
	    
	void doUnbindService(){
		if(mIsBound) {
			unbindService(serviceConnection);
	        mIsBound = false;
	    }
	}
	
	@Override
	protected void onDestroy(){
		Log.e("onDestroy", "onDestroy");   
		// The order is: stop the service, unbind, unregister the receiver, let the activity finish
		// destroying, and then kill this process, which ends everything else running in it.
		stopService(new Intent(MainView.this, MusicService.class));		    
	    doUnbindService();	 
	    unregisterReceiver(updateGraphicsReceiver);
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());	
	}
	
	@Override
	protected void onPause(){
		Log.e("onPause", "onPause");   
		super.onPause();
	}
	
	@Override
	protected void onStop(){
		Log.e("onStop", "onStop");
		// Unbinding here pairs with the bind in onRestart, so a stopped activity holds no binding.
		doUnbindService();	
		try {
			// The try absorbs the failure when there is no active Facebook session to remove the
			// callback from.
			Session.getActiveSession().removeCallback(statusCallback);
		} catch (Exception e) {
		}
		
		super.onStop();
	}

	@Override
	protected void onRestart() {
		doBindService();
		super.onRestart();
	}
	
	@Override
	protected void onResume(){
		// At most one graphics fetch runs at a time; the receiver applies any graphics it updates.
		if(!isUpdating){
			isUpdating = true;
			GrathicFetcher.fetchGraphics(this, application.getUrl(), appID, null, new GrathicFetcher.GrathicFetcherCallback() {
				
				@Override
				public void onFailed() {
					isUpdating = false;
				}
				
				@Override
				public void onComplete() {
					isUpdating = false;
				}
			});
		}
		super.onResume();	
	}
	
	/*FB integretion*/ 
	private class SessionStatusCallback implements Session.StatusCallback {
	    @Override
	    public void call(Session session, SessionState state,
	            Exception exception) {
	        onSessionStateChange(session, state, exception);
	    }
	}
	
	private Session.StatusCallback statusCallback = new SessionStatusCallback();	
	private void onSessionStateChange(Session session, SessionState state,
	        Exception exception) {
	    // Only callbacks for the session held by fbSession are handled, compared by reference.
	    if (session == fbSession.currentSession) {
	        if (!session.getState().name().equals(SessionState.OPENING.toString()) && !session.getState().name().equals(SessionState.OPENED.toString())) {
	            state.isClosed();
	        }
	    }
	}
	
	private void FB_Logout(){
		String uid = SessionStore.getFacebook_uid(MainView.this);
		// Nothing happens when no Facebook uid is stored. Otherwise the server sign-out runs
		// first, and local Facebook state is cleared only when it succeeds, so a failed request
		// leaves the user logged in.
		if(!"".equals(uid)){
			DataFetcher.SignoutFacebook(application.getUrl(), appID, application.getUserID(), new DataUploader.DataUploaderCallback() {
				
				@Override
				public void onFailed() {
					Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onComplete(String result) {
					fbSession.onClickLogout();
			        SessionEvents.onLogoutFinish();
			        SessionStore.clear(MainView.this);
			        Toast.makeText(MainView.this, getString(R.string.facebook_logout), Toast.LENGTH_SHORT).show();
				}
			});

		}
	}
}
