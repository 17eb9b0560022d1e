/*
 * Shows link items as rows with a bold name and a right-arrow icon, on a faint tint of the
 * "main_color" preference. Preferences are fetched under the application's app ID on every getView
 * call. Text color, label width and background are applied only when a row is first inflated. The
 * arrow image is decoded from a fixed folder on external storage on every call, whatever the
 * position. Construction resets the placeholder of the shared BitmapManager singleton.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.dallenix.data.BitmapManager;
import com.dallenix.data.items.LinkItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterLinks extends ArrayAdapter<LinkItem> {

    private final LayoutInflater inflator;
    Bitmap bmp, bmp1;
    /**
     * Absolute folder from which getView reads the arrow image.
     */
    String iconpath = "/sdcard/saved_images/icons/";
    Drawable mainlindraw,mainlindraw1;
    SharedPreferences landingpagedata;


    private Context context;
    private List<LinkItem> articles;


    /**
     * Screen size in pixels, captured at construction; getView uses width to size the label.
     */
    int height, width;

    public ListAdapterLinks(Context context, int textViewResourceId,
                            ArrayList<LinkItem> articles) {
        super(context, textViewResourceId, articles);
        this.articles = articles;
        this.context = context;
        DisplayMetrics displaymertic = context.getResources().getDisplayMetrics();
        height = displaymertic.heightPixels;
        width = displaymertic.widthPixels;

        inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_icon));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        landingpagedata=context.getSharedPreferences(((SeoApplication)context.getApplicationContext()).getAppID(), 0);
        landingpagedata.getString("main_text_and_button", "nothing");
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            row = inflator.inflate(R.layout.row_links, null);

            TextView bottomText = ((TextView) row.findViewById(R.id.txtmonth));
            // Multiplying before dividing keeps integer precision. A 1080-pixel-wide screen gives
            // 1080*75/100 = 810, whereas 75/100 on its own would truncate to 0.
            bottomText.setWidth(width*75/100);
            // The stored value must be a string Color.parseColor accepts; the default "nothing"
            // makes it throw IllegalArgumentException.
            bottomText.setTextColor(Color.parseColor(landingpagedata.getString("main_text_and_button", "nothing")));
            ImageView iconView = ((ImageView) row.findViewById(R.id.nav_arrow));

            TableRow eventrow = (TableRow) row.findViewById(R.id.eventrow);

            String titlecolor=landingpagedata.getString("main_color", "nothing");

			 int red, green, blue;
            int color = Color.parseColor(titlecolor);

            red = (color >> 16) & 0xFF;


                green = (color >> 8) & 0xFF;

            blue = (color >> 0) & 0xFF;

            // The alpha is forced to 50 out of 255, about 20% opacity. Example: "#3366CC" gives
            // argb(50, 51, 102, 204).
            eventrow.setBackgroundColor(Color.argb(50, red, green, blue));



            holder = new ViewHolder();
            holder.bottomText = bottomText;
            holder.iconView = iconView;
            holder.eventrow=eventrow;
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        LinkItem article = articles.get(position);

        // The span covers the whole name, and the typeface set below makes the view itself bold as
        // well.
        SpannableString spanString = new SpannableString(article.getName());
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);

        holder.bottomText.setText(spanString);
        holder.bottomText.setTypeface(null, Typeface.BOLD);

        // The arrow is decoded again for each position. decodeFile returns null when the file is
        // missing or unreadable.
        bmp=BitmapFactory.decodeFile(iconpath+"/right_trans.png");
        mainlindraw=new BitmapDrawable(context.getResources(),bmp);
        holder.iconView.setImageDrawable(mainlindraw);



        return row;
    }



    private static class ViewHolder {
        public TextView bottomText;
        public TextView txtcomment;
        public TableRow eventrow;
        public ImageView iconView;
    }


}
