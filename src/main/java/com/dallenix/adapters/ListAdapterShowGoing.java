/*
 * Shows a list of UserItem rows, each with the user's name, an arrow icon and an avatar loaded
 * through BitmapManager. The constructor records the screen size in pixels and gives BitmapManager
 * its loading placeholder. getView inflates row_show_going only when there is no recycled view,
 * colours it from the app's SharedPreferences and caches its views in a ViewHolder. Every call
 * then fills those views for the requested position.
 */
package com.dallenix.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.dallenix.data.BitmapManager;
import com.dallenix.data.items.UserItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterShowGoing extends ArrayAdapter<UserItem> {
	private List<UserItem> articles;
	SharedPreferences landingpagedata;
	String iconpath="/sdcard/saved_images/icons/";
	int height,width;
	Drawable mainlindraw;
	Bitmap bmp;
	Drawable mainlindraw1;
	Bitmap bmp1;
	private final LayoutInflater inflator;
	private Context context;
	ImageView avtarID;
	public ListAdapterShowGoing(Context context, int textViewResourceId,ArrayList<UserItem> articles) {
		super(context, textViewResourceId,articles);
		this.articles = articles;
		this.context=context;
		DisplayMetrics displaymertic = context.getResources().getDisplayMetrics();
		height = displaymertic.heightPixels;
        width = displaymertic.widthPixels;
        
		this.inflator=(LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// The placeholder is handed to BitmapManager here, before any row asks it to load an
		// avatar.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_icon));
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The preferences file is named by the application's app id and is reopened on each call.
		// Every colour key read below must hold a string that Color.parseColor accepts, or it
		// throws IllegalArgumentException.
		landingpagedata=context.getSharedPreferences(((SeoApplication)context.getApplicationContext()).getAppID(), 0);
		
		
		if (convertView == null) {
			
			convertView = inflator.inflate(R.layout.row_show_going, null);
			
			TextView	txtavratxt=(TextView)convertView.findViewById(R.id.txtavratxt);
			txtavratxt.setTextColor(Color.parseColor(landingpagedata.getString("sub_text", "nothing")));
			ImageView   nav_arrow=(ImageView)convertView.findViewById(R.id.nav_arrow);			
	    	avtarID = (ImageView)convertView.findViewById(R.id.avtarID);
	    		    	
	    	// The minimum avatar size is a share of the screen. On 720 by 1280 pixels,
	    	// 1280*9.37/100 = 119.9 gives 119 high, and 720*16.67/100 = 120.0 gives 120 wide.
	    	avtarID.setMinimumHeight((int)(height*9.37/100));
	    	avtarID.setMinimumWidth((int)(width*16.67/100));
	    	
	    	
	    	
	      TableRow  eventrow= (TableRow) convertView.findViewById(R.id.eventrow);
	      String titlecolor=(landingpagedata.getString("main_color", "nothing"));
	      int   color=    Color.parseColor(titlecolor);
		  
	      // The channels come out of the packed ARGB int and its alpha is dropped. "#3366CC" gives
	      // red 51, green 102 and blue 204, which Color.argb redraws at alpha 50 of 255.
	      int red   =     (color >> 16) & 0xFF;
		  int green   =   (color >> 8) & 0xFF;
          int blue  =     (color >> 0) & 0xFF;
	      
		  eventrow.setBackgroundColor(Color.argb(50, red, green, blue));
			
			
			holder = new ViewHolder();
					
			holder.txtavratxt =txtavratxt;
			holder.nav_arrow=nav_arrow;
			holder.avtarID=avtarID;
			
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
			// From here on, values are set on every call, so a recycled row never keeps the
			// previous item's name or image.
			UserItem article = articles.get(position);
		
			holder.txtavratxt.setText(article.getName());
			
			
			
			
			// The arrow is decoded from the icons folder on every bind. BitmapFactory.decodeFile
			// returns null if the file is missing or cannot be decoded.
			bmp=BitmapFactory.decodeFile(iconpath+"/right_trans.png");
			mainlindraw=new BitmapDrawable(context.getResources(), bmp);
			holder.nav_arrow.setImageDrawable(mainlindraw);
			
			
			
			
			holder.avtarID.setTag(position);	
			
            // The avatar is requested at 30 by 30 after the view is tagged with its row position.
            BitmapManager.INSTANCE.loadBitmap(article.getAvatarUrl(), holder.avtarID,30,30);
		return convertView;
		
	}
	

	private static class ViewHolder {
	    public ImageView avtarID;	    
	    public TextView txtavratxt;
		public TableRow eventrow;
		public ImageView nav_arrow;
	}

}
