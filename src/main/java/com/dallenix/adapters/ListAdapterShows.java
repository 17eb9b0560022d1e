/*
 * Shows a list of ShowItem rows. Each row has a month and day badge, a title, a location, a
 * formatted start date and an arrow. The constructor resolves the app's preferences and icons path
 * and turns "main_color" into a translucent tint once. getView inflates show_item only for new
 * rows, applies the text colours, arrow and tint, and caches the views in a ViewHolder. Each call
 * then writes the item's title, location and start-date text. Start dates are formatted with an
 * English locale.
 */
package com.dallenix.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallenix.data.BitmapManager;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.ShowItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListAdapterShows extends ArrayAdapter<ShowItem> {
	private List<ShowItem> articles;
	private SharedPreferences preferences;
	private String iconpath = "/sdcard/saved_images/icons/";
	private int mainColor;

	private final LayoutInflater inflator;
	private Context context;

	public ListAdapterShows(Context context, int textViewResourceId,
			ArrayList<ShowItem> articles) {
		super(context, textViewResourceId, articles);
		this.articles = articles;
		this.context = context;
		
		SeoApplication app = (SeoApplication) context.getApplicationContext();
		String appId = app.getAppID();
		preferences = context.getSharedPreferences(appId, Context.MODE_PRIVATE);
		// The default iconpath is replaced with the path that GrathicFetcher.getIconsPath returns
		// for this app id.
		iconpath = GrathicFetcher.getIconsPath(appId);

		this.inflator = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// "main_color" must hold a colour string Color.parseColor accepts, or the constructor
		// throws IllegalArgumentException.
		String titlecolor = preferences.getString("main_color", "nothing");
		int color = Color.parseColor(titlecolor);

		// The packed colour is split into channels, dropping its alpha. "#3366CC" gives 51, 102
		// and 204, and mainColor becomes that colour at alpha 50 of 255, computed once rather than
		// per row.
		int red = (color >> 16) & 0xFF;
		int green = (color >> 8) & 0xFF;
		int blue = (color >> 0) & 0xFF;

		mainColor = Color.argb(50, red, green, blue);
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.loading_icon));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {

			convertView = inflator.inflate(R.layout.show_item, null);

			TextView monthText = (TextView) convertView.findViewById(R.id.monthText);
			// The text colours, the arrow and the background are set only when a row is inflated.
			// They do not depend on the item, so recycled rows keep them.
			monthText.setTextColor(Color.parseColor(preferences.getString("main_text_and_button","nothing")));

			TextView dayText = (TextView) convertView.findViewById(R.id.dayText);
			dayText.setTextColor(Color.parseColor(preferences.getString("sub_text", "nothing")));

			TextView nameText = (TextView) convertView.findViewById(R.id.nameText);
			nameText.setTextColor(Color.parseColor(preferences.getString("main_text_and_button","nothing")));

			TextView locationText = (TextView) convertView.findViewById(R.id.locationText);
			locationText.setTextColor(Color.parseColor(preferences.getString("sub_text", "nothing")));

			TextView dateText = (TextView) convertView.findViewById(R.id.dateText);
			dateText.setTextColor(Color.parseColor(preferences.getString("sub_text", "nothing")));

			ImageView arrowImage = (ImageView) convertView.findViewById(R.id.arrowImage);
			// The file name is appended with no separator, so the icons path must end in one for
			// this to name a file in that folder.
			arrowImage.setImageURI(Uri.parse(iconpath + "right_trans.png"));

			RelativeLayout dateRelative = (RelativeLayout) convertView.findViewById(R.id.dateRelative);

			RelativeLayout mainRelative = (RelativeLayout) convertView.findViewById(R.id.mainRelative);
			 mainRelative.setBackgroundColor(mainColor);

			holder = new ViewHolder();

			holder.monthText = monthText;
			holder.dayText = dayText;
			holder.nameText = nameText;
			holder.locationText = locationText;
			holder.dateText = dateText;
			holder.arrowImage = arrowImage;
			holder.dateRelative = dateRelative;
			holder.mainRelative = mainRelative;

			convertView.setTag(holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only date and text fields vary per item, so only they are written on each bind.
		ShowItem article = articles.get(position);
		
		// A start of 5 March 2014 at 19:30 shows "Mar", "05" and "05 March 2014 07:30 PM". Four or
		// more M's give the full month name, and "hh" with "a" is the 12-hour clock.
		if (article.getStartDate() != null) {
			holder.monthText.setText(new SimpleDateFormat("MMM",
					Locale.ENGLISH).format(article.getStartDate()));
			holder.dayText.setText(new SimpleDateFormat("dd", Locale.ENGLISH)
					.format(article.getStartDate()));
			holder.dateText.setText(new SimpleDateFormat("dd MMMMM yyyy hh:mm a",
					Locale.ENGLISH).format(article.getStartDate()));
		}else {
			// Clearing all three fields stops a recycled row from showing the dates of the item it
			// last displayed.
			holder.monthText.setText(""); 
			holder.dayText.setText("");
			holder.dateText.setText("") ;
		}
		
		

		holder.nameText.setText(article.getTitle());

		holder.locationText.setText(article.getLocation());

		return convertView;

	}

	private static class ViewHolder {

		public TextView monthText;

		public TextView dayText;

		public TextView nameText;

		public TextView locationText;

		public TextView dateText;

		public ImageView arrowImage;

		public RelativeLayout dateRelative;

		public RelativeLayout mainRelative;
	}
}
