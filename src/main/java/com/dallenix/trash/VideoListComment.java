/*
 * Builds a portrait screen for a list of comments, styled from colors and images stored for the
 * current application. onCreate gets the device size and application ID from the shared
 * SeoApplication object. It opens the preferences file named by that ID and finds the image
 * folders for it, then paints each view in turn from those preferences and files. Taps go to
 * onClick, which either opens VideoAddComment from the comment icon or closes the screen from the
 * back button.
 */
package com.dallenix.trash;

import allclasses.NewsComment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dallenix.adapters.CommentsAdapter;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.CommentItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListComment extends Activity implements OnClickListener{
	SharedPreferences preferences;
	RelativeLayout titleheader;
	Display display,displaymertic;
	int width,height;
	String titlecolor;
	LinearLayout mainlinerlayout;
	Drawable mainlindraw;
	Button back;
	ImageView commentimg;
	/**
	 * These are defaults only; onCreate replaces both paths with the folders GrathicFetcher
	 * returns for the current application ID before any image is read.
	 */
	String path="/sdcard/saved_images/";
	String iconpath="/sdcard/saved_images/icons/";
	Bitmap bmp;
	int cornerRadius;
    JSONArray jarray;
    JSONObject jObject;
    String webmethodurl;
    ListView newscommentlist;
    ArrayList<CommentItem> newscoment;
    CommentsAdapter adapter;
    NewsComment newsComment;
    SeoApplication application;
    String appID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.photo_listcomment);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        application = (SeoApplication)getApplicationContext();
        width = application.getdevWidth();
		height = application.getdevHeight();
		appID=application.getAppID();
		preferences = getSharedPreferences(appID, MODE_PRIVATE);
		
		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);
		
		//set main layout
		 mainlinerlayout = (LinearLayout)findViewById(R.id.mainlinerlayout);
		 // Forces the root layout to the full device size recorded in SeoApplication instead of
		 // the size given in the layout XML.
		 LayoutParams lp=mainlinerlayout.getLayoutParams();
    	lp.height=height;
    	lp.width=width;
    	// The corner radius is 1.46 percent of the screen height, truncated to an int; a height of
    	// 800 gives 11.68, stored as 11.
    	cornerRadius = (int) (height*1.46/100);
		BitmapFactory.Options options = new BitmapFactory.Options();
   		// Decodes the wallpaper through a 16 KB scratch buffer and subsamples it to cut the memory
   		// the full-screen background needs.
   		options.inTempStorage = new byte[16 * 1024];
   		options.inSampleSize=3;
   		Bitmap bmp = BitmapFactory.decodeFile( path + "general_wallpaper.png",options);
   		//mainlayout
   		Resources res = getResources();    
   	    mainlindraw = new BitmapDrawable(res, bmp);
   	    mainlinerlayout.setBackgroundDrawable(mainlindraw);
		options.inPurgeable = true;
		
		//title view
		titleheader=(RelativeLayout)findViewById(R.id.titleheader);
		titlecolor = preferences.getString("main_text_and_button", "nothing");
    	// Each color key read in this method must hold a string that Color.parseColor accepts,
    	// such as "#336699"; the fallback "nothing" is not a color and makes parseColor throw
    	// IllegalArgumentException.
    	String color=preferences.getString("main_color", "nothing");
   		int mColor = Color.parseColor(color);
   		// Splits the packed ARGB int into its red, green and blue bytes; "#336699" gives 51, 102
   		// and 153, which the offsets below raise to 91, 187 and 231, a lighter tint for the top of
   		// the header.
   		int r = (mColor >> 16) & 0xFF;
   		int g = (mColor >> 8) & 0xFF;
   		int b = (mColor >> 0) & 0xFF;
   		r+=40;
   		g+=85;
   		b+=78;
   		// The header fades from that lighter tint at the top down to the unchanged main color at
   		// the bottom.
   		titleheader.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
 			   new int[] {Color.rgb(r, g, b),Color.parseColor(color)}));
   		
   		//comment image
   		 commentimg = (ImageView)findViewById(R.id.commentimg);
   		  bmp = BitmapFactory.decodeFile( iconpath + "/comment.png");
   		  res = getResources();    
     	  mainlindraw = new BitmapDrawable(res, bmp);
     	  commentimg.setBackgroundDrawable(mainlindraw);
   		// The icon acts as a button; onClick tells it apart from back by comparing view
   		// references.
   		commentimg.setOnClickListener(this);
	 
		//-----------------------------------------back button
		 
        String color10=preferences.getString("sub_button_color", "nothing");
	   	 mColor = Color.parseColor(color10);
		 r = (mColor >> 16) & 0xFF;
		 g = (mColor >> 8) & 0xFF;
		 b = (mColor >> 0) & 0xFF;
		 // Raises red and blue by 3 for a slightly lighter second stop; for "#336699" the stops
		 // are (51,102,153), (54,102,156), then the base color twice.
		 r+=3;b+=3;
		 //gradient
	     int[] colors9 = new int[] {
		    	Color.parseColor(color10),
			    Color.rgb(r, g, b),
			    Color.parseColor(color10),
			    Color.parseColor(color10)
			};
	     GradientDrawable gd9 = new GradientDrawable(Orientation.TOP_BOTTOM,colors9) ;
	     gd9.setCornerRadius(7);
	     //frame 
	     String color90=preferences.getString("sub_button_color", "nothing");
		   	 mColor = Color.parseColor(color90);
			 // Green is read again from the same preference, so it stays at the base value; with
			 // "#336699" the middle stop of this second gradient becomes (57,102,159).
			 g = (mColor >> 8) & 0xFF;
			 // red and blue build on the already raised values above
			 r+=3;b+=3;
			 //gradient
		     int[] colors8 = new int[] {
			    	Color.parseColor(color90),
				    Color.rgb(r, g, b),// medium
				    Color.parseColor(color90),
				    Color.parseColor(color10)
				};
		     GradientDrawable gd8 = new GradientDrawable(Orientation.TOP_BOTTOM ,colors8) ;
		     // This gradient, with the height-based corner radius, is the one set on the back
		     // button.
		     gd8.setCornerRadius(cornerRadius);
        back = (Button)findViewById(R.id.back_photo);
	  	 back.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));	
	  	 back.setTypeface(null, Typeface.BOLD);
	  	 back.setBackgroundDrawable(gd8);
	  	back.setOnClickListener(this);
	  	//set divider line
	  	newscommentlist=(ListView)findViewById(R.id.newscommentlist);	 
        // Uses line.png from the icon folder to separate the list rows instead of the default
        // divider.
        bmp = BitmapFactory.decodeFile( iconpath + "/line.png");
        res = getResources();    
    	mainlindraw = new BitmapDrawable(res, bmp);
        newscommentlist.setDivider(mainlindraw);
        newscommentlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
        
        GetNewsComments();
	}
	public void GetNewsComments(){
    }
	@Override
	public void onClick(View v) {
		// Matches views by identity against the two fields set in onCreate; any other view handed
		// to this listener is ignored.
		if(v==commentimg){
			// Opens the add-comment screen on top of this one, so leaving that screen returns
			// here.
			Intent br=new Intent(VideoListComment.this,VideoAddComment.class);
			startActivity(br);
		}
		if(v==back){
			finish();
			}
		}	
}
