/*
 * Binds news articles to list rows, one row per entry in the list given to the constructor. The
 * constructor reads the app ID, its private preferences and icon folder from the application
 * object, and registers a loading placeholder on the shared BitmapManager. getView inflates and
 * styles a row only when no recycled view is passed in, and keeps the row's child views in a
 * ViewHolder tag. Every call then rebinds the title, lock state, comment count, date and thumbnail
 * for the requested position.
 */
package com.dallenix.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallenix.data.BitmapManager;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.NewsItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends ArrayAdapter<NewsItem> {
	
	private List<NewsItem> articles;
	private Context context;
	private final LayoutInflater inflator;
	private int height,width;
	private String iconpath;
	private String appID;
	private SharedPreferences preferences;
	private Bitmap bmp;
	private Drawable mainlindraw;
	private int mPosition;
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById; one instance is stored as
	 * each row's tag.
	 */
	private static class ViewHolder {
		public TextView nameTextView;
		public TextView bottomText;		
		public ImageView iconView;
		public TextView txtcomment;
		public ImageView lockImage;
		public TextView txtdate;		
	}
	
	public NewsAdapter(Context context, int resource, ArrayList<NewsItem> objects) {
		super(context, resource, objects);
		articles = objects;
		this.context = context;
		SeoApplication iApp = (SeoApplication) context.getApplicationContext();
		height = iApp.getdevHeight();
		width = iApp.getdevWidth();
		appID = iApp.getAppID();
		preferences = context.getSharedPreferences(appID, Context.MODE_PRIVATE);
		iconpath = GrathicFetcher.getIconsPath(appID);			
		
		inflator = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		
		// Set again each time an adapter is created, before any row asks the singleton to load a
		// thumbnail.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_icon));
	}
	
	public void setPosition(int position){
		mPosition = position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder vh;
		
		// Styling in this branch runs only for newly inflated rows. It depends on theme values
		// that are the same for every article, so recycled rows keep it, and only item data is
		// rebound after the branch.
		if(row == null){
			row = inflator.inflate(R.layout.news_list_item, null);
			RelativeLayout bg = (RelativeLayout)row.findViewById(R.id.mainRelative); 
			TextView nameTextView = (TextView) row.findViewById(R.id.title);
			// Theme colors are preference strings parsed by Color.parseColor, which throws
			// IllegalArgumentException for a string it cannot read.
			nameTextView.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
			TextView bottomText = (TextView) row.findViewById(R.id.bottomtext);
			bottomText.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
			ImageView a_icon = (ImageView) row.findViewById(R.id.article_icon);
			a_icon.setAdjustViewBounds(true);
			TextView txtcomment = (TextView) row.findViewById(R.id.txtcomment);
			FrameLayout tblcomment= (FrameLayout) row.findViewById(R.id.tblcomment);
			// bmp and mainlindraw are overwritten for every new row, so each row gets its own
			// drawable decoded from the same icon file.
			bmp = BitmapFactory.decodeFile(iconpath + "dark_medium_comments.png");
			mainlindraw = new BitmapDrawable(context.getResources() ,bmp); 
			tblcomment.setBackgroundDrawable(mainlindraw);
			txtcomment.setTextColor(Color.WHITE);
			
			TextView txtdate = (TextView) row.findViewById(R.id.txtdate);
			txtdate.setTextColor(Color.parseColor(preferences.getString("sub_text", "nothing")));
			txtdate.setTypeface(null, Typeface.ITALIC);
			
			String mcolor = preferences.getString("main_color", "nothing");									
			int drawColor = Color.parseColor(mcolor);
			// Splits the packed ARGB int into channels and redraws the color at alpha 50 of 255.
			// For example, "#3366CC" parses to 0xFF3366CC, giving red 51, green 102 and blue 204,
			// so the background becomes argb(50, 51, 102, 204).
			int red = (drawColor >> 16) & 0xFF;
	        int green = (drawColor >> 8) & 0xFF;
	        int blue = (drawColor >> 0) & 0xFF;			
			bg.setBackgroundColor(Color.argb(50, red, green, blue));
			
			vh = new ViewHolder();
			vh.nameTextView = nameTextView;
			vh.bottomText = bottomText;
			vh.iconView = a_icon;
			
			vh.txtcomment = txtcomment;
			vh.txtdate = txtdate;
			vh.txtdate.setTypeface(null, Typeface.ITALIC);
			
			vh.lockImage = (ImageView)row.findViewById(R.id.lockImage);		
			vh.lockImage.setImageURI(Uri.parse(iconpath+"lock.png"));
			row.setTag(vh);

			
		}else{
			vh = (ViewHolder) row.getTag();
		}
		NewsItem article = articles.get(position);
		
		vh.nameTextView.setText(article.getTitle());
		// A lock flag of 1 shows the unlock prompt with a fully opaque lock. A flag of 0 hides the
		// lock. Any other value shows the message with a faint lock at alpha 25.
		if(article.getQrLock() == 1){
			vh.bottomText.setText("(Scan QR Code to unlock)");
			// Alpha is reset to 255 because a recycled row may still carry alpha 25 from an
			// earlier article.
			vh.lockImage.setAlpha(255);
			vh.lockImage.setVisibility(View.VISIBLE);
		}else {
			vh.bottomText.setText(article.getMessage());
			if(article.getQrLock() == 0){
				vh.lockImage.setVisibility(View.INVISIBLE);
			}else{
				vh.lockImage.setAlpha(25);
				vh.lockImage.setVisibility(View.VISIBLE);
			}
		}
		vh.txtcomment.setText(""+article.getCommentCount());
		vh.iconView.setTag(position);
		
		
		// The pattern shows day, short month name and year, with the month name in the default
		// locale. The span and the typeface both render the date in italics.
		SimpleDateFormat sdf =
	            new SimpleDateFormat("dd MMM, yyyy");
	        String dateString = sdf.format(article.getDate());
	        
	        SpannableString content = new SpannableString(dateString);
	        content.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), 0);
	        vh.txtdate.setText(content);
		
		vh.txtdate.setTypeface(null, Typeface.ITALIC);
		
		// Asks for a 128 by 128 thumbnail of the article's URL, delivered into this row's icon
		// view.
		BitmapManager.INSTANCE.loadBitmap(article.getThumbnailUrl(), vh.iconView, 128, 128);
		
		
		return row;
	}

}
