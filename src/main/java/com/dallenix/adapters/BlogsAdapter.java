/*
 * Builds list rows for blog posts with title, message, comment count, formatted date and a
 * thumbnail. Device size and app ID come from the application object, and theme colors are read as
 * color strings from that app's shared preferences. Rows are inflated once and recycled through a
 * ViewHolder kept in the view's tag: colors, the comment bubble background and the tinted row
 * background are set only at inflation, while text, date and thumbnail are rebound on every
 * getView call.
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
import com.dallenix.data.items.BlogItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/*
 * Adapter showing blog posts with thumbnail, date and comment count
 * */
public class BlogsAdapter extends ArrayAdapter<BlogItem>{
	private List<BlogItem> articles;
	private Context context;
	private final LayoutInflater inflator;
	private int width ;
	private int height ;
	private Bitmap bmp;
	private Drawable mainlindraw;
	private String iconpath;
	private SharedPreferences preferences;
	private String appID;

	
	//supply article list to this adapter
	public BlogsAdapter(Context context, int textViewResourceId, ArrayList<BlogItem> articles) {
		super(context, textViewResourceId, articles);
		this.articles = articles;
		this.context=context;
		SeoApplication application = (SeoApplication)context.getApplicationContext();
		height = application.getdevHeight();
		width = application.getdevWidth(); 
		appID = application.getAppID();
		preferences=this.context.getSharedPreferences(appID, Context.MODE_PRIVATE);
		iconpath = GrathicFetcher.getIconsPath(appID);
		inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Sets the placeholder on the shared BitmapManager singleton, the same bitmap
		// AlbumListAdapter sets.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_icon));
	}
	
	/*
	 * Builds the row for one blog post
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		//set layout file here
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.blog_list_item, null);

		    	RelativeLayout mainLayout = (RelativeLayout)convertView.findViewById(R.id.mainRelative);
		    	TextView nameTextView = (TextView)convertView.findViewById(R.id.title);
		    	// Each color key must hold a string Color.parseColor accepts, such as "#RRGGBB";
		    	// the fallback "nothing" is not one and makes parseColor throw.
		    	nameTextView.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
		    	TextView bottomText = (TextView)convertView.findViewById(R.id.bottomtext);
		    	bottomText.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
		    	ImageView iconView = (ImageView)convertView.findViewById(R.id.article_icon);
		    	iconView.setAdjustViewBounds(true);
		    	
		    	TextView txtcomment = (TextView)convertView.findViewById(R.id.txtcomment);
				FrameLayout tblcomment = (FrameLayout) convertView.findViewById(R.id.tblcomment);
				// The comment bubble image is read from the per-app icons folder once per inflated
				// row, reusing the bmp and mainlindraw fields.
				bmp = BitmapFactory.decodeFile(iconpath+"/dark_medium_comments.png");
				mainlindraw = new BitmapDrawable(context.getResources(),bmp); 
				tblcomment.setBackgroundDrawable(mainlindraw);
				txtcomment.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
				TextView txtdate = (TextView)convertView.findViewById(R.id.txtdate);
				txtdate.setTextColor(Color.parseColor(preferences.getString("sub_text", "nothing")));
				txtdate.setTypeface(null, Typeface.ITALIC);
			
				  String titlecolor = preferences.getString("main_color","nothing");
				   int intcolor = Color.parseColor(titlecolor);
				   // Takes the theme color's RGB and redraws it at alpha 50 of 255 as a light
				   // tint: "#3366CC" gives red 0x33 = 51, green 0x66 = 102, blue 0xCC = 204, so
				   // argb(50, 51, 102, 204).
				   int redValue = (intcolor >> 16) & 0xff;
				   int greenValue = (intcolor >> 8) & 0xff;
				   int blueValue = (intcolor >> 0) & 0xff;
				   mainLayout.setBackgroundColor(Color.argb(50, redValue, greenValue, blueValue));
				   
			//for optimization of list view
			holder = new ViewHolder();
			holder.nameTextView = nameTextView;
			holder.bottomText = bottomText;
			holder.iconView = iconView;
			holder.txtcomment = txtcomment;
			holder.txtdate = txtdate;
			holder.txtdate.setTypeface(null, Typeface.ITALIC);
		    //set tag on it(convert view)
		    convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		BlogItem article = articles.get(position);
		holder.nameTextView.setText(article.getTitle());
		holder.bottomText.setText(article.getMessage());
		// Concatenation makes the count a String, since setText with an int argument is read as a
		// string resource ID.
		holder.txtcomment.setText(article.getCommentCount() + "");
		// The position tag is set on the icon view before the thumbnail URL is handed to
		// BitmapManager for that view at 128 by 128.
		holder.iconView.setTag(position);

		// The pattern gives a two-digit day, the short month name and a four-digit year in the
		// default locale; a new formatter is built for each row.
		DateFormat formatter = new SimpleDateFormat("dd MMM, yyyy");
		String MyDate = formatter.format(article.getDate());
		
		// The italic span sits on the text itself, in addition to the italic typeface set on the
		// view.
		SpannableString boldText = new SpannableString(MyDate);
		boldText.setSpan(new StyleSpan(Typeface.ITALIC), 0, boldText.length(), 0);
		holder.txtdate.setText(boldText);
		holder.txtdate.setTypeface(null, Typeface.ITALIC);
		
		
		/*
		 * Load the thumbnail into the icon view
		 */
		BitmapManager.INSTANCE.loadBitmap(article.getThumbnailUrl(), holder.iconView, 128, 128);
		return convertView;
	}
	/*
	 * Class ViewHolder for optimization of list view 
	 */
	private static class ViewHolder{

		public TextView nameTextView;
		public TextView bottomText;
		public ImageView iconView;
		public TextView txtcomment;       
		public TextView txtdate;		   

	}

}
