/*
 * Shows the comments of one blog entry in a themed list. onCreate reads the screen size and app ID
 * from SeoApplication and the theme colours from SharedPreferences named by that app ID. It loads
 * the wallpaper and icons from the app's graphic folders, styles the header and back button, and
 * then calls GetNewsComments. GetNewsComments asks DataFetcher for the comments of blogID, and its
 * success callback binds them to the list through a CommentsAdapter. The blog ID arrives as the
 * KEY_ITEM_ID extra and is passed on to BlogsAddComment when the comment icon is tapped.
 */
package com.dallenix.trash;

import allclasses.NewsComment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dallenix.adapters.CommentsAdapter;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.DataFetcher.DataFetcherCallback;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.CommentItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One listener instance serves both commentimg and back; onClick tells the two apart by object
 * reference.
 */
public class ListBlogComment  extends Activity implements OnClickListener{
	
	SeoApplication application;
 	String appID;
	ImageView commentimg;
	Drawable mainlindraw;
	Bitmap bmp;
	Button back;
	
	SharedPreferences preferences;
	Display displaymertic;
	
	/**
	 * onCreate replaces both starting values with GrathicFetcher paths. The wallpaper name is
	 * appended to path directly, and icon names are appended to iconpath after a slash.
	 */
	String titlecolor,path = "/sdcard/saved_images/",iconpath = "/sdcard/saved_images/icons/";
	private int width,height;
	ArrayList<CommentItem> newscoment;
	NewsComment ncc;
	ListView newscommentlist;
	JSONObject jObject;
	JSONArray jarray;
	String webmethodurl;
	LinearLayout mainlinerlayout;
	RelativeLayout titleheader;
	CommentsAdapter adapter;
	
