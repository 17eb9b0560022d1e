/*
 * Shows a list of BlogItem rows. Each row has a title, a message, a comment count in a badge, an
 * italic posting date and a thumbnail loaded through BitmapManager. The constructor takes the
 * device size and app id from SeoApplication, opens the matching preferences and icons path, and
 * sets BitmapManager's placeholder. getView inflates row only for new rows, sizes and colours it,
 * and caches its views in a ViewHolder. Every call then fills the views for the given position and
 * requests a 150 by 150 thumbnail.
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
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dallenix.data.BitmapManager;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.BlogItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ListAdapterblog extends ArrayAdapter<BlogItem> {
	private List<BlogItem> articles;
	private SharedPreferences preferences;
	String iconpath = "/sdcard/saved_images/icons/";
	int height, width;
	Drawable mainlindraw;
	Bitmap bmp;
	Drawable mainlindraw1;
	Bitmap bmp1;
	private final LayoutInflater inflator;
	private Context context;
	private String appID;

	public ListAdapterblog(Context context, int textViewResourceId,
			ArrayList<BlogItem> articles) {
		super(context, textViewResourceId, articles);
		this.articles = articles;
		this.context = context;
		
		SeoApplication app = (SeoApplication) context.getApplicationContext();
		// The row sizes below are derived from these two values, so they must be set in
		// SeoApplication before this adapter is built.
		height = app.getdevHeight();
		width = app.getdevWidth();

		appID = app.getAppID();
	preferences = context.getSharedPreferences(appID, Context.MODE_PRIVATE);
		iconpath = GrathicFetcher.getIconsPath(appID);

		this.inflator = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.loading_icon));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		preferences.getString("main_text_and_button", "nothing");

		if (convertView == null) {

			convertView = inflator.inflate(R.layout.row, null);

			LinearLayout mainLayout = (LinearLayout) convertView
					.findViewById(R.id.mainLinearLayout);

			ViewGroup.LayoutParams params = mainLayout.getLayoutParams();

			// The row is sized from the device. On 720 by 1280, 1280*19.1666/100 = 245.3 gives a
			// height of 245, and the width is the full 720. The params object returned by
			// getLayoutParams is edited in place.
			params.height = (int) (height * 19.1666 / 100);

			params.width = width;

			TextView nameTextView = (TextView) convertView
					.findViewById(R.id.title);
			nameTextView.setMinimumWidth((int) (width * 56.25 / 100));

			nameTextView.setMaxWidth((int) (width * 56.25 / 100));

			// Each colour key read here must hold a string Color.parseColor accepts, or it throws
			// IllegalArgumentException.
			nameTextView.setTextColor(Color.parseColor(preferences.getString(
					"main_text_and_button", "nothing")));

			TextView bottomText = (TextView) convertView
					.findViewById(R.id.bottomtext);
			// The message is 53.12% of the screen width, for example 720*53.12/100 = 382.5, which
			// gives 382 pixels.
			bottomText.setWidth((int) (width * 53.12 / 100));
			bottomText.setTextColor(Color.parseColor(preferences.getString(
					"main_text_and_button", "nothing")));

			ImageView iconView = (ImageView) convertView
					.findViewById(R.id.article_icon);
			iconView.setAdjustViewBounds(true);

			TextView txtcomment = (TextView) convertView
					.findViewById(R.id.txtcomment);

			FrameLayout tblcomment = (FrameLayout) convertView
					.findViewById(R.id.tblcomment);

			// The comment badge background is decoded from the icons folder once per inflated row.
			// BitmapFactory.decodeFile returns null if the file cannot be read.
			bmp = BitmapFactory.decodeFile(iconpath
					+ "/dark_medium_comments.png");
			mainlindraw = new BitmapDrawable(context.getResources(), bmp);
			tblcomment.setBackgroundDrawable(mainlindraw);

			txtcomment.setTextColor(Color.parseColor(preferences.getString(
					"main_text_and_button", "nothing")));

			TextView txtdate = (TextView) convertView
					.findViewById(R.id.txtdate);
			txtdate.setTextColor(Color.parseColor(preferences.getString(
					"sub_text", "nothing")));

			txtdate.setTypeface(null, Typeface.ITALIC);

			String titlecolor = (preferences.getString("main_color", "nothing"));
			int color = Color.parseColor(titlecolor);
			int red = (color >> 16) & 0xFF;
			int green = (color >> 8) & 0xFF;
			int blue = (color >> 0) & 0xFF;

			holder = new ViewHolder();
			holder.nameTextView = nameTextView;
			// The title width set above at 56.25% is replaced here by a fixed 400 pixels, which is
			// applied again on every bind.
			holder.nameTextView.setMinimumWidth(400);
			holder.nameTextView.setMaxWidth(400);
			holder.bottomText = bottomText;
			holder.iconView = iconView;
			holder.txtcomment = txtcomment;
			holder.txtdate = txtdate;
			holder.txtdate.setTypeface(null, Typeface.ITALIC);
			holder.tblcomment = tblcomment;

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The code below runs for every position, new or recycled, so no field keeps the previous
		// post's values.
		BlogItem article = articles.get(position);
		holder.nameTextView.setText(article.getTitle());

		holder.nameTextView.setMinimumWidth(400);
		holder.nameTextView.setMaxWidth(400);
		holder.bottomText.setText(article.getMessage());

		// Appending "" turns the count into a String, so setText takes it as text and not as a
		// string resource id.
		holder.txtcomment.setText(article.getCommentCount() + "");

		holder.iconView.setTag(position);

		// getDate must not be null. "HH" is the 24-hour clock, so 19:30:00 on 2014-03-05 shows
		// "2014-03-05 19:30:00".
		String row = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(article.getDate());

		// The italic StyleSpan covers the whole date text, from 0 to its length, with no span
		// flags.
		SpannableString tempSpan = new SpannableString(row);

		tempSpan.setSpan(new StyleSpan(Typeface.ITALIC), 0, tempSpan.length(),
				0);

		holder.txtdate.setText(tempSpan);

		holder.txtdate.setTypeface(null, Typeface.ITALIC);

		// The thumbnail is requested at 150 by 150 after the icon view is tagged with its
		// position. The placeholder was set in the constructor.
		BitmapManager.INSTANCE.loadBitmap(article.getThumbnailUrl(),
				holder.iconView, 150, 150);

		return convertView;

	}

	private static class ViewHolder {
		public TextView nameTextView;
		public ImageView iconView;

		public TextView bottomText;
		public TextView txtcomment;
		public TextView txtdate;
		public FrameLayout tblcomment;
		public TableRow eventrow;

	}

}
