/*
 * Shows a list of ShowsData rows. Each row has a date badge, a title, a location, the raw "when"
 * text, an arrow and a background image taken from the icons folder. The constructor stores the
 * screen size in pixels and sets BitmapManager's placeholder. getView inflates row_show only when
 * no recycled view is given, colours and sizes it from SharedPreferences, and keeps its views in a
 * ViewHolder tag. Each later call for a position refills the text and images. The badge's day and
 * month are cut out of the "when" string, not parsed as a date.
 */
package com.dallenix.adapters;

import allclasses.ShowsData;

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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dallenix.data.BitmapManager;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ListAdapterShowPast extends ArrayAdapter<ShowsData> {
	private List<ShowsData> articles;
	SharedPreferences landingpagedata;
	String iconpath="/sdcard/saved_images/icons/";
	int height,width;
	Drawable mainlindraw;
	Bitmap bmp;
	Drawable mainlindraw1;
	Bitmap bmp1;
	private final LayoutInflater inflator;
	private Context context;
	TableLayout tb1;
	
	/**
	 * articles is the list that getView indexes by position, so positions must stay within its
	 * size.
	 */
	public ListAdapterShowPast(Context context, int textViewResourceId,ArrayList<ShowsData> articles) {
		super(context, textViewResourceId,articles);
		this.articles = articles;
		this.context=context;
		DisplayMetrics displaymertic = context.getResources().getDisplayMetrics();
		height = displaymertic.heightPixels;
        width = displaymertic.widthPixels;
        
		this.inflator=(LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_icon));
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The preferences file is keyed by the application's app id and is read on each call. The
		// colour keys must hold strings Color.parseColor accepts, or it throws
		// IllegalArgumentException.
		landingpagedata=context.getSharedPreferences(((SeoApplication)context.getApplicationContext()).getAppID(), 0);
		
		
		if (convertView == null) {
			
			convertView = inflator.inflate(R.layout.row_show, null);
			
			TextView txtmonth =(TextView)convertView.findViewById(R.id.txtmonth);
			txtmonth.setTextColor(Color.parseColor(landingpagedata.getString("sub_text", "nothing")));
			TextView txtdate =(TextView)convertView.findViewById(R.id.txtdate);
			txtdate.setTextColor(Color.parseColor(landingpagedata.getString("main_text_and_button", "nothing")));
			TextView txtevent = (TextView)convertView.findViewById(R.id.txtevent);
			txtevent.setTextColor(Color.parseColor(landingpagedata.getString("main_text_and_button", "nothing")));
			TextView txtloc = (TextView)convertView.findViewById(R.id.txtloc);
			// The location column is pinned to 56.25% of the screen width, for example
			// 720*56.25/100 = 405 pixels. The same width is applied again when the holder is built
			// and on each bind.
			txtloc.setMaxWidth((int)(width*56.25/100));
			txtloc.setMinimumWidth((int)(width*56.25/100));
			txtloc.setTextColor(Color.parseColor(landingpagedata.getString("sub_text", "nothing")));
			TextView txtwhen  = (TextView)convertView.findViewById(R.id.txtwhen);
			txtwhen.setTextColor(Color.parseColor(landingpagedata.getString("sub_text", "nothing")));
			ImageView   nav_arrow=(ImageView)convertView.findViewById(R.id.nav_arrow);
			
	    	tb1 =(TableLayout)convertView.findViewById(R.id.tb1);
	    	// The badge table gets a minimum size from the screen. On 720 by 1280 that is 119
	    	// pixels high (1280*9.37/100) and 120 wide (720*16.67/100).
	    	tb1.setMinimumHeight((int)(height*9.37/100));
	    	tb1.setMinimumWidth((int)(width*16.67/100));
	    	
	      TableRow  eventrow= (TableRow) convertView.findViewById(R.id.eventrow);
	      String titlecolor=(landingpagedata.getString("main_color", "nothing"));
	      int   color=    Color.parseColor(titlecolor);
		  
	      // Red, green and blue are taken from the packed colour and its alpha is discarded.
	      // "#3366CC" yields 51, 102 and 204, and the row is tinted at alpha 50 of 255.
	      int red   =     (color >> 16) & 0xFF;
		  int green   =   (color >> 8) & 0xFF;
          int blue  =     (color >> 0) & 0xFF;
	      
		  eventrow.setBackgroundColor(Color.argb(50, red, green, blue));
			
			
			holder = new ViewHolder();
		
			holder.txtmonth=txtmonth;
			holder.txtdate=txtdate;
			holder.txtevent=txtevent;
			holder.txtloc=txtloc;
			holder.txtloc.setMaxWidth((int)(width*56.25/100));
			holder.txtloc.setMinimumWidth((int)(width*56.25/100));
			holder.txtwhen=txtwhen;
			holder.nav_arrow=nav_arrow;
			
			holder.tb1=tb1;
			
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
			// Everything below runs for both new and recycled views, so each field is overwritten
			// for this position.
			ShowsData article = articles.get(position);
			SimpleDateFormat format = new SimpleDateFormat("dd/MMM/yyyy");
			String newstr1="";
			// A null or empty "when" clears the badge explicitly, so a recycled row does not show
			// the previous show's day and month.
			if(article.getwhen()==null || article.getwhen().equals("")){
				holder.txtmonth.setText("");
				holder.txtdate.setText("");
			}else{
				// "when" starts with the day followed by the month name
		    	String str=article.getwhen();
		    	 newstr1="";
		    	// "when" is split on single spaces; the month is the first three characters of the
		    	// second token, if any. "12 September 2014" gives "12" and "Sep".
		    	String[] separated = str.split(" ");
		    	// A "when" that begins with a space yields an empty first token, so the date badge
		    	// stays blank. Two spaces in a row likewise make the month token empty.
		    	String str1=separated[0];
		    	String[] separated_new = newstr1.split(" ");
		    	
		    	holder.txtmonth.setText(separated.length > 1 ? separated[1].subSequence(0, Math.min(3, separated[1].length())) : "");
		    	// The first token goes into txtdate unchanged, for example "12".
		    	holder.txtdate.setText(separated[0]);
			}
			holder.txtevent.setText(article.gettitle());
			holder.txtloc.setText(article.getlocation());
			holder.txtloc.setMaxWidth((int)(width*56.25/100));
			holder.txtloc.setMinimumWidth((int)(width*56.25/100));
			// The full "when" string is shown as well, in addition to the pieces cut out above.
			holder.txtwhen.setText(article.getwhen());
			
			// Both images are decoded from files on every bind. BitmapFactory.decodeFile returns
			// null when a file cannot be read.
			bmp=BitmapFactory.decodeFile(iconpath+"/right_trans.png");
			mainlindraw=new BitmapDrawable(context.getResources(), bmp);
			holder.nav_arrow.setImageDrawable(mainlindraw);
			
			
			bmp1=BitmapFactory.decodeFile(iconpath+"/empty_space.png");
			mainlindraw1=new BitmapDrawable(context.getResources(), bmp1);
			holder.tb1.setBackgroundDrawable(mainlindraw1);
		
		return convertView;
		
	}
	

	private static class ViewHolder {
		public TableLayout tb1;
		public ImageView nav_arrow;
	    public TableRow eventrow;
		public TextView txtmonth;	
	    public TextView txtdate;
	    public TextView txtevent;
	    public TextView txtloc;
	    public TextView txtwhen;
	
	}

}
