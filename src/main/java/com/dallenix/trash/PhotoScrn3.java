/*
 * Shows a portrait list of photo entries fetched from a web method, skinned with image files read
 * from fixed paths under /sdcard and a header colour from stored preferences. onCreate records the
 * display size on the SeoApplication object and builds the views. It then calls GetVideos and
 * registers a receiver for graphics-update broadcasts, which onDestroy unregisters. GetVideos
 * hands an HttpConnection a Handler that parses the JSON response into PhotoScren2Data entries,
 * sorts them by ID and binds them to the list.
 */
package com.dallenix.trash;

import allclasses.PhotoScren2Data;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.data.GrathicFetcher;
import com.dallenix.adapters.ListAdapterPhotoScrn2;
import com.dallenix.yellowpagesapp.R;

import connectiondata.HttpConnection;

import globaldata.SeoApplication;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoScrn3 extends Activity {

	Display display;
	int width;
	int height;
	SharedPreferences preferences;
	TextView txttitle;
	Drawable mainlindraw;
	Drawable mainlindraw1;
	Bitmap bmp;
	Bitmap bmp2;
	LinearLayout mainbg;
	ImageView home;
	ListView videolist;
	int w150, h150, w298, h140;
	SeoApplication ga;
	int ten_w;
	ListAdapterPhotoScrn2 adapter;
	String webmethodurl;
	String Appid;
	ImageView homeimg;
	TableRow VideoTitle, VideoTitle2;
	JSONObject jObject;
	JSONArray jarray;
	/**
	 * Created once in onCreate and only appended to, so each handled response adds to whatever
	 * earlier responses left.
	 */
	ArrayList<PhotoScren2Data> photoscren2data;
	PhotoScren2Data vdd;
	private BroadcastReceiver updateGraphicsReceiver;
	TableRow linesep;
	String iconpath="/sdcard/saved_images/icons/";
	int twoh_w,twoh_h;
	int five_w,five_h;
	int ten,seven_w,seven_h;
	ImageView slidingimage;
	Timer timer;
	TimerTask task;
	/**
	 * Holds only non-empty photo URLs in arrival order, so its indices need not match
	 * photoscren2data, which is also re-sorted afterwards.
	 */
	ArrayList<String> ImagePath;
	String title;
	ImageView search;
	SharedPreferences landingpagedata;
	String path = "/sdcard/saved_images/";
	public int currentimageindex = 0;
	protected static final String TAG = "PhotoScrn3";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoscrn2);
		ga = (SeoApplication) getApplicationContext();
		display = getWindowManager().getDefaultDisplay();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		width = display.getWidth();
		height = display.getHeight();

		// Stores the raw display size on the shared application object, where ShowListComment and
		// VideoAddComment read it back through getdevHeight and getdevWidth.
		ga.setdevHeight(height);
		ga.setdevWidth(width);

		// Sizes scale as percentages of the display: for a 320x480 screen, h150 = 480*31.25/100 =
		// 150, w150 = 320*46.89/100 = 150, h140 = 140 and w298 = 298 after truncation to int.
		h150 = (int) (((height) * 31.25) / 100);
		w150 = (int) (((width) * 46.89) / 100);

		h140 = (int) (((height) * 29.17) / 100);
		w298 = (int) (((width) * 93.13) / 100);

		preferences = this.getSharedPreferences("contentpref",
				Context.MODE_PRIVATE);
		Appid = preferences.getString("AppID", "nothing");

		
		
		photoscren2data = new ArrayList<PhotoScren2Data>();
		ImagePath=new ArrayList<String>();
		txttitle = (TextView) findViewById(R.id.Videolabel);
		txttitle.setMaxWidth(210);
		txttitle.setMinimumWidth(230);

		mainbg = (LinearLayout) findViewById(R.id.mainbg);
		bmp = BitmapFactory.decodeFile(path
				+ "general_wallpaper.png");
		mainlindraw = new BitmapDrawable(this.getResources(), bmp);
		mainbg.setBackgroundDrawable(mainlindraw);

		VideoTitle = (TableRow) findViewById(R.id.VideoTitle);
		// main_color must hold a string Color.parseColor accepts, such as "#336699"; the "nothing"
		// default makes parseColor throw IllegalArgumentException and onCreate fails.
		landingpagedata = this.getSharedPreferences("landingpagedata",
				Context.MODE_WORLD_READABLE);
		String mainColor = landingpagedata.getString("main_color",
				"nothing");
		VideoTitle.setBackgroundColor(Color.parseColor(mainColor));

		VideoTitle2 = (TableRow) findViewById(R.id.VideoTitle2);

	
		VideoTitle2.setBackgroundColor(Color.parseColor(mainColor));

		
		homeimg = (ImageView) findViewById(R.id.Videohome);
	
		homeimg.setImageURI(Uri.parse(iconpath+"home.png"));
	
		homeimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 finish();
			}
		});

		search = (ImageView) findViewById(R.id.Videosearch);
		
	
		search.setImageURI(Uri.parse(iconpath+"search.png"));

		linesep = (TableRow) findViewById(R.id.linesep);
		bmp = BitmapFactory.decodeFile(iconpath+"/line.png");
		mainlindraw = new BitmapDrawable(this.getResources(), bmp);
		linesep.setBackgroundDrawable(mainlindraw);

		videolist = (ListView) findViewById(R.id.videoslist);
	
		bmp = BitmapFactory.decodeFile(iconpath+"/line.png");
		mainlindraw = new BitmapDrawable(this.getResources(), bmp);
		videolist.setDivider(mainlindraw);

		videolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		GetVideos();
		registerGraphicsReceiver();
	}

	protected void onDestroy()
	{
		// Pairs with registerGraphicsReceiver in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(updateGraphicsReceiver);
		super.onDestroy();
	}
    /**
     * Passing GrathicFetcher.UPDATE_PERMISSION means only senders holding that permission reach
     * this receiver. Each broadcast is expected to carry a KEY_UPDATE_TYPE string extra, which is
     * logged under TAG.
     */
    private void registerGraphicsReceiver() {
		IntentFilter filter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");
		
		
		updateGraphicsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				//extract our message from intent
				String updateType = intent.getExtras().getString("KEY_UPDATE_TYPE");
				//log our message value
				Log.i(TAG, "Receive message: " + updateType);
				
				updateType.compareTo("UPDATE_TYPE_MAIN");
				updateType.compareTo("UPDATE_TYPE_BUTTONS");
				updateType.compareTo("UPDATE_TYPE_ICONS");

				
			}
		};
		//register receiver
		registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
	}
    
	/**
	 * The Handler is created without a Looper argument, so it binds to the calling thread, which
	 * is the main thread when called from onCreate; parsing and list updates run there.
	 */
	public void GetVideos() {
		Handler httpResponseHandler = new Handler() {

			public void handleMessage(Message msg) {
				String result;
				switch (msg.what) {
				// what 1 carries the failure Exception in obj; it is only printed, so the list
				// stays as it was.
				case 1:
					Exception e = (Exception) msg.obj;
					e.printStackTrace();
					break;
				// what 2 carries the response body, expected to be a JSON array of objects with
				// the six keys read below.
				case 2:

					try {
					    
						result = msg.obj.toString();

						
						if (result != null) {
							jarray = new JSONArray(result);
							for (int i = 0; i < jarray.length(); i++) {
								// Each element is read as a string and reparsed; a missing key
								// makes getString throw, jumping to the catch with the entries
								// added so far kept.
								jObject = new JSONObject(
										jarray.getString(i));

								 vdd = new PhotoScren2Data();
								 vdd.setID(jObject.getString("ID"));
								 vdd.setphoto_url(jObject.getString("photo_url"));
								 vdd.setphoto_author_id(jObject.getString("photo_author_id"));
								 vdd.setphoto_author_name(jObject.getString("photo_author_name"));
								 vdd.setphoto_caption(jObject.getString("photo_caption"));
								 vdd.setphoto_comment_count(jObject.getString("photo_comment_count"));

								
								photoscren2data.add(vdd);
								if (!jObject.getString("photo_url").equals("")) {
									ImagePath.add(jObject.getString("photo_url"));
								}
								
							}
							// IDs are compared as text, ignoring case, so "10" sorts before "9".
							Collections.sort(photoscren2data,
									new Comparator<Object>() {
										@Override
										public int compare(Object lhs, Object rhs) {
											PhotoScren2Data lhsitm = (PhotoScren2Data)lhs;
											PhotoScren2Data rhsitm = (PhotoScren2Data)rhs;

											return (lhsitm.getID()).compareToIgnoreCase(rhsitm.getID());
										}
									});
						}
						adapter = new ListAdapterPhotoScrn2(
								PhotoScrn3.this, android.R.id.text1,
								photoscren2data);
						videolist.setAdapter(adapter);

					} catch (Exception e1) {
						Toast.makeText(
								getApplicationContext(),
								"Sorry some ERROR occured:  " + e1.getMessage(),
								Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		};

		HttpConnection httpCon = new HttpConnection(httpResponseHandler);
		// Key and value arrays are empty, so no name/value pairs are supplied to the connection.
		String[] key = new String[] {};
		String[] value = new String[] {};
		httpCon.setkey(key);
		httpCon.setvalue(value);
		httpCon.post(
				webmethodurl, "0");
	}
	/**
	 * Opens the URL's content as a stream and decodes it into a Drawable; any failure is printed
	 * and yields null, so callers must handle null.
	 */
	private Drawable LoadImageFromWebOperations(String urlparam) {
		Drawable d = null;
		try {
			InputStream is = (InputStream) new URL(urlparam).getContent();
			d = Drawable.createFromStream(is, "src name");
		} catch (Exception e) {
			System.out.println("Exc=" + e);
			return null;
		}
		return d;
	}

}
