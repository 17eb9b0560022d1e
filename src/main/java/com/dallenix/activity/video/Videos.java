/*
 * Shows a portrait screen listing video albums under a header image that cycles through the album
 * covers, and opens VideoAlbum for a tapped album. onCreate reads the title and app ID from the
 * intent extras, then builds colors, header, list and preview in an order where later steps read
 * fields set by earlier ones. GetVideosServer fetches the album list and then its covers, appends
 * the items to the shared videoAlbumItems list and restarts the slideshow Timer. The nowloading
 * and pageEnd flags gate onScroll so that fetches do not overlap and stop after a completed load,
 * and a broadcast receiver swaps the background when graphics update.
 */
package com.dallenix.activity.video;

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
import java.util.Timer;
import java.util.TimerTask;

public class Videos extends Activity implements AbsListView.OnScrollListener {

	private static final String TAG = "Videos";
	private BroadcastReceiver updateGraphicsReceiver;
	/** The slideshow's timer: a load replaces it, and it stops with the screen. */
	private Timer timer;
	/**
	 * Defaults that onCreate replaces with per-app paths from GrathicFetcher before any view reads
	 * them.
	 */
	private String iconpath = "/sdcard/saved_images/icons/";
	private String path = "/sdcard/saved_images/";
	private SharedPreferences preferences;
	private SeoApplication application;
	private AlbumListAdapter adapter;
	private ArrayList<AlbumItem> videoAlbumItems;
	private ListView videoList;
	private String title;
	private String appID;
	private RelativeLayout mainRelative;
	private ImageView mainimg;
	private ImageView albumsPreview;
	private int textColor;
	private int mainColor;
	private GradientDrawable mainGradientDrawable;
	private ProgressDialog process_dialog;