	/**
	 * Stays null when the intent has no extras, and is then passed on as null both to
	 * fetchComments and to the add-comment screen.
	 */
	private String blogID;

	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.listcomment);
	    application = (SeoApplication)getApplicationContext();
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    application = (SeoApplication)getApplicationContext();
		height = application.getdevHeight();
		width = application.getdevWidth();
	    appID = application.getAppID();
	    preferences = getSharedPreferences(appID,Context.MODE_PRIVATE);
	    path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);
	    Intent thisi = getIntent();
	    Bundle b = thisi.getExtras();
	    if(b!=null){
	    	blogID = b.getString("KEY_ITEM_ID");
	    }
	    mainlinerlayout = (LinearLayout) findViewById(R.id.mainlinerlayout);
		// The root layout takes the device width and height stored in the application object
		// rather than values measured here.
		ViewGroup.LayoutParams params = mainlinerlayout.getLayoutParams();
		params.height = height;
		params.width = width;
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inTempStorage=new byte[16*1024];
		// A sample size above 1 makes the decoder return a bitmap smaller than the image file.
		options.inSampleSize=3;
		Bitmap bmp = BitmapFactory.decodeFile(path + "general_wallpaper.png", options);
		mainlindraw = new BitmapDrawable(getResources(),bmp);
		mainlinerlayout.setBackgroundDrawable(mainlindraw);
		options.inPurgeable = true;
    	
	    titleheader = (RelativeLayout)findViewById(R.id.titleheader);
	    titlecolor = preferences.getString("main_text_and_button", "nothing");
		// Color.parseColor throws IllegalArgumentException when main_color is absent, because the
		// fallback "nothing" is not a colour string, so the theme keys must be saved before this
		// screen opens.
		titleheader.setBackgroundColor(Color.parseColor(preferences.getString("main_color", "nothing")));
	    commentimg = (ImageView)findViewById(R.id.commentimg);
	    bmp = BitmapFactory.decodeFile(iconpath+"/comment.png");
		mainlindraw = new BitmapDrawable(getResources(),bmp);
		commentimg.setBackgroundDrawable(mainlindraw);
		commentimg.setOnClickListener(this);
		
		
		
		String buttoncolor = preferences.getString("sub_button_color", "nothing");
		int buttoncolorp = Color.parseColor(buttoncolor);
		// The masks keep one 8-bit channel each and drop alpha. For example, #336699 splits into
		// red 51, green 102 and blue 153, and Color.rgb below makes the stop fully opaque.
		int redButtonpressed = (buttoncolorp >> 16) & 0xFF;
	    int greenButtonpressed = (buttoncolorp >> 8) & 0xFF;
	    int blueButtonpressed = (buttoncolorp >> 0) & 0xFF;
	    // Red and blue stop at 255, because Color.rgb packs the values without clamping. For
	    // example, #336699 gives a second stop of #36669C.
	    redButtonpressed = Math.min(255, redButtonpressed+3);
	    blueButtonpressed = Math.min(255, blueButtonpressed+3);
	    int[] colors=new int[] {
	    		Color.parseColor(buttoncolor),Color.rgb(redButtonpressed, greenButtonpressed, blueButtonpressed),Color.parseColor(buttoncolor),Color.parseColor(buttoncolor)
	    		};
		GradientDrawable grad = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
        grad.setCornerRadius(7);   
	    
        String buttonPcolor = preferences.getString("sub_button_color", "nothing");
		int buttonpColor = Color.parseColor(buttonPcolor);
		// buttoncolorp is the same sub_button_color value read again. Red and blue are overwritten
		// just below, so only green comes from here.
		int redButtonpressedp = (buttoncolorp >> 16) & 0xFF;
	    int greenButtonpressedp= (buttoncolorp >> 8) & 0xFF;
	    int blueButtonpressedp = (buttoncolorp >> 0) & 0xFF;
	    // builds on the already lightened red and blue of the first gradient
	    redButtonpressedp = Math.min(255, redButtonpressed+3);
	    blueButtonpressedp = Math.min(255, blueButtonpressed+3);
	    // The last stop uses buttoncolor, which holds the same preference value as buttonPcolor.
	    int[] colorsp=new int[] {
	    		Color.parseColor(buttonPcolor),Color.rgb(redButtonpressedp, greenButtonpressedp, blueButtonpressedp),Color.parseColor(buttonPcolor),Color.parseColor(buttoncolor)
	    		};
		GradientDrawable gradp = new GradientDrawable(Orientation.TOP_BOTTOM, colorsp);
		gradp.setCornerRadius(5);
		
		back = (Button)findViewById(R.id.back_photo);
		back.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
		back.setTypeface(null, Typeface.BOLD);
		// The back button uses the second gradient, with a 5-pixel corner radius.
		back.setBackgroundDrawable(gradp);
		back.setOnClickListener(this);
		newscommentlist = (ListView) findViewById(R.id.newscommentlist);
		bmp = BitmapFactory.decodeFile(iconpath+"/line.png");
		mainlindraw = new BitmapDrawable(getResources(),bmp);
        newscommentlist.setDivider(mainlindraw);
		// Tapping a row only shows a toast; no comment data is read.
		newscommentlist.setOnItemClickListener(new OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	Toast.makeText(getApplicationContext(), "selected", Toast.LENGTH_LONG).show();
	        }
	    });
	    // Runs after newscommentlist is assigned, because the success callback sets its adapter.
	    GetNewsComments();
	}

	
	public void onClick(View v) {
		if (v==commentimg)
		{
			// The blog ID is forwarded under the same extra key that this screen reads in
			// onCreate.
			Intent inte = new Intent (ListBlogComment.this,BlogsAddComment.class);
			inte.putExtra("KEY_ITEM_ID", blogID);
			startActivity(inte);
			// finish() removes this list from the back stack, so it is not left under the
			// add-comment screen.
			finish();
		}
		if (v==back)
		{
			finish();
		}
	}

	
	/**
	 * Passes the service URL, app ID, blogID and the literal 1 to DataFetcher.fetchComments; the
	 * result arrives only through the callback methods.
	 */
	public void GetNewsComments() {		
		DataFetcher.fetchComments(application.getUrl(), appID, blogID, 1, new DataFetcherCallback<CommentItem>(){

			// A call through this varargs overload leaves the list and adapter unchanged.
			public void onComplete(ArrayList<CommentItem>... obj) {
			}

			@Override
			public void onFailed() {
				// On failure the list keeps whatever adapter it already had; none is set before
				// the first success.
				Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onComplete(ArrayList<CommentItem> obj) {
				// Each success replaces the stored list and builds a new adapter, so an earlier
				// result is dropped rather than merged.
				newscoment = obj;
				adapter = new CommentsAdapter(ListBlogComment.this, android.R.id.text1,newscoment,appID);
				newscommentlist.setAdapter(adapter);
			}
			
		});
	}
}
