/*
 * Turns CommentItem objects into rows showing the message, author, avatar, a reply icon and a
 * days-ago count, tinted by the app's main colour. The preferences, screen size and inflater are
 * fetched once in the constructor. getView inflates and styles a row only when no recycled view is
 * passed, caching its children in a ViewHolder tag, and fills it for the position on every call.
 * The day count compares the item's Date with the current time through daysBetween.
 */
package com.dallenix.trash;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dallenix.data.BitmapManager;
import com.dallenix.data.items.CommentItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ListAdapterShowComment extends ArrayAdapter<CommentItem> {
	Drawable mainlindraw;
	/**
	 * Holds one row's child views in its tag, so recycled rows skip the lookups and the one-time
	 * styling.
	 */
	private static class ViewHolder {

		public TextView comment_content;
		public TextView comment_auther;
		public TextView days;
		public TextView by;
		public ImageView iconView;
		public ImageView comment_splecial;
		public TableLayout tb1;
		public TableRow eventrow;
	}

	/**
	 * These two fields are overwritten by each newly inflated row; the views for a given row are
	 * the ones in its ViewHolder.
	 */
	public ImageView iconView;
	ImageView comment_splecial;
	SharedPreferences landingpagedata;
	private final LayoutInflater inflator;

	String iconpath = "/sdcard/saved_images/icons/";
	private Context context;
	private List<CommentItem> articles;
	int height, width;
	Bitmap bmp, emptyBitmap;
	Drawable emptyDrawable;

	public ListAdapterShowComment(Context context, int textViewResourceId,
			ArrayList<CommentItem> list) {
		super(context, textViewResourceId, list);
		this.articles = list;
		this.context = context;
		// The preferences named by the app ID are opened once here and reused by every getView
		// call.
		landingpagedata = this.context.getSharedPreferences(
				((SeoApplication) context.getApplicationContext()).getAppID(),
				Context.MODE_PRIVATE);

		// The screen size comes from SeoApplication rather than the display metrics, so the
		// context's application must be that class.
		height = ((SeoApplication) context.getApplicationContext())
				.getdevHeight();
		width = ((SeoApplication) context.getApplicationContext())
				.getdevWidth();
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.loading_icon));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			// setup our view holder pattern

			convertView = inflator.inflate(R.layout.row_show_comment, null);
			TextView comment_content = (TextView) convertView
					.findViewById(R.id.comment_content);
			comment_content.setTextColor(Color.parseColor(landingpagedata
					.getString("main_text_and_button", "nothing")));

			TextView comment_auther = (TextView) convertView
					.findViewById(R.id.comment_auther);
			comment_auther.setTextColor(Color.parseColor(landingpagedata
					.getString("sub_text", "nothing")));

			TextView by = (TextView) convertView.findViewById(R.id.by);
			by.setTextColor(Color.parseColor(landingpagedata.getString(
					"main_text_and_button", "nothing")));

			TextView days = (TextView) convertView.findViewById(R.id.days);
			days.setTextColor(Color.parseColor(landingpagedata.getString(
					"main_text_and_button", "nothing")));

			iconView = (ImageView) convertView.findViewById(R.id.img_avtar);
			comment_splecial = (ImageView) convertView
					.findViewById(R.id.comment_splecial);

			TableLayout tb1 = (TableLayout) convertView.findViewById(R.id.tb1);

			// The inner table's minimum size is 9.37% of height by 16.67% of width; on an 800 by
			// 480 screen, (int)74.96 = 74 by (int)80.016 = 80 pixels.
			tb1.setMinimumHeight((int) (height * 9.37 / 100));
			tb1.setMinimumWidth((int) (width * 16.67 / 100));

			TableRow eventrow = (TableRow) convertView
					.findViewById(R.id.eventrow);
			String titlecolor = landingpagedata.getString("main_color",
					"nothing");
			// The main colour's channels are reused with alpha 50 of 255, about 20% opacity, for a
			// faint row tint; #3366CC becomes argb(50, 51, 102, 204).
			int tcolor = Color.parseColor(titlecolor);
			int tred = (tcolor >> 16) & 0xFF;
			int tgreen = (tcolor >> 8) & 0xFF;
			int tblue = (tcolor >> 0) & 0xFF;
			eventrow.setBackgroundColor(Color.argb(50, tred, tgreen, tblue));
			
			viewHolder = new ViewHolder();
			viewHolder.comment_content = comment_content;
			viewHolder.comment_auther = comment_auther;
			viewHolder.iconView = iconView;
			viewHolder.by = by;
			viewHolder.days = days;
			viewHolder.comment_splecial = comment_splecial;
			viewHolder.tb1 = tb1;
			viewHolder.eventrow=eventrow;
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// get the data model based on position

		CommentItem article = articles.get(position);

		// configure the viewholder
		viewHolder.comment_content.setText(article.getMessage());
		viewHolder.comment_auther.setText(" " + article.getAuthor() + " ");

		// This changes the default time zone for the whole process, not only for this adapter's
		// calculation.
		TimeZone tz = TimeZone.getTimeZone("Europe/London");
		TimeZone.setDefault(tz);

		Calendar date1 = Calendar.getInstance();
		// getDate() must not be null, since setTime reads it; the age is measured against the
		// current moment, so a comment posted 90 minutes ago shows 1.
		date1.setTime(article.getDate());

		Calendar date2 = Calendar.getInstance();
		date2.setTime(new Date());

		long daysbet = daysBetween(date1, date2);

		viewHolder.days.setText(daysbet + " Day ago");

		// The reply icon is decoded from the file on every call; if the file can't be read,
		// decodeFile gives null and the drawable has no bitmap.
		bmp = BitmapFactory.decodeFile(iconpath + "/special_reply.png");
		mainlindraw = new BitmapDrawable(context.getResources(), bmp);
		viewHolder.comment_splecial.setImageDrawable(mainlindraw);

		viewHolder.iconView.setTag(position);

		// The view is tagged with its position before the avatar URL is handed to BitmapManager
		// with an 80 by 80 size.
		BitmapManager.INSTANCE.loadBitmap(article.getAvatarUrl(),
				viewHolder.iconView, 80, 80);

		// return the view to be displayed
		return convertView;
	}

	/**
	 * Steps a clone of startDate forward one day at a time until it is no longer before endDate,
	 * and counts the steps. A gap of exactly 24 hours gives 1, while 24 hours plus one millisecond
	 * gives 2. A start that is not before the end gives 0.
	 */
	public static long daysBetween(Calendar startDate, Calendar endDate) {
		Calendar date = (Calendar) startDate.clone();
		long daysBetween = 0;
		while (date.before(endDate)) {
			date.add(Calendar.DAY_OF_MONTH, 1);
			daysBetween++;
		}
		return daysBetween;
	}

}
