package com.dallenix.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dallenix.data.BitmapManager;
import com.dallenix.data.items.CopyrightItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterCopyright extends ArrayAdapter<CopyrightItem> {

    private final LayoutInflater inflator;
    SharedPreferences landingpagedata;



    private Context context;
    private List<CopyrightItem> articles;



    int height, width;

    public ListAdapterCopyright(Context context, int textViewResourceId,
                                ArrayList<CopyrightItem> articles) {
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
            row = inflator.inflate(R.layout.raw_copyright, null);

                       TextView bottomText = ((TextView) row.findViewById(R.id.bottomtext));
                              // The stored value must be a string Color.parseColor accepts; the
                              // default "nothing" makes it throw IllegalArgumentException.
                              bottomText.setTextColor(Color.parseColor(landingpagedata.getString("main_text_and_button", "nothing")));

            TextView txtcomment = ((TextView) row.findViewById(R.id.txtcomment));
                              txtcomment.setTextColor(Color.parseColor(landingpagedata.getString("main_text_and_button", "nothing")));

             int red, green, blue;
            TableLayout eventrow = (TableLayout) row.findViewById(R.id.tl1);

            String titlecolor=landingpagedata.getString("main_color", "nothing");

            int color = Color.parseColor(titlecolor);

            // The shifts isolate each 8-bit channel of the packed ARGB int. Example: "#3366CC"
            // parses to 0xFF3366CC, giving red 51, green 102 and blue 204.
            red = (color >> 16) & 0xFF;


                green = (color >> 8) & 0xFF;

            blue = (color >> 0) & 0xFF;

            // Alpha 50 out of 255 replaces the parsed alpha, so the tint is about 20% opaque
            // whatever alpha the stored color has.
            eventrow.setBackgroundColor(Color.argb(50, red, green, blue));



            holder = new ViewHolder();
            holder.bottomText = bottomText;
            holder.txtcomment=txtcomment;
            holder.eventrow=eventrow;
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        CopyrightItem article = articles.get(position);
        // Only the message changes per position; everything else was set at inflation.
        holder.bottomText.setText(article.getMessage());



        return row;
    }



    private static class ViewHolder {
        public TextView bottomText;
        public TextView txtcomment;
        public TableLayout eventrow;
    }


}
