/*
 * Turns VideoComment objects into rows showing the comment text, its author, a fixed "by " label,
 * a fixed " 1 hour ago" label and a 50 by 50 avatar fetched by BitmapManager. Each row also shows
 * two images decoded from files in the saved icons folder. getView reopens the app-ID preferences
 * on every call, inflates and styles a row only when no recycled view is passed, and keeps the
 * child views in a ViewHolder tag. Only the author's text colour and the row's translucent
 * background come from the preferences.
 */
package com.dallenix.trash;

import allclasses.VideoComment;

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
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterVideoComment extends ArrayAdapter<VideoComment> {
	/**
	 * Holds one row's child views, stored in the row's tag, so recycled rows are refilled without
	 * repeating the lookups.
	 */
	private static class ViewHolder {
		public TextView comment_txt1;
		public TextView comment_txt2;
		public TextView comment_txt3;
		public TextView comment_txt4;
		public ImageView nav_arrow;
		public ImageView VideoIcon;
		public TableLayout tb1;
		public TableRow eventrow;
	}

	Drawable mainlindraw;
	private final LayoutInflater inflator;
	Bitmap bmp, emptyBitmap;
	/**
	 * This folder is read for the reply icon and the empty-space background on every getView call.
	 */
	String iconpath = "/sdcard/saved_images/icons/";
	private Context context;
	private List<VideoComment> articles;
	Drawable emptyDrawable;

	SharedPreferences landingpagedata;

	public ListAdapterVideoComment(Context context, int textViewResourceId,
			ArrayList<VideoComment> list) {
		super(context, textViewResourceId, list);
		this.articles = list;

		this.context = context;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The loading icon is set as the placeholder on the shared BitmapManager instance before
		// any avatar request is made.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.loading_icon));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The preferences are reopened on each call, but they are read only while a new row is
		// being inflated.
		landingpagedata = context.getSharedPreferences(
				((SeoApplication) context.getApplicationContext()).getAppID(),
				Context.MODE_PRIVATE);

		ViewHolder viewHolder = null;

		if (convertView == null) {

			convertView = inflator.inflate(R.layout.row_video_comment, null);

			TextView comment_txt1 = (TextView) convertView
					.findViewById(R.id.comment_txt1);

			TextView comment_txt3 = (TextView) convertView
					.findViewById(R.id.comment_txt3);

			TextView comment_txt2 = (TextView) convertView
					.findViewById(R.id.comment_txt2);
			// Of the four text views, only the author's gets a colour from the preferences; the
			// others keep their layout colours.
			comment_txt2.setTextColor(Color.parseColor(landingpagedata
					.getString("sub_text", "nothing")));

			TextView comment_txt4 = (TextView) convertView
					.findViewById(R.id.comment_txt4);

			ImageView nav_arrow = (ImageView) convertView
					.findViewById(R.id.nav_arrow);

			ImageView VideoIcon = (ImageView) convertView
					.findViewById(R.id.VideoIcon);
			TableRow eventrow = (TableRow) convertView
					.findViewById(R.id.eventrow);
			String titlecolor = landingpagedata.getString("main_color",
					"nothing");
			// The main colour's channels are reused with alpha 50 of 255 for a faint row tint;
			// #FF8800 becomes argb(50, 255, 136, 0).
			int tcolor = Color.parseColor(titlecolor);
			int tred = (tcolor >> 16) & 0xFF;
			int tgreen = (tcolor >> 8) & 0xFF;
			int tblue = (tcolor >> 0) & 0xFF;
			eventrow.setBackgroundColor(Color.argb(50, tred, tgreen, tblue));

			TableLayout tb1 = (TableLayout) convertView.findViewById(R.id.tb1);

			viewHolder = new ViewHolder();
			viewHolder.comment_txt1 = comment_txt1;
			viewHolder.comment_txt2 = comment_txt2;
			viewHolder.comment_txt3 = comment_txt3;
			viewHolder.comment_txt4 = comment_txt4;
			viewHolder.tb1 = tb1;
			viewHolder.nav_arrow = nav_arrow;
			viewHolder.VideoIcon = VideoIcon;
			viewHolder.eventrow = eventrow;
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// get the data model based on position

		VideoComment article = articles.get(position);

		// Only the content and author change from item to item; txt3 and txt4 get the same literal
		// text on every row.
		viewHolder.comment_txt1.setText(article.getcomment_content());
		viewHolder.comment_txt2.setText(article.getcomment_author());
		viewHolder.comment_txt3.setText("by ");
		viewHolder.comment_txt4.setText(" 1 hour ago");

		// The avatar view is tagged with its position, and the request to BitmapManager asks for
		// 50 by 50, smaller than the other comment adapters use.
		viewHolder.VideoIcon.setTag(position);

		BitmapManager.INSTANCE.loadBitmap(article.getgravatar(),
				viewHolder.VideoIcon, 50, 50);

		bmp = BitmapFactory.decodeFile(iconpath + "/special_reply.png");
		mainlindraw = new BitmapDrawable(context.getResources(), bmp);
		viewHolder.nav_arrow.setImageDrawable(mainlindraw);

		// The inner table's background is decoded again on each call; if empty_space.png can't be
		// read, decodeFile gives null and the drawable has no bitmap.
		emptyBitmap = BitmapFactory.decodeFile(iconpath + "/empty_space.png");
		emptyDrawable = new BitmapDrawable(context.getResources(), emptyBitmap);
		viewHolder.tb1.setBackgroundDrawable(emptyDrawable);
		// return the view to be displayed
		return convertView;
	}

}
