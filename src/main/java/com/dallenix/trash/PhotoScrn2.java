/*
 * Lists a reader's photo albums. onCreate sizes and colors the screen from the application's
 * device dimensions and the color strings in the app's preferences, shows a progress dialog and
 * calls GetVideos. GetVideos posts to the album-list URL through HttpConnection, and its handler
 * parses the JSON reply, downloads each album cover, saves it under PhotoPath and fills videosdata
 * for the list adapter. Tapping a row opens PhotoGrid for that album. A broadcast receiver
 * registered in onCreate and removed in onDestroy redraws the background when the graphics are
 * updated.
 */
package com.dallenix.trash;

import allclasses.VideosData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.data.GrathicFetcher;
import com.dallenix.activity.photo.PhotoGrid;
import com.dallenix.adapters.ListAdapterPhotoscrn12;
import com.dallenix.data.AppColors;
import com.dallenix.yellowpagesapp.R;

import connectiondata.HttpConnection;

import globaldata.SeoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoScrn2 extends Activity implements View.OnClickListener {

	String iconpath = "/sdcard/saved_images/icons/";
	protected static final String TAG = "PhotoScrn2";
	String path = "/sdcard/saved_images/";

	ImageView VideoImages;
	Button Photobtn;
	LinearLayout mainbg;
	Drawable mainlindraw, mainlindraw1;
	Bitmap bmp, bmp2;
	int width, height, w298, h140, w190, h190;
	int h7, h10, w10, w150, h150,h40,w40;
	TableRow VideoTitle, VideoTitle2, linesep;
	Display display;
	ListAdapterPhotoscrn12 adapter;
	TextView txttitle;
	ImageView home, search, slidingimage;
	Timer timer;
	TimerTask task;
	/**
	 * Incremented once by each AnimateandSlideShow call and never reset in this class.
	 */
	public int currentimageindex = 0;
	JSONArray jarray;
	JSONObject jObject;
	SharedPreferences preferences;
	/**
	 * Holds only albums whose category id is not "0", so list positions index this list and not
	 * the raw JSON array.
	 */
	ArrayList<VideosData> videosdata;
	/**
	 * Gets the saved cover path of every album with a non-empty cover URL, whether or not the
	 * album is listed.
	 */
	ArrayList<String> ImagePath;
	VideosData vdd;
	ListView videolist;
	Drawable drawable;
	ProgressDialog process_dialog;
	String webmethodurl;
	int ten, twoh_w, twoh_h, five_h, five_w, seven_w, seven_h,ten_w;
	Bitmap finalBitmap;
	String appID,title;
	
	SeoApplication application;
	
	String PhotoPath = "/sdcard/photo_screen2_images/";
	/**
	 * Created and registered in onCreate; onDestroy unregisters it, so it must not be replaced
	 * between the two.
	 */
	private BroadcastReceiver updateGraphicsReceiver;
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoscrn2);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		application = (SeoApplication)getApplicationContext();
        width = application.getdevWidth();
        height = application.getdevHeight();
        appID = application.getAppID();
        title = getIntent().getStringExtra("KEY_TITLE");
        // The preferences file is keyed by appID, so each app ID reads its own color settings.
        preferences = this.getSharedPreferences(appID, MODE_PRIVATE);
		mainbg = (LinearLayout) findViewById(R.id.mainbg);

		ViewGroup.LayoutParams params = mainbg.getLayoutParams();
		params.height = height;
		params.width = width;
		// Sizes are percentages of the device size. For a height of 960, h150 is 960 * 31.25 / 100
		// = 300.
		h150 = (int) (height * 31.25 / 100);
		w150 = (int) (width * 46.89 / 100);
		h140 = (int) (height * 29.17 / 100);
		w298=(int) (width * 93.13/ 100);
		h190=(int) (height * 39.59/100);
		w190=(int) (width * 59.38/100);
		h7=(int) (height *1.46/100 );
		h10=(int) (height *2.084/100 );
		w10=(int) (width *3.13/100);
		h40=(int) (height * 8.34 / 100);
		w40 = (int) (width * 12.5/ 100);
		videosdata = new ArrayList<VideosData>();
		ImagePath = new ArrayList<String>();
		txttitle=(TextView) findViewById(R.id.Videolabel);
		txttitle.setMaxWidth(w190);
		txttitle.setPadding(0, h10, 0, h10);
		txttitle.setMinimumWidth(w190);
		VideoImages = (ImageView) findViewById(R.id.VideoImages);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTempStorage = new byte[16 * 1024];

		// A sample size of 3 decodes the wallpaper at a third of its width and height, so it uses
		// about a ninth of the memory.
		options.inSampleSize = 3;

		
		Bitmap bmp = BitmapFactory.decodeFile(path +"general_wallpaper.png",
				options);

		Resources res = getResources();
		mainlindraw = new BitmapDrawable(res, bmp);
        
		mainbg.setBackgroundDrawable(mainlindraw);

		options.inPurgeable = true;

		VideoTitle = (TableRow) findViewById(R.id.VideoTitle);

		// Color.parseColor throws on a string it cannot read, such as the "nothing" default, so
		// onCreate needs this preference set to a valid color.
		String titlecolor = preferences.getString("main_color", "nothing");

		// Lighter shade of the main color for the top of the title gradient
		int col = Color.parseColor(titlecolor);
		int red = (col >> 16) & 0xFF;
		int green = (col >> 8) & 0xFF;
		int blue = (col >> 0) & 0xFF;
		// Each channel is raised and clamped at 255. For #336699 this gives 51+40=91, 102+85=187
		// and 153+78=231.
		red = Math.min(255, red + 40);
		green = Math.min(255, green + 85);
		blue = Math.min(255, blue + 78);

		int[] colors5 = { Color.rgb(red, green, blue),
				Color.parseColor(titlecolor) };
		GradientDrawable gd5 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors5);
		VideoTitle.setBackgroundDrawable(gd5);

		VideoTitle2 = (TableRow) findViewById(R.id.VideoTitle2);
		VideoTitle2.setBackgroundColor(Color.parseColor(titlecolor));
		Photobtn = (Button) findViewById(R.id.Photobtn);
		Photobtn.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
		Photobtn.setSingleLine();
		Photobtn.setOnClickListener(this);
		
		String titlecolor1 = preferences.getString("sub_button_color", "nothing");
		int col1 = Color.parseColor(titlecolor1);
		int red1 = (col1 >> 16) & 0xFF;
		int green1 = (col1 >> 8) & 0xFF;
		int blue1 = (col1 >> 0) & 0xFF;
		// Only red and blue are nudged by 3, so the second of the four gradient stops is barely
		// distinct from the base color.
		red1 = Math.min(255, red1 +3);
		blue1 = Math.min(255, blue1 +3);
		
		int[] colors1 = { Color.parseColor(titlecolor1),
				Color.rgb(red1, green1, blue1), Color.parseColor(titlecolor1),
				Color.parseColor(titlecolor1) };
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
		// The corner radius follows h7, so the button's rounding scales with the screen height.
		gd.setCornerRadius(h7);
		Photobtn.setBackgroundDrawable(gd);
		linesep = (TableRow) findViewById(R.id.linesep);

		bmp = BitmapFactory.decodeFile(iconpath + "/line.png");

		mainlindraw = new BitmapDrawable(getResources(), bmp);

		linesep.setBackgroundDrawable(mainlindraw);
		videolist = (ListView) findViewById(R.id.videoslist);

		// line.png is decoded again so that the list divider gets its own drawable instead of the
		// one on linesep.
		bmp = BitmapFactory.decodeFile(iconpath + "/line.png");

		mainlindraw = new BitmapDrawable(getResources(), bmp);
		videolist.setDivider(mainlindraw);
		videolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each row opens PhotoGrid on its own album, titled with the album's name.
				Intent i = new Intent(PhotoScrn2.this, PhotoGrid.class);
				i.putExtra("APP_ID", appID);
				i.putExtra("KEY_ITEM_ID", videosdata.get(position).getID());
				i.putExtra("KEY_TITLE", videosdata.get(position).getvideo_album_name());
				i.putExtra("KEY_BACK_BUTTON_TEXT", title);
				startActivity(i);
			}
		});

		process_dialog = new ProgressDialog(this);
		// set the progress dialog message
		process_dialog.setMessage("Please Wait....");
		process_dialog.setCancelable(true);
		// The dialog is dismissed only when the handler receives a response in case 2.
		process_dialog.show();

		GetVideos();
		// Registering last means the receiver can only fire once mainbg and appID have been set.
		registerGraphicsReceiver();
	}
	@Override
    protected void onDestroy() {
		unregisterReceiver(updateGraphicsReceiver);
		super.onDestroy();
    }
	private void registerGraphicsReceiver()
	{
		IntentFilter filter = new IntentFilter( "com.dallenix.action.UPDATE_GRAPHICS" );
		updateGraphicsReceiver = new BroadcastReceiver()
		{
            @Override
            public void onReceive( Context context, Intent intent )
            {
            	Bundle extras = intent.getExtras();
            	// The sender must supply KEY_UPDATE_TYPE. The main type reloads the background
            	// through AppColors, and the other two types currently change nothing.
            	String updateType = extras.getString("KEY_UPDATE_TYPE");
            	Log.i(TAG,"Receive message: " + updateType);
            	if(updateType.compareTo("UPDATE_TYPE_MAIN") == 0){
            		mainbg.setBackgroundDrawable(AppColors.getMainBackground(PhotoScrn2.this, appID));
            	}
            	if(updateType.compareTo("UPDATE_TYPE_BUTTONS") == 0){
            		
            	}
            	if(updateType.compareTo("UPDATE_TYPE_ICONS") == 0){
            		
            	}
            }
		};
		
		// Passing the permission restricts delivery to broadcasts from senders that hold
		// GrathicFetcher.UPDATE_PERMISSION.
		this.registerReceiver( this.updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null );
		
	

	}


	@SuppressLint("HandlerLeak")
	public void GetVideos() {
		// The album list is requested per app, with appID appended as the last path segment.
		webmethodurl = "http://api.photoalbums.example/reader/photos/listalbums/"
				+ appID;

		Log.v("PhotoScrn2", webmethodurl);
		// The handler is created on the thread that calls GetVideos, so replies from
		// HttpConnection are handled there. What 1 carries an Exception and what 2 carries the
		// response body.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1: {
					Exception e = (Exception) msg.obj;
					e.printStackTrace();
				}
					break;

				case 2:

					try {

						String response = msg.obj.toString();

						Log.v("PhotoScrn2", response);
						process_dialog.dismiss();

						if (response != null) {

							jarray = new JSONArray(response);

							for (int i = 0; i < jarray.length(); i++) {
								// Each element is read back as a string and parsed again as an
								// object.
								jObject = new JSONObject(jarray.getString(i));

								vdd = new VideosData();
								vdd.setID(jObject.getString("ID"));

								// Covers are fetched and saved one at a time inside the loop, so
								// the list appears only after every cover has been handled.
								drawable = LoadImageFromWebOperations(jObject
										.getString("photo_album_cover"));

								saveImage(drawable, PhotoPath,
										"photo_album_cover"
												+ jObject.getString("ID")
												+ ".png");
								vdd.setvideo_album_cover(PhotoPath
										+ "photo_album_cover"
										+ jObject.getString("ID") + ".png");
								vdd.setvideo_album_name(jObject
										.getString("photo_album_name"));
								vdd.setvideo_album_category_name(jObject
										.getString("photo_album_category_name"));
								vdd.setvideo_album_category_id(jObject
										.getString("photo_album_category_id"));

								// Albums in category "0" are still downloaded and saved but left
								// out of the list.
								if (!jObject.getString("photo_album_category_id").equals(
										"0")) {
									videosdata.add(vdd);
								}
								if (!jObject.getString("photo_album_cover").equals(
										"")) {
									ImagePath.add(PhotoPath
											+ "photo_album_cover"
											+ jObject.getString("ID") + ".png");
								}

							}

						}

						// Any exception while parsing jumps to the toast and skips this step, so a
						// bad reply leaves the list without an adapter.
						adapter = new ListAdapterPhotoscrn12(PhotoScrn2.this,
								android.R.id.text1, videosdata);
						videolist.setAdapter(adapter);
					} catch (Exception e) {
						Toast.makeText(
								getApplicationContext(),
								"Sorry some ERROR occured:  " + e.getMessage(),
								Toast.LENGTH_LONG).show();

					}
					break;
				}

			}

		};
		HttpConnection obj = new HttpConnection(handler);
		// No form fields are sent; the request depends only on the URL.
		String key[] = {};
		String value[] = {};

		obj.setkey(key);
		obj.setvalue(value);

		obj.post(webmethodurl, "0");

	}

	/**
	 * Returns null on any failure, such as a bad URL or unreadable stream, instead of throwing to
	 * the caller.
	 */
	private Drawable LoadImageFromWebOperations(String url) {
		try {
			InputStream is = (InputStream) new URL(url).getContent();
			Drawable d = Drawable.createFromStream(is, "src name");
			return d;
		} catch (Exception e) {
			System.out.println("Exc=" + e);
			return null;
		}
	}

	/**
	 * Reattaches the current adapter, which is null until a reply has been parsed.
	 */
	public void getLocal() {
		videolist.setAdapter(adapter);
	}

	/**
	 * Shows the bmp field in the image view with fixed size bounds, advances currentimageindex and
	 * plays the hold animation.
	 */
	private void AnimateandSlideShow() {

		slidingimage = (ImageView) findViewById(R.id.VideoImages);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTempStorage = new byte[16 * 1024];

		options.inSampleSize = 2;
		options.inPurgeable = true;

		Resources res = getResources();
		mainlindraw = new BitmapDrawable(res, bmp);

		slidingimage.setImageDrawable(mainlindraw);
		slidingimage.setMaxHeight(h140);
		slidingimage.setMaxWidth(w298);
		slidingimage.setMinimumHeight(h140);
		slidingimage.setMinimumWidth(w298);
		slidingimage.setAdjustViewBounds(true);

		currentimageindex++;
		Animation rotateimage;
		rotateimage = AnimationUtils.loadAnimation(this, R.anim.hold);
		slidingimage.startAnimation(rotateimage);

	}

	@Override
	public void onClick(View v) {

		// The only button this listener handles is Photobtn, and it closes the screen to return to
		// the previous one.
		if (v == Photobtn) {
			finish();
		}

	}
	
	// To Save Image
   		void saveImage(Drawable drawable,String pathval,String filename) {	
   		  try {
   		    // A null drawable from a failed download fails here and ends in the outer catch, which
   		    // shows a toast.
   		    Bitmap b = ((BitmapDrawable)drawable).getBitmap();
   		    finalBitmap =b;
   		    File myDir = new File(pathval);
   		  
   		    
   		    
   		    myDir.mkdirs();
   		    
   		    String fname=filename;
   		    // Both paths are made canonical so that a file name such as "../x.png", which resolves
   		    // outside the folder, is rejected by the prefix check below.
   		    File baseDir = myDir.getCanonicalFile();
   		    File file = new File (baseDir, fname).getCanonicalFile();
   		    if (!file.getPath().startsWith(baseDir.getPath() + File.separator)) {
   		    	return;
   		    }
   		  
   		    // Any earlier copy is removed so the new cover replaces it.
   		    if (file.exists ()) file.delete (); 
   		    try {
   		           FileOutputStream out = new FileOutputStream(file);
   		           // PNG is lossless, so the quality value 100 has no effect on the output.
   		           finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
   		           out.flush();
   		           out.close();

   		    } catch (Exception e) {
   		    	e.printStackTrace();
   		    	
   		    	
   		    }
   		    
   		   	  } catch (Exception e){
   		    	  Toast.makeText(getApplicationContext(), "Error " +e.getMessage(), 1).show();
   		   	  }
   		}
	

}