	private int width;
	private int height;
	/**
	 * Index of the next cover the slideshow shows; AnimateandSlideShow advances it and wraps it to
	 * 0 at the end of videoAlbumItems.
	 */
	public int currentimageindex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (SeoApplication) getApplicationContext();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			title = extras.getString("KEY_TITLE");
			appID = extras.getString("APP_ID");
		}
		// Preferences and both image paths are derived from appID, which stays null when the
		// intent carried no extras.
		preferences = getSharedPreferences(appID, MODE_PRIVATE);
		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);
		// Order matters: initSizes sets width for initPreview, initColors sets the colors and
		// gradient used by initHeader and initPreview, and initList must create videoList before
		// initPreview adds its header to it.
		initSizes();
		initColors();
		initMain();
		initHeader();
		initList();
		initPreview();

		// Registered last and unregistered in onDestroy; the two calls must stay paired, since
		// unregisterReceiver throws for a receiver that was never registered.
		registerGraphicsReceiver();
	}

	private void initPreview() {
		LayoutInflater inflater = getLayoutInflater();
		View videoPreview = inflater.inflate(R.layout.album_list_header, videoList, false);
		videoPreview.setBackgroundColor(Color.TRANSPARENT);
		// No adapter is attached yet at this point; it is set only in the load callbacks, which
		// keeps the header-before-adapter order that older ListView versions require.
		videoList.addHeaderView(videoPreview);
		albumsPreview = (ImageView)videoPreview.findViewById(R.id.images);
		// The preview is a 4:3 box across the screen: with width 720 the height is 720*3/4 = 540
		// pixels, set as minimum, maximum and layout height so covers of other shapes cannot
		// resize it.
		albumsPreview.setMinimumHeight(width*3/4);
		albumsPreview.setMaxHeight(width*3/4);
		
		
		albumsPreview.getLayoutParams().height = width*3/4;
		albumsPreview.setAdjustViewBounds(true);
		TextView previewText = (TextView) videoPreview.findViewById(R.id.titleText);
		previewText.setTextColor(textColor);
		previewText.setBackgroundColor(mainColor);
	}

	private void initColors() {
		textColor = AppColors.getMainTextColor(this, appID);
		mainColor = AppColors.getMainColor(this, appID);
		mainGradientDrawable = AppColors.getMainGradient(this, appID);
	}

	private void initHeader() {
		RelativeLayout header = (RelativeLayout)findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(mainGradientDrawable);
		Button backButton = (Button) header.findViewById(R.id.backButton);
		// The back icon is read from the app's icons folder at runtime; if the file cannot be
		// decoded, createFromPath returns null and the button has no background.
		Drawable backButtonDrawable = Drawable.createFromPath(iconpath + "special_home.png");
		backButton.setBackgroundDrawable(backButtonDrawable);
		backButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView titleTextView = (TextView)header.findViewById(R.id.titleText);
		titleTextView.setText(title);
		titleTextView.setTextColor(textColor);
	}

	private void initMain() {

		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);

		mainimg = ((ImageView) findViewById(R.id.mainimg));
		mainimg.setImageDrawable(AppColors.getMainBackground(this, appID));
	}
	
	private void initList() {
		videoAlbumItems = new ArrayList<AlbumItem>();
		adapter = new AlbumListAdapter(this, android.R.id.text1, videoAlbumItems, appID, false);
		videoList = (ListView) findViewById(R.id.videosList);
		videoList.setBackgroundColor(Color.TRANSPARENT);
		videoList.setCacheColorHint(Color.TRANSPARENT);
		videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps on the preview header are ignored. Item positions include the header, so
				// with one header view position 3 maps to videoAlbumItems index 2.
				if (position < videoList.getHeaderViewsCount()) {
					return;
				}
				Intent i = new Intent(Videos.this, VideoAlbum.class);
				i.putExtra("APP_ID", appID);
				i.putExtra("KEY_BACK_BUTTON_TEXT", title);
				i.putExtra("KEY_ITEM_ID", videoAlbumItems.get(position - videoList.getHeaderViewsCount()).getId());
				i.putExtra("message", videoAlbumItems.get(position - videoList.getHeaderViewsCount()).getName());
				Videos.this.startActivity(i);

			}
		});
		// The activity handles scrolling itself; onScroll is what starts album loads.
		videoList.setOnScrollListener(this);
	}

	private void initSizes() {
		width = application.getdevWidth();
		height = application.getdevHeight();
	}

	/**
	 * Unregisters the receiver and stops the slideshow timer so no more cover changes are posted
	 * after the activity is gone.
	 */
	protected void onDestroy() {
		unregisterReceiver(updateGraphicsReceiver);
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread; the
	 * load callbacks send it an empty message to refresh the list there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	private void registerGraphicsReceiver() {
		IntentFilter filter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");
		updateGraphicsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle extras = intent.getExtras();
				// Only UPDATE_TYPE_MAIN changes anything here: it reloads the background image
				// from the current theme data.
				String updateType = extras.getString("KEY_UPDATE_TYPE");

				Log.i(TAG, "Receive message: " + updateType);
				if (updateType.compareTo("UPDATE_TYPE_MAIN") == 0){
					mainimg.setImageDrawable(AppColors.getMainBackground(Videos.this, appID));					
				}
				if (updateType.compareTo("UPDATE_TYPE_BUTTONS") == 0) {
				}
				if (updateType.compareTo("UPDATE_TYPE_ICONS") == 0) {

				}
			}
		};
		// The permission argument means only senders holding GrathicFetcher.UPDATE_PERMISSION can
		// deliver to this receiver.
		registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
	}

	/**
	 * Two chained callback steps: fetch the album list for page, then fetch their cover images,
	 * and only then touch the list. Setting nowloading first and clearing it on each failure or
	 * completion keeps onScroll from starting a second request meanwhile.
	 */
	public void GetVideosServer() {
		nowloading = true;
		process_dialog = new ProgressDialog(this);
		process_dialog.setMessage("Please Wait....");
		process_dialog.setCancelable(true);
		process_dialog.show();
		DataFetcher.fetchVideoAlbums(application.getUrl(), appID, page, new DataFetcher.DataFetcherCallback<AlbumItem>(){

			@Override
			public void onFailed(){
				Toast.makeText(getApplicationContext(), "Sorry something wrong... ", Toast.LENGTH_SHORT).show();
				process_dialog.dismiss();
				nowloading = false;
			}

			@Override
			public void onComplete(ArrayList<AlbumItem> arrayList) {
				GrathicFetcher.fetchAlbumCovers(appID, arrayList, "video", new GrathicFetcher.PhotoFetcherCallback(){

					@Override
					public void onFailed() {
						Toast.makeText(getApplicationContext(), "Sorry something wrong... ", Toast.LENGTH_SHORT).show();
						process_dialog.dismiss();
						nowloading = false;
					}

					@Override
					public void onComplete(ArrayList<?> arrayList) {
						// Once a load completes pageEnd stays true, so onScroll starts no further
						// fetches.
						pageEnd = true;
						for (Object item : arrayList){
							AlbumItem albumItem = (AlbumItem) item;
							videoAlbumItems.add(albumItem);
						}
						// The first batch attaches the adapter, which draws the rows; later
						// batches only need a refresh through the main-thread handler.
						if(videoList.getAdapter() == null){
							videoList.setAdapter(adapter);
						} else {
							handler.sendEmptyMessage(0);
						}
						// Cycle the preview image through the album covers
						Handler mHandler = new Handler();
						Runnable mUpdateResults = new Runnable() {
							public void run() {
								AnimateandSlideShow();
							}
						};

						// First cover after 1 second, then a new one every 4 seconds; the
						// TimerTask runs on the Timer's thread and only posts mUpdateResults to
						// mHandler, which runs it on the thread that created that Handler.
						int delay = 1000; // delay for 1 sec.

						int period = 4000; // repeat every 4 sec.

						// Cancelling the previous Timer keeps one slideshow running at a time; a
						// cancelled Timer cannot take new tasks, hence the new instance.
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
					}});
			}});
	}
	
	/**
	 * Shows whatever videoAlbumItems already holds without fetching: a fresh adapter over the same
	 * list and an 8 second slideshow that replaces any running timer.
	 */
	public void GetVideosLocal(){
		adapter = new AlbumListAdapter(this, android.R.id.text1, videoAlbumItems, appID, false);
		videoList.setAdapter(adapter);
		// Cycle the preview image through the album covers
		Handler mHandler = new Handler();
		Runnable mUpdateResults = new Runnable() {
			public void run() {
				AnimateandSlideShow();
			}
		};
		int delay = 1000; // delay for 1 sec.
		int period = 8000; // repeat every 8 sec.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				mHandler.post(mUpdateResults);
			}
		}, delay, period);
	}

	private void AnimateandSlideShow() {
		// Does nothing while the list is empty. Otherwise it shows the cover at currentimageindex
		// and advances with wrap-around: with 3 albums, index 2 shows the last cover and resets
		// the index to 0.
		if(videoAlbumItems.size() > 0){
			albumsPreview.setImageDrawable(Drawable.createFromPath( videoAlbumItems.get(currentimageindex).getCoverFilePath() ));
			albumsPreview.setScaleType(ImageView.ScaleType.FIT_XY);
			currentimageindex++;
			if (currentimageindex >= videoAlbumItems.size()) {
				currentimageindex = 0;
			}
			// Replays the hold animation each time the cover changes.
			Animation rotateimage = AnimationUtils.loadAnimation(Videos.this, R.anim.hold);
			albumsPreview.startAnimation(rotateimage);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last row is visible. The header counts in totalItemCount, so an empty list
		// showing only the header meets it (0 + 1 == 1) and a load starts before any album row
		// exists.
		if(firstVisibleItem+visibleItemCount == totalItemCount && pageEnd == false && nowloading == false)
		{
			GetVideosServer();
		}		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
    /**
     * Page number sent with each fetch; this class never changes it.
     */
    int page = 1; 
    /**
     * pageEnd stops further loads once a load completes; nowloading blocks a new fetch while one
     * is in flight.
     */
    boolean pageEnd = false;
    boolean nowloading = false;

}
