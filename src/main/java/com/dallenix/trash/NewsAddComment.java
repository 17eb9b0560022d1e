/*
 * Lets the user write a news comment, showing a live count of characters left out of 250. Three
 * themed buttons sit in a bottom bar coloured with main_color. Cancel opens ListComment and closes
 * this screen, clear empties the text field, and post disables itself and then calls
 * AddNewsComments. All colours come from SharedPreferences named by the app ID.
 */
package com.dallenix.trash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

public class NewsAddComment extends Activity {
 	
	String appID;
	SeoApplication application;
	TextView txtnochar;
	Button cancel,clear,post;
	SharedPreferences preferences;
	EditText txtcomment;
	Display displaymertic;
	/**
	 * len is the comment length measured on the last text change and is used only to compute the
	 * counter.
	 */
	int width,height,len;
	RelativeLayout postTB,mainlinerlayout;
	/**
	 * txtcomment1 is read once in onCreate and never updated as the user types.
	 */
	String txtcomment1 = null,webmethodurl;

	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.addcomment);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    application = (SeoApplication)getApplicationContext();
		height = application.getdevHeight();
		width = application.getdevWidth();
	    appID = application.getAppID();
	    preferences = getSharedPreferences(appID,Context.MODE_PRIVATE);
	    mainlinerlayout = (RelativeLayout) findViewById(R.id.mainlinerlayout);
		ViewGroup.LayoutParams params = mainlinerlayout.getLayoutParams();
		params.height = height;
		params.width = width;
		txtnochar = (TextView)findViewById(R.id.txtnochar);
		// The starting count matches the 250 used in the watcher, so an empty field shows the full
		// allowance.
		txtnochar.setText("250");
		txtcomment = (EditText)findViewById(R.id.txtcomment);
		txtcomment.addTextChangedListener(new TextWatcher(){                
			public void afterTextChanged(Editable arg0) {}               
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}               
			// Measures the whole text on every change, not just the inserted part. For example, 20
			// characters shows 230, and any length over 250 gives a negative number.
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {                   
				len = txtcomment.getText().toString().length();
				txtnochar.setText((250 - len)+"");                  
			}            
		});
		txtcomment1 = txtcomment.getText().toString();
		postTB = (RelativeLayout) findViewById(R.id.bottomRelativeLayout);
		String buttonbcolor = preferences.getString("main_color", "nothing");
		// parseColor throws IllegalArgumentException when main_color is missing, since the
		// fallback "nothing" is not a colour.
		postTB.setBackgroundColor(Color.parseColor(buttonbcolor));
		String buttoncolor = preferences.getString("sub_button_color", "nothing");
		int buttoncolorp = Color.parseColor(buttoncolor);
	    int redButtonpressed = (buttoncolorp >> 16) & 0xFF;
	    int greenButtonpressed = (buttoncolorp >> 8) & 0xFF;
	    int blueButtonpressed = (buttoncolorp >> 0) & 0xFF;
	    // These sums are not clamped. With #336699 the stop becomes #36669C, and red and blue must
	    // be at most 252 to stay in range.
	    redButtonpressed = redButtonpressed+3;
	    blueButtonpressed = blueButtonpressed+3;
	    int[] colors=new int[] {
	    		Color.parseColor(buttoncolor),Color.rgb(redButtonpressed, greenButtonpressed, blueButtonpressed),Color.parseColor(buttoncolor),Color.parseColor(buttoncolor)
	    		};
		GradientDrawable grad = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
        grad.setCornerRadius(5);   
	    
        String buttonPcolor = preferences.getString("sub_button_color", "nothing");
		int buttonpColor = Color.parseColor(buttonPcolor);
		int redButtonpressedp = (buttoncolorp >> 16) & 0xFF;
	    int greenButtonpressedp= (buttoncolorp >> 8) & 0xFF;
	    int blueButtonpressedp = (buttoncolorp >> 0) & 0xFF;
	    // builds on the already lightened red and blue of the first gradient
	    redButtonpressedp = redButtonpressed+3;
	    blueButtonpressedp = blueButtonpressed+3;
	    int[] colorsp=new int[] {
	    		Color.parseColor(buttonPcolor),Color.rgb(redButtonpressedp, greenButtonpressedp, blueButtonpressedp),Color.parseColor(buttonPcolor),Color.parseColor(buttoncolor)
	    		};
		GradientDrawable gradp = new GradientDrawable(Orientation.TOP_BOTTOM, colorsp);
		gradp.setCornerRadius(5);
		cancel = (Button) findViewById(R.id.cancel_comment);
		cancel.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
		cancel.setTypeface(null, Typeface.BOLD);
		// Cancel uses the first gradient, while clear and post share the second.
		cancel.setBackgroundDrawable(grad);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Starts a new ListComment instance and closes this one, rather than returning to
				// an earlier list.
				Intent inte = new Intent (NewsAddComment.this,ListComment.class);
				startActivity(inte);
				finish();
			}
		});
	    
		clear = (Button) findViewById(R.id.clear_comment);
		clear.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
		clear.setTypeface(null, Typeface.BOLD);
		clear.setBackgroundDrawable(gradp);
		clear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// setText("") fires onTextChanged, which resets the counter to 250.
				txtcomment.setText("");	
			}
		});
	    
		post = (Button) findViewById(R.id.post_comment);
		post.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
		post.setTypeface(null, Typeface.BOLD);
		post.setBackgroundDrawable(gradp);
		post.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((Button) v).setEnabled(false);				
				// The button is disabled before the call so that another tap cannot start a second
				// post. Nothing in this class enables it again.
				AddNewsComments();
			}
		});
	    
	}
	

	public void AddNewsComments() {
	}
}
