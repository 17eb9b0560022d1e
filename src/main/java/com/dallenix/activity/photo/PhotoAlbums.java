/*
 * Lists photo albums for one app in one of two modes. In the top-level mode, albums that share a
 * category collapse into one entry per category. In album mode, only the albums of the category
 * passed in the intent are shown. Scrolling to the end of the list starts GetPhotoAlbums, which
 * fetches albums and their covers, filters them, attaches or refreshes the adapter, and starts a
 * timer that cycles the preview header through the covers. Tapping a category entry opens another
 * PhotoAlbums for that category; tapping a plain album opens PhotoGrid.
 */
package com.dallenix.activity.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.adapters.AlbumListAdapter;
import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.AlbumItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoAlbums extends Activity implements View.OnClickListener, AbsListView.OnScrollListener
{
	private static final String TAG = "PhotoAlbums";
	// data
	private String title;
	private AlbumListAdapter adapter;
	/** The slideshow's timer: a load replaces it, and it stops with the screen. */
	private Timer timer;
	private ArrayList<AlbumItem> photoAlbumItems;
	private String appID;

	/**
	 * These defaults are replaced in onCreate by the paths GrathicFetcher gives for appID.
	 */
	private String iconpath = "/sdcard/saved_images/icons/";
    private String path ="/sdcard/saved_images/";
	
	private ListView photosList;
	/**
	 * Index of the next cover the slideshow shows; it wraps back to 0 after the last album.
	 */
	private int currentimageindex=0;
	
	private ImageView mainimg;
	private ImageView albumPreviews;
	private RelativeLayout mainRelative;
	
	private ProgressDialog process_dialog;
	private SharedPreferences preferences;
	/**
	 * True when opened for a single category; only then are albumID and backText read from the
	 * intent.
	 */
	private boolean isAlbum;
	private String backText;
	private String albumID;
	
	private SeoApplication application;
	
	/**
	 * width and height come from the application; buttonRadius is derived from height in
	 * initSizes.
	 */
	private int height,width,buttonRadius;
	
	private int mainColor;
	private int textColor;
	private int subButtonColor;
	private GradientDrawable buttonRound;
	private GradientDrawable mainGradientDrawable;

	/**
	 * Same paging flags as a paged list, but pageEnd is set by the first completed load, so only
	 * page 1 is ever requested.
	 */
	int  page = 1;
    boolean  pageEnd = false;
    boolean  nowloading = false;

    private BroadcastReceiver updateGraphicsReceiver;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		application = (SeoApplication) getApplicationContext();
		
		Bundle extras = getIntent().getExtras();
		// Without extras, title and appID stay null and isAlbum stays false, so the screen runs in
		// top-level mode.
		if(extras != null)
		{
			title = extras.getString("KEY_TITLE");
			appID = extras.getString("APP_ID");
			isAlbum = extras.getBoolean("KEY_IS_ALBUM");
			if(isAlbum)
			{
				albumID = extras.getString("KEY_ITEM_ID");
				backText = extras.getString("KEY_BACK_BUTTON_TEXT");
			}
		}
		
		preferences = getSharedPreferences(appID, MODE_PRIVATE);
        path = GrathicFetcher.getMainPath(appID);
        iconpath = GrathicFetcher.getIconsPath(appID);
	    // Order matters here. initSizes sets buttonRadius and width before initColors builds the
	    // rounded button and initPreview sizes the preview. initList creates photosList before
	    // initPreview adds its header to it.
	    initSizes();
	    initColors();
	    initMain();
	    initHeader();
		initList();
		initPreview();
		
    	registerGraphicsReceiver();
	}
    private void initPreview()
    {
    	LayoutInflater inflater = getLayoutInflater();
    	// Inflated against photosList without being attached, so addHeaderView can add it. The
    	// header shifts every item position by getHeaderViewsCount.
    	View photosPreview = inflater.inflate(R.layout.album_list_header, photosList , false);
    	photosPreview.setBackgroundColor(0); // transparent
    	photosList.addHeaderView(photosPreview);
    	
    	albumPreviews = (ImageView)photosPreview.findViewById(R.id.images);
    	if(isAlbum)
    	{
    		albumPreviews.setVisibility(View.GONE);
    	}
    	else
    	{
    		// The preview is a 4:3 box spanning the screen width; a width of 1080 gives a height
    		// of 810 pixels.
    		albumPreviews.setMinimumHeight(width*3/4);
    		albumPreviews.setMaxHeight(width*3/4);
    		albumPreviews.getLayoutParams().height = width*3/4;
    		albumPreviews.setAdjustViewBounds(true);
    		
    		TextView previewText = (TextView)photosPreview.findViewById(R.id.titleText);
    		previewText.setTextColor(textColor);
    		previewText.setBackgroundColor(mainColor);
    	}	
    }
	
	private void initList()
	{
        photoAlbumItems = new ArrayList<AlbumItem>();
        photosList = (ListView)findViewById(R.id.photosList);
        photosList.setBackgroundColor(0); // transparent
    	
    	photosList.setCacheColorHint(Color.TRANSPARENT);
        
        photosList.setDivider(Drawable.createFromPath(iconpath+"line.png"));
    	photosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3)
			{
    			// Taps on the header are ignored, and item positions are offset by the header
    			// count. With one header, position 1 maps to photoAlbumItems index 0.
    			if(position >= photosList.getHeaderViewsCount())
    			{
	    			// In the top-level mode, an entry whose category id is not "0" reopens this
	    			// screen in album mode for that category, titled with the category name. Every
	    			// other tap, including every tap in album mode, opens PhotoGrid for the
	    			// album's own id.
	    			if((!photoAlbumItems.get(position-photosList.getHeaderViewsCount()).getCategoryId().equals("0")) && !isAlbum)
	    			{
	        			//Load Photos and Filter them with Actual ID  
	        			Intent i = new Intent(PhotoAlbums.this, PhotoAlbums.class);
	        			i.putExtra("APP_ID", appID);
	        			i.putExtra("KEY_IS_ALBUM", true);
	        			i.putExtra("KEY_ITEM_ID", photoAlbumItems.get(position-photosList.getHeaderViewsCount()).getCategoryId());
	        			i.putExtra("KEY_BACK_BUTTON_TEXT", title);
	        			i.putExtra("KEY_TITLE", photoAlbumItems.get(position-photosList.getHeaderViewsCount()).getCategoryName());
	        			startActivity(i);
	    			}
	    			else
	    			{
	    				//Load Photos and Filter them with Actual ID
	    				Intent i = new Intent(PhotoAlbums.this, PhotoGrid.class);
	    				i.putExtra("APP_ID", appID);
	    				i.putExtra("KEY_ITEM_ID", photoAlbumItems.get(position-photosList.getHeaderViewsCount()).getId());
	    				i.putExtra("KEY_BACK_BUTTON_TEXT", title);
	    				i.putExtra("KEY_TITLE", photoAlbumItems.get(position-photosList.getHeaderViewsCount()).getName());
	        			startActivity(i);
	    			}
    			}
			}
    	});	
    	
    	photosList.setOnScrollListener(this);
	}
    private void initMain()
    {
    	mainRelative = (RelativeLayout)findViewById(R.id.mainRelative);
        mainimg = (ImageView) findViewById(R.id.mainimg);
        mainimg.setImageDrawable(AppColors.getMainBackground(this, appID));
    	
    }
	private void initColors()
	{
		// Uses buttonRadius, so initSizes must run first.
		buttonRound = AppColors.getButtomDravable(this, appID, buttonRadius);
		textColor = AppColors.getMainTextColor(this, appID);
	    mainColor = AppColors.getMainColor(this, appID);
	    mainGradientDrawable = AppColors.getMainGradient(this, appID);
	}
    private void initHeader()
    {
    	RelativeLayout header = (RelativeLayout)findViewById(R.id.headerInclude);
    	header.setBackgroundDrawable(mainGradientDrawable);
    	
    	Button backButton = (Button)header.findViewById(R.id.backButton);
    	// The top-level mode shows the home icon image on the back button. Album mode shows the
    	// previous screen's title as text on a rounded button. Both finish this activity.
    	if(!isAlbum)
    	{
    		Drawable backButtonDrawable = Drawable.createFromPath(iconpath+"special_home.png");
    		backButton.setBackgroundDrawable(backButtonDrawable);
    	}
    	else
    	{
    		backButton.setText(backText);
    		backButton.setTextColor(textColor);
    		backButton.setBackgroundDrawable(buttonRound);
    		backButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    	}
    	backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	TextView titleTextView = (TextView)header.findViewById(R.id.titleText);
    	titleTextView.setText(title);
    	titleTextView.setTextColor(textColor);    	
    }
	private void initSizes()
	{
    	width  = application.getdevWidth();
		height = application.getdevHeight();
		// The radius is 1.46% of the screen height, truncated; a height of 1920 gives 28.03, so
		// 28.
		buttonRadius = (int) (height * 1.46 / 100.0);
	}
	@Override
	protected void onDestroy() 
	{
		unregisterReceiver(updateGraphicsReceiver);
		// The slideshow timer is cancelled with the screen so its thread stops posting slide
		// changes.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
	
	private void registerGraphicsReceiver()
	{
		IntentFilter filter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");

		updateGraphicsReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) {
				String updateType = intent.getExtras().getString("KEY_UPDATE_TYPE");
				Log.i(TAG, "Receive message: " + updateType);
				
				if(updateType.compareTo("UPDATE_TYPE_MAIN")==0)
				{
					mainimg.setImageDrawable(AppColors.getMainBackground(PhotoAlbums.this, appID));
				}

				if(updateType.compareTo("UPDATE_TYPE_BUTTONS")==0)
				{
					
				}
				if(updateType.compareTo("UPDATE_TYPE_ICONS")==0)
				{
					
				}
			}
		};
		// Only senders holding GrathicFetcher.UPDATE_PERMISSION can deliver this broadcast.
		registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
	}
    public void GetPhotoAlbums()
    {
    	// Blocks further scroll-triggered loads until the covers callback completes.
    	nowloading = true;
    	process_dialog = new ProgressDialog(this);
    	process_dialog.setMessage("Please Wait....");
    	process_dialog.setCancelable(true);
    	process_dialog.show();
		DataFetcher.fetchPhotoAlbums(application.getUrl(), appID, page, new DataFetcher.DataFetcherCallback<AlbumItem>() {

			@Override
			public void onFailed() {
				Toast.makeText(getApplicationContext(), "Sorry something wrong... ", Toast.LENGTH_SHORT).show();
				process_dialog.dismiss();
			}

			@Override
			public void onComplete(ArrayList<AlbumItem> items)
			{
				// Covers are fetched for the new albums before anything is shown, and the albums
				// come back through this callback's items.
				GrathicFetcher.fetchAlbumCovers(appID, items, "photo", new GrathicFetcher.PhotoFetcherCallback() {
					
					@Override
					public void onFailed() {
						Toast.makeText(getApplicationContext(), "Sorry something wrong... ", Toast.LENGTH_SHORT).show();
						process_dialog.dismiss();
					}

					@Override
					public void onComplete(ArrayList<?> items) {
						// Ends paging after this first completed load.
						pageEnd = true;
						for (Object item : items)
						{
							photoAlbumItems.add((AlbumItem) item);
						}
						// albumItems keeps the full accumulated list, and photoAlbumItems is then
						// replaced by a filtered copy, so the adapter holds only the filtered
						// list.
						ArrayList<AlbumItem> albumItems = photoAlbumItems;
						
						if(albumItems.size() > 0)
						{
							if(isAlbum)
							{
								ArrayList<AlbumItem> tempArrayList = new ArrayList<AlbumItem>();
								for(AlbumItem album : albumItems)
								{
									// Album mode keeps only the albums whose category id equals
									// albumID.
									if(album.getCategoryId().compareTo(albumID) == 0)
										tempArrayList.add(album);
								}
								
								photoAlbumItems = tempArrayList;
							}
							else
							{
								// Keeps every album of category "0" and only the first album seen
								// in each other category, in list order. For example, categories
								// 0, 5, 5, 7 give 0, 5, 7.
								HashMap<String, AlbumItem> hashMap = new HashMap<String, AlbumItem>();
								ArrayList<AlbumItem> tempArrayList = new ArrayList<AlbumItem>();
								for(AlbumItem album : albumItems)
								{
									if(album.getCategoryId().compareTo("0") == 0)
										tempArrayList.add(album);
									else if (!hashMap.containsKey(album.getCategoryId()))
									{
										hashMap.put(album.getCategoryId(), album);
										tempArrayList.add(album);
									}
								}
								photoAlbumItems = tempArrayList;
							}
							for(AlbumItem item : photoAlbumItems)
							{
								Log.d(TAG, item.getId());
							}
							// The first load creates the adapter over the filtered list; later
							// loads only notify the adapter.
							if(photosList.getAdapter() == null)
							{
								adapter = new AlbumListAdapter(PhotoAlbums.this, android.R.id.text1, photoAlbumItems, appID, isAlbum);
								photosList.setAdapter(adapter);
							}
							else
								handler.sendEmptyMessage(0);
						}
									
						//Slideshow Operations...
				    	final Handler mHandler = new Handler();				
				    	final Runnable mUpdateResults = new Runnable() {
				    		public void run() {
				    			AnimateandSlideShow();
				    		}
				    	};
				    	
				    	int delay = 1000; // delay for 1 sec.
				    	int period = 4000; // repeat every 4 sec.
				    	// The Timer runs on its own thread, so each tick posts the slide change
				    	// through mHandler, which runs it on the thread that created it. A new
				    	// Timer replaces the last one on every completed load, first firing after
				    	// 1 s, then every 4 s.
				    	if (timer != null)
				    		timer.cancel();
				    	timer = new Timer();
				    	timer.scheduleAtFixedRate(new TimerTask() {			
				    	public void run() {
				    		mHandler.post(mUpdateResults);
				    		}
				    	}, delay, period);
				    	
						process_dialog.dismiss();
						nowloading = false;
					}
				});
			
			}
		});
    }

    /**
     * Filters photoAlbumItems the same way GetPhotoAlbums does, with one difference in the
     * top-level mode: the category entries are added after all category-0 albums, and the whole
     * list is then sorted by AlbumItem's own ordering. It always builds a new adapter and restarts
     * the slideshow timer.
     */
    public void getLocalPhoto()
    {
    	if(isAlbum)
		{
			ArrayList<AlbumItem> tempArrayList = new ArrayList<AlbumItem>();
			for(AlbumItem album : photoAlbumItems)
			{
				if(album.getCategoryId().compareTo(albumID) == 0)
					tempArrayList.add(album);
			}
			
			photoAlbumItems = tempArrayList;
		}
		else
		{
			HashMap<String, AlbumItem> hashMap = new HashMap<String, AlbumItem>();
			ArrayList<AlbumItem> tempArrayList = new ArrayList<AlbumItem>();
			for(AlbumItem album : photoAlbumItems)
			{
				if(album.getCategoryId().compareTo("0") == 0)
					tempArrayList.add(album);
				else if (!hashMap.containsKey(album.getCategoryId()))
					hashMap.put(album.getCategoryId(), album);
			}
			// HashMap values come in no fixed order; the sort that follows sets the final order.
			tempArrayList.addAll(hashMap.values());
			Collections.sort(tempArrayList);
			photoAlbumItems = tempArrayList;
		}
    	adapter = new AlbumListAdapter(this, android.R.id.text1, photoAlbumItems, appID, isAlbum);

		photosList.setAdapter(adapter);
    	//Slideshow Operations...
    	final Handler mHandler = new Handler();				
    	final Runnable mUpdateResults = new Runnable() {
    		public void run() {
    			AnimateandSlideShow();
    		}
    	};
    	
    	int delay = 1000; // delay for 1 sec.
    	int period = 4000; // repeat every 4 sec.
    	if (timer != null)
    		timer.cancel();
    	timer = new Timer();
    	timer.scheduleAtFixedRate(new TimerTask() {			
    	public void run() {
    		mHandler.post(mUpdateResults);
    		}
    	}, delay, period);
    }
	/**
	 * Refreshes the list when a load completes after the adapter is already attached.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	adapter.notifyDataSetChanged();
        }
    };

	/**
	 * In album mode, the preview stays hidden. Otherwise, each tick shows the cover at
	 * currentimageindex and then advances the index; with 3 albums, the covers go 0, 1, 2, 0.
	 */
	private void AnimateandSlideShow()
	{
		if(isAlbum)
		{
			albumPreviews.setVisibility(View.GONE);
		}else // Cycle through the album covers
		{
			if(photoAlbumItems.size() > 0)
			{
			albumPreviews.setImageDrawable(Drawable.createFromPath(photoAlbumItems.get(currentimageindex).getCoverFilePath()));
			albumPreviews.setScaleType(ImageView.ScaleType.FIT_XY);
			currentimageindex++;
			if (currentimageindex >= photoAlbumItems.size())
				currentimageindex = 0;
			
			// Plays the R.anim.hold animation each time a new cover is set.
			Animation rotateimage = AnimationUtils.loadAnimation(PhotoAlbums.this, R.anim.hold);
			albumPreviews.startAnimation(rotateimage);
			}
		
		}
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		// Uses the same end-of-list test as a paged list. Because GetPhotoAlbums sets pageEnd, the
		// test can start a load only until the first load completes.
		if(firstVisibleItem + visibleItemCount == totalItemCount && !pageEnd && !nowloading)
		{
			GetPhotoAlbums();
		}		
	}
}
