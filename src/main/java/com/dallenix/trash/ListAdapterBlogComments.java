/*
 * Turns a list of NewsComment objects into rows showing the comment text, its author, an avatar
 * loaded by BitmapManager, a reply icon read from a file, and a days-ago count. Row views are
 * recycled through a ViewHolder kept in each view's tag, so the lookups and text colours are
 * applied only when a row is first inflated. The day count comes from parsing the comment's date
 * string and formatting the current time through the same pattern. The two dates are then compared
 * by stepping one day at a time in daysBetween.
 */
package com.dallenix.trash;

import allclasses.NewsComment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallenix.data.BitmapManager;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ListAdapterBlogComments extends ArrayAdapter<NewsComment> {
	/**
	 * Holds one row's child views so a recycled row can be refilled without looking them up again.
	 */
	private static class ViewHolder {

		public TextView title;
		public TextView txtby;
		public ImageView iconView;
		public TextView txtdaysago;
		public ImageView commentadd;
	}

	ImageView iconView;
	SharedPreferences landingpagedata;
	private final LayoutInflater inflator;
	Bitmap bmp;
	String iconpath = "/sdcard/saved_images/icons/";
	private Context context;
	private List<NewsComment> articles;
	int height, width;
	Drawable mainlindraw;

	public ListAdapterBlogComments(Context context,
			int textViewResourceId, ArrayList<NewsComment> list) {
		super(context, textViewResourceId, list);
		this.articles = list;
		this.context = context;
		// The screen size comes from the display metrics of the passed context and is used later
		// to size the avatar view.
		DisplayMetrics displaymertic = context.getResources()
				.getDisplayMetrics();
		height = displaymertic.heightPixels;
		width = displaymertic.widthPixels;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The loading icon is set as the placeholder on the shared BitmapManager instance before
		// any row asks it for an avatar.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.loading_icon));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The preferences are reopened on every call, keyed by the app ID; they only supply
		// colours for newly inflated rows.
		landingpagedata = context.getSharedPreferences(
				((SeoApplication) context.getApplicationContext()).getAppID(),
				Context.MODE_PRIVATE);
		ViewHolder viewHolder = null;

		if (convertView == null) {
			// setup our view holder pattern

			convertView = inflator.inflate(R.layout.row_comment, null);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setTextColor(Color.parseColor(landingpagedata.getString(
					"main_text_and_button", "nothing")));

			TextView txtby = (TextView) convertView.findViewById(R.id.txtby);
			txtby.setTextColor(Color.parseColor(landingpagedata.getString(
					"sub_text", "nothing")));

			iconView = (ImageView) convertView.findViewById(R.id.article_icon);

			// The avatar's minimum size is 31.25% of screen height by 62.5% of width; on an 800 by
			// 480 screen that is 250 by 300 pixels.
			iconView.setMinimumHeight((int) (height * (31.25) / 100));
			iconView.setMinimumWidth((int) (width * (62.5) / 100));

			TextView txtdaysago = (TextView) convertView
					.findViewById(R.id.txtdaysago);
			txtdaysago.setTextColor(Color.parseColor(landingpagedata.getString(
					"main_text_and_button", "nothing")));

			ImageView commentadd = (ImageView) convertView
					.findViewById(R.id.commentadd);

			viewHolder = new ViewHolder();
			viewHolder.title = title;
			viewHolder.txtby = txtby;
			viewHolder.iconView = iconView;
			viewHolder.txtdaysago = txtdaysago;
			viewHolder.commentadd = commentadd;
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// get the data model based on position
		NewsComment article = articles.get(position);

		// configure the viewholder
		viewHolder.title.setText(article.getComment_content());
		viewHolder.txtby.setText(article.getComment_author());

		// TimeZone.setDefault changes the default zone for the whole process, so the Date parsing
		// and formatting below, and any other code, use London time.
		TimeZone tz = TimeZone.getTimeZone("Europe/London");
		TimeZone.setDefault(tz);
		Date currentdate = new Date();

		String commentdate = article.getComment_date();

		// The date must look like "yyyy-MM-dd HH:mm:ss"; a value without a space or without two
		// dashes makes the array indexing below throw.
		String[] commentdatetime = commentdate.split(" ");

		String[] datepart = commentdatetime[0].split("-");

		// reorder "yyyy-MM-dd HH:mm:ss" into "MM/dd/yyyy HH:mm:ss"
		String dmy = datepart[1] + "/" + datepart[2] + "/" + datepart[0] + " "
				+ commentdatetime[1];

		// The current time goes through the same MM/dd/yyyy pattern as dmy, so both Dates are
		// built by the Date(String) parser alike, with whole-second precision.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String currentdatestring = sdf.format(new Date());
		Log.i("C_Date", currentdatestring);

		Date date1 = new Date(dmy);
		
		Date date2 = new Date(currentdatestring);

		Calendar cal1 = Calendar.getInstance();
		
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		long daysbet = daysBetween(cal1, cal2);
		viewHolder.txtdaysago.setText(daysbet + " Day ago");

		// The reply icon is decoded from the file on every call; decodeFile gives null if the file
		// can't be read.
		bmp = BitmapFactory.decodeFile(iconpath + "/special_reply.png");
		mainlindraw = new BitmapDrawable(context.getResources(), bmp);
		viewHolder.commentadd.setImageDrawable(mainlindraw);

		viewHolder.iconView.setTag(position);
		BitmapManager.INSTANCE.loadBitmap(article.getComment_gravatar(),
				viewHolder.iconView, 80, 80);

		// return the view to be displayed
		return convertView;
	}

	/**
	 * Adds one day at a time to a clone of startDate, so the caller's Calendar is untouched, until
	 * it is no longer before endDate. The result is 0 when the start is not before the end, 1 when
	 * it is up to 24 hours earlier, and 2 when it is 25 hours earlier. The loop runs once per day
	 * of the gap.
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
