/*
 * Binds photo entries to video-style rows that show the author name, a thumbnail requested through
 * the shared BitmapManager and a right-arrow icon. A row is inflated once and its views are cached
 * in a holder, so recycling only replaces the name, the thumbnail and the arrow. Unlike the other
 * adapters, this one reads no preference colors. Construction resets the singleton's placeholder
 * bitmap.
 */
package com.dallenix.adapters;

import allclasses.PhotoScren2Data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallenix.data.BitmapManager;
import com.dallenix.yellowpagesapp.R;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterPhotoScrn2 extends ArrayAdapter<PhotoScren2Data> {

    private final LayoutInflater inflator;
    Bitmap bmp, bmp1;
    String iconpath = "/sdcard/saved_images/icons/";
    Drawable mainlindraw,mainlindraw1;
    SharedPreferences landingpagedata;


    private Context context;
    private List<PhotoScren2Data> articles;


    public ListAdapterPhotoScrn2(Context context, int textViewResourceId,
                                 ArrayList<PhotoScren2Data> articles) {
        super(context, textViewResourceId, articles);
        this.articles = articles;
        this.context = context;

        inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_icon));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means a fresh inflation; a non-null one already carries its
        // ViewHolder tag.
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.row_video, null);


            TextView video_album_name = ((TextView) convertView.findViewById(R.id.video_album_name));

            ImageView iconView = ((ImageView) convertView.findViewById(R.id.VideoIcon));
            ImageView nav_arrow = ((ImageView) convertView.findViewById(R.id.nav_arrow));

            holder = new ViewHolder();
            holder.video_album_name = video_album_name;
            holder.iconView = iconView;
            holder.nav_arrow = nav_arrow;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhotoScren2Data article = articles.get(position);

        holder.video_album_name.setText(article.getphoto_author_name());

        // The position tag is set before the 80 by 80 load is requested, so the view carries the
        // position it currently shows.
        holder.iconView.setTag(position);
        BitmapManager.INSTANCE.loadBitmap(article.getphoto_url(), holder.iconView, 80, 80);


        // The same arrow file is read from storage for every position. decodeFile returns null if
        // the file is missing or unreadable.
        bmp=BitmapFactory.decodeFile(iconpath+"/right_trans.png");
        mainlindraw = new BitmapDrawable(context.getResources(), bmp);
        holder.nav_arrow.setImageDrawable(mainlindraw);




        return convertView;
    }


    private static class ViewHolder {
        public TextView video_album_name;

        public ImageView iconView, nav_arrow;
    }


}
