/*
 * Binds video album entries to rows that show the album name, a cover image decoded straight from
 * a file path and a right-arrow icon. The rows sit over a faint tint of the "main_color"
 * preference. Preferences are fetched under the application's app ID on every call, but the tint
 * is applied only when a row is first inflated. Both images are decoded synchronously, at reduced
 * size, on every getView call rather than through BitmapManager, although the constructor still
 * resets that singleton's placeholder.
 */
package com.dallenix.adapters;

import allclasses.VideosData;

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

public class ListAdapterPhotoscrn12 extends ArrayAdapter<VideosData> {

    private final LayoutInflater inflator;
    Bitmap bmp, bmp1;
    String iconpath = "/sdcard/saved_images/icons/";
    Drawable mainlindraw, mainlindraw1;
    SharedPreferences landingpagedata;


    private Context context;
    private List<VideosData> articles;


    public ListAdapterPhotoscrn12(Context context, int textViewResourceId,
                                  ArrayList<VideosData> articles) {
        super(context, textViewResourceId, articles);
        this.articles = articles;
        this.context = context;


        inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_icon));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        landingpagedata = context.getSharedPreferences(((SeoApplication) context.getApplicationContext()).getAppID(), 0);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.row_video, null);


            TextView video_album_name = ((TextView) convertView.findViewById(R.id.video_album_name));

            ImageView iconView = ((ImageView) convertView.findViewById(R.id.VideoIcon));
            ImageView nav_arrow = ((ImageView) convertView.findViewById(R.id.nav_arrow));


            TableLayout tb1 = (TableLayout) convertView.findViewById(R.id.tb1);
            // Both tb1 and eventrow are cached in the holder; only eventrow receives the tint.
            TableRow eventrow = (TableRow) convertView.findViewById(R.id.eventrow);

            String titlecolor = landingpagedata.getString("main_color", "nothing");
            int red, green, blue;


            // "main_color" must hold a string Color.parseColor accepts; the default "nothing"
            // makes it throw IllegalArgumentException.
            int color = Color.parseColor(titlecolor);


            red = (color >> 16) & 0xFF;


            green = (color >> 8) & 0xFF;


            blue = (color >> 0) & 0xFF;

            // Channels come from bits 16 to 23, 8 to 15 and 0 to 7 and are combined with alpha 50
            // out of 255. Example: "#3366CC" becomes argb(50, 51, 102, 204), about 20% opaque.
            eventrow.setBackgroundColor(Color.argb(50, red, green, blue));


            holder = new ViewHolder();
            holder.video_album_name = video_album_name;
            holder.iconView = iconView;
            holder.nav_arrow = nav_arrow;
            holder.tb1 = tb1;
            holder.eventrow = eventrow;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideosData article = articles.get(position);

        holder.video_album_name.setText(article.getvideo_album_name());

        holder.iconView.setTag(position);


        BitmapFactory.Options options = new BitmapFactory.Options();
        // 16 KB scratch buffer that the decoder uses for this decode.
        options.inTempStorage = new byte[16 * 1024];
        // The decoder rounds a sample size down to a power of two, so 3 acts as 2. A 1200 by 800
        // cover decodes to 600 by 400, a quarter of the pixels.
        options.inSampleSize = 3;
        // The cover value is used as a local file path; decodeFile returns null if it cannot be
        // read.
        Bitmap bmp = BitmapFactory.decodeFile(article.getvideo_album_cover(), options);
        mainlindraw = new BitmapDrawable(context.getResources(), bmp);
        holder.iconView.setImageDrawable(mainlindraw);
        options.inPurgeable = true;

        BitmapFactory.Options options_arraow = new BitmapFactory.Options();
        options_arraow.inTempStorage = new byte[16 * 1024];
        // The arrow is shrunk the same way, with each side halved.
        options_arraow.inSampleSize = 3;
        Bitmap bmp1 = BitmapFactory.decodeFile(iconpath + "/right_trans.png", options_arraow);
        mainlindraw = new BitmapDrawable(context.getResources(), bmp1);
        holder.nav_arrow.setImageDrawable(mainlindraw);
        options_arraow.inPurgeable = true;


        return convertView;
    }


    private static class ViewHolder {
        public TextView video_album_name;
        public TableLayout tb1;
        public TableRow eventrow;
        public ImageView iconView, nav_arrow;
    }


}
