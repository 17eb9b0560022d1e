/*
 * Shows a themed comment screen on the same layout as the blog list, but without reading any
 * intent extras. onCreate sizes the root layout to the device, loads the wallpaper, and paints the
 * title header with a gradient derived from main_color. It then styles the back button with a
 * corner radius scaled to the screen height and finally calls GetNewsComments. The comment icon
 * opens NewsAddComment without an item ID, and both buttons end this activity.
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

import com.dallenix.adapters.CommentsAdapter;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.CommentItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListComment extends Activity implements OnClickListener{
	
	SeoApplication application;
 	String appID;
	ImageView commentimg;
	Drawable mainlindraw;
	Bitmap bmp;
	Button back;
	SharedPreferences preferences;
	Display displaymertic;
	/**
	 * All three are set in onCreate: the title text colour from preferences and both paths from
	 * GrathicFetcher.
	 */
	String titlecolor,path,iconpath;
	/**
	 * width and height come from the application object, and cornerRadius is 1.46% of height.
	 */
	int width,height,cornerRadius;
	ArrayList<CommentItem> newscoment;
	NewsComment ncc;
	ListView newscommentlist;
	JSONObject jObject;
	JSONArray jarray;
	String webmethodurl;
	LinearLayout mainlinerlayout;
	RelativeLayout titleheader;
	CommentsAdapter adapter;


	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.listcomment);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    application = (SeoApplication)getApplicationContext();
		height = application.getdevHeight();
		width = application.getdevWidth();
	    appID = application.getAppID();
	    preferences = getSharedPreferences(appID,Context.MODE_PRIVATE);
	    path =GrathicFetcher.getMainPath(appID);
		iconpath =GrathicFetcher.getIconsPath(appID);
		// For example, a height of 800 gives 800 * 1.46 / 100 = 11.68, which the cast truncates to
		// 11.
		cornerRadius = (int)((height*1.46)/100);
		mainlinerlayout = (LinearLayout) findViewById(R.id.mainlinerlayout);
		ViewGroup.LayoutParams params = mainlinerlayout.getLayoutParams();
		params.height = height;
		params.width = width;
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inTempStorage=new byte[16*1024];
		options.inSampleSize=3;
		// The sample size makes the decoded wallpaper smaller than the file; the options are
		// reused only for this one decode.
		Bitmap bmp = BitmapFactory.decodeFile(path + "general_wallpaper.png", options);
		mainlindraw = new BitmapDrawable(getResources(), bmp);
		mainlinerlayout.setBackgroundDrawable(mainlindraw);
		options.inPurgeable = true;
		titleheader = (RelativeLayout)findViewById(R.id.titleheader);
		titlecolor = preferences.getString("main_text_and_button", "nothing");
		String mainTitleColor = preferences.getString("main_color", "nothing");
		int buttonColor = Color.parseColor(mainTitleColor);
		// The three masks split main_color into channels, dropping alpha, so the gradient stops
		// below are opaque.
		int redButtonpressed = (buttonColor >> 16) & 0xFF;
	    int greenButtonpressed = (buttonColor >> 8) & 0xFF;
	    int blueButtonpressed = (buttonColor >> 0) & 0xFF;
	    // The offsets are added without clamping, so every channel stays within 0..255 only when
	    // the base red is at most 215, green at most 170 and blue at most 177. For example,
	    // #336699 becomes 91, 187 and 231, which is #5BBBE7.
	    redButtonpressed = redButtonpressed+40;
	    greenButtonpressed = greenButtonpressed+85;
	    blueButtonpressed = blueButtonpressed+78;
		// The header fades from the lightened colour at the top to the plain main_color at the
		// bottom.
		GradientDrawable grad2=new GradientDrawable(Orientation.TOP_BOTTOM,new int[] {Color.rgb(redButtonpressed, greenButtonpressed, blueButtonpressed),    		
	    		Color.parseColor(mainTitleColor),});
    
		titleheader.setBackgroundDrawable(grad2);
	    commentimg = (ImageView)findViewById(R.id.commentimg);
	    bmp = BitmapFactory.decodeFile(iconpath+"/comment.png");
		mainlindraw = new BitmapDrawable(getResources(),bmp);
		commentimg.setBackgroundDrawable(mainlindraw);
		commentimg.setOnClickListener(this);
		String buttoncolor = preferences.getString("sub_button_color", "nothing");
		int buttoncolorp = Color.parseColor(buttoncolor);
	    int redButtonpressedp = (buttoncolorp >> 16) & 0xFF;
	    int greenButtonpressedp = (buttoncolorp >> 8) & 0xFF;
	    int blueButtonpressedp = (buttoncolorp >> 0) & 0xFF;
	    // With #336699 this gives red 54 and blue 156, while green stays 102. The values remain
	    // valid while the base red and blue are at most 252.
	    redButtonpressedp = redButtonpressedp+3;
	    blueButtonpressedp = blueButtonpressedp+3;
	    int[] colors=new int[] {
	    		Color.parseColor(buttoncolor),Color.rgb(redButtonpressedp, greenButtonpressedp, blueButtonpressedp),Color.parseColor(buttoncolor),Color.parseColor(buttoncolor)
	    		};
		GradientDrawable grad = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
        grad.setCornerRadius(7);
	    String buttonpColor = preferences.getString("sub_button_color", "nothing");
		int buttpColor = Color.parseColor(buttonpColor);
		int redButtonpressedbp = (buttpColor >> 16) & 0xFF;
	    int greenButtonpressedbp = (buttpColor >> 8) & 0xFF;
	    int blueButtonpressedbp = (buttpColor >> 0) & 0xFF;
	    // builds on the already lightened red and blue of the first gradient
	    redButtonpressedbp = redButtonpressedp+3;
	    blueButtonpressedbp = blueButtonpressedp+3;
	    int[] colorspb=new int[] {
	    		Color.parseColor(buttonpColor),Color.rgb(redButtonpressedbp, greenButtonpressedbp, blueButtonpressedbp),Color.parseColor(buttonpColor),Color.parseColor(buttoncolor)
	    		};
		GradientDrawable gradpb = new GradientDrawable(Orientation.TOP_BOTTOM, colorspb);
        // Unlike the fixed radius of the first gradient, this radius follows the screen height
        // computed above.
        gradpb.setCornerRadius(cornerRadius);
		back = (Button)findViewById(R.id.back_photo);
		back.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
		back.setTypeface(null, Typeface.BOLD);
		back.setBackgroundDrawable(gradpb);
		back.setOnClickListener(this);
		newscommentlist = (ListView) findViewById(R.id.newscommentlist);
		bmp = BitmapFactory.decodeFile(iconpath+"line.png");
		mainlindraw = new BitmapDrawable(getResources(), bmp);
        newscommentlist.setDivider(mainlindraw);
		// An empty handler, so tapping a row has no effect.
		newscommentlist.setOnItemClickListener(new OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        }
	    });
	    GetNewsComments();
	}


	public void onClick(View v) {
		if (v==commentimg)
		{
			// No item ID is put into the intent, unlike the blog list screen.
			Intent inte = new Intent (ListComment.this,NewsAddComment.class);
			startActivity(inte);
			finish();
		}
		if (v==back)
		{
			finish();
		}
	}


	public void GetNewsComments() {
	}
}
