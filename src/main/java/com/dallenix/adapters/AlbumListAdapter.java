/*
 * Builds list rows for album items, each showing a cover image decoded from its local file, a name
 * and an arrow icon. The constructor keeps the caller's list, which ArrayAdapter also holds, so
 * items the caller adds appear after notifyDataSetChanged. Rows are inflated once and reused
 * through a ViewHolder kept in the view's tag; theme colors are applied only at inflation, while
 * text and images are reset on every getView call.
 */
package com.dallenix.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.dallenix.data.AppColors;
import com.dallenix.data.BitmapManager;
import com.dallenix.data.items.AlbumItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;
import java.util.List;

/*
 * Adapter showing albums with their cover image and name
 * */
public class AlbumListAdapter extends ArrayAdapter<AlbumItem>{
	private List<AlbumItem> articles;
	private Context context;
	private final LayoutInflater inflator;
	SeoApplication ga;
	int width ;
	int height ;
	int h80;
	int w80;
	int w180;
	int h180;
	Bitmap bmp;
	Bitmap bmp1;
	Drawable mainlindraw;
	Drawable mainlindraw1;
	SharedPreferences preferences;
	String iconpath = "/sdcard/saved_images/icons/";
	String PhotoPath = "/sdcard/photo_images/";
	/**
	 * When true every row shows the album name; when false, items with a category other than "0"
	 * show their category name.
	 */
	boolean isAlbum;
	private String appID;

	
	//supply article list to this adapter
	public AlbumListAdapter(Context context, int textViewResourceId, ArrayList<AlbumItem> articles, String appID, boolean isAlbum) {
		super(context, textViewResourceId, articles);
		this.articles = articles;
		this.context=context;
		DisplayMetrics displaymertic = context.getResources().getDisplayMetrics();
		height = displaymertic.heightPixels; 
		width = displaymertic.widthPixels;
		
		inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preferences=this.context.getSharedPreferences(appID, Context.MODE_PRIVATE);
		this.isAlbum = isAlbum;
		this.appID = appID;
		
		// Sets the placeholder on the shared BitmapManager singleton, so it holds for every user
		// of that instance; BlogsAdapter sets the same bitmap.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_icon));
	   
	}
	
	/*
	 * Builds the row for one album
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		//set layout file here
		if (convertView == null) {
			// Theme colors are set only here, for newly inflated rows; a recycled row keeps the
			// colors it was built with.
			convertView = inflator.inflate(R.layout.row_video, null);

		    	TextView video_album_name = (TextView)convertView.findViewById(R.id.video_album_name);
		    	video_album_name.setTextColor(AppColors.getMainTextColor(context, appID));
		    	ImageView iconView = (ImageView)convertView.findViewById(R.id.VideoIcon);
				ImageView nav_arrow = (ImageView)convertView.findViewById(R.id.nav_arrow);
				TableLayout tb1 = (TableLayout) convertView.findViewById(R.id.tb1);
				
				TableRow eventrow = (TableRow) convertView.findViewById(R.id.eventrow);
				eventrow.setBackgroundColor(AppColors.getMainTransperentColor(context, appID, AppColors.TRANSPERENT_LIGHT));
			
			//for optimization of list view
			holder = new ViewHolder();
			
			holder.video_album_name = video_album_name;
			
			holder.iconView = iconView;
			holder.nav_arrow = nav_arrow;
			holder.tb1 = tb1;
			holder.eventrow = eventrow;
		    //set tag on it(convert view)
		    convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		AlbumItem article = articles.get(position);
		// Items whose category ID is "0", or any item when isAlbum is set, show their own name;
		// the rest show their category name.
		if(article.getCategoryId().equals("0") || isAlbum){
			holder.video_album_name.setText(article.getName());
		}else{
			holder.video_album_name.setText(article.getCategoryName());
		}
		holder.iconView.setTag(position);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTempStorage = new byte[16 * 1024]; 
		// A sample size above 1 makes the decoder return a scaled-down bitmap, which limits memory
		// per cover; the cover file is decoded again on every getView call, recycled rows
		// included.
		options.inSampleSize = 3;
		
		// decodeFile returns null for a missing or unreadable file, which leaves an empty drawable
		// in the icon view.
		Bitmap bmp = BitmapFactory.decodeFile(article.getCoverFilePath(), options);
		mainlindraw = new BitmapDrawable(context.getResources(),bmp); 
		holder.iconView.setImageDrawable(mainlindraw);
		
		options.inPurgeable = true;
		
		// The arrow icon is decoded again for each row from the per-app icons folder.
		bmp = BitmapFactory.decodeFile(iconpath+"/right_trans.png");
		mainlindraw = new BitmapDrawable(context.getResources(),bmp); 
		holder.nav_arrow.setImageDrawable(mainlindraw);
		

		return convertView;
	}
	
	/*
	 * Class ViewHolder for optimization of list view 
	 */
	private static class ViewHolder{
		public TextView video_album_name;
		public ImageView iconView;
		public ImageView nav_arrow;
		public TableLayout tb1;
		public TableRow eventrow;
	}

}
