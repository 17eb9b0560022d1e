/*
 * Binds comment items to rows that show the message, the author, an age in days and an avatar. A
 * reply icon is shown only when the item's replies value is exactly "1". The constructor reads
 * colors from the app's private preferences and resets the placeholder bitmap on the shared
 * BitmapManager singleton, so each adapter built later replaces it there. getView colors a row
 * only once, when it is inflated, and caches its views in a holder, so a recycled row only gets
 * new text, icon visibility and avatar.
 */
package com.dallenix.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallenix.data.AppColors;
import com.dallenix.data.BitmapManager;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.CommentItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommentsAdapter extends ArrayAdapter<CommentItem> {

    private final LayoutInflater inflator;
    Bitmap bmp;

    private Context context;
    private List<CommentItem> articles;
    Drawable mainlindraw;
    String iconpath;
    private int transperentMainColor;
    private int textColor;
    private int subTextColor;
    private String appID;
    SharedPreferences preferences;

    int height, width;

    public CommentsAdapter(Context context, int textViewResourceId,
                           ArrayList<CommentItem> articles, String appID) {
        super(context, textViewResourceId, articles);
        this.articles = articles;
        this.context = context;
        this.appID = appID;
        DisplayMetrics displaymertic = context.getResources().getDisplayMetrics();
        height = displaymertic.heightPixels;
        width = displaymertic.widthPixels;
        // The icon folder comes from the application's own app ID, while the preferences and
        // initColors use the appID argument; the two need not match.
        iconpath = GrathicFetcher.getIconsPath(((SeoApplication) context.getApplicationContext()).getAppID());
        preferences = this.context.getSharedPreferences(appID, Context.MODE_PRIVATE);

        inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_icon));
        initColors();
    }

    private void initColors() {
        transperentMainColor = AppColors.getMainTransperentColor(context, appID, AppColors.TRANSPERENT_LIGHT);
        textColor = AppColors.getMainTextColor(context, appID);
        // The "sub_text" preference must hold a string Color.parseColor accepts. If the key is
        // absent, the default "nothing" makes it throw IllegalArgumentException, and construction
        // fails.
        subTextColor = Color.parseColor(preferences.getString("sub_text", "nothing"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            // Colors and the reply icon drawable are set only on this first inflation. A recycled
            // row keeps them, which works because these values are fixed for the adapter's
            // lifetime.
            row = inflator.inflate(R.layout.comment_item, null);

            TextView commentText = ((TextView) row.findViewById(R.id.commentText));
            commentText.setTextColor(textColor);
            TextView nameText = ((TextView) row.findViewById(R.id.nameText));
            nameText.setTextColor(subTextColor);

            ImageView avatarImage = ((ImageView) row.findViewById(R.id.avatarImage));
            TextView byText = ((TextView) row.findViewById(R.id.byText));
            byText.setTextColor(textColor);
            TextView dateText = ((TextView) row.findViewById(R.id.dateText));
            dateText.setTextColor(textColor);
            FrameLayout backgroundFrame = ((FrameLayout) row.findViewById(R.id.backgroundFrame));
            backgroundFrame.setBackgroundColor(transperentMainColor);
            row.setBackgroundColor(transperentMainColor);
            ImageView commentIcon = ((ImageView) row.findViewById(R.id.commentIcon));
            commentIcon.setImageDrawable(Drawable.createFromPath(iconpath + "special_reply.png"));

            holder = new ViewHolder();
            holder.commentText = commentText;
            holder.nameText = nameText;
            holder.avatarImage = avatarImage;
            holder.dateText = dateText;
            holder.commentIcon = commentIcon;

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        CommentItem article = articles.get(position);
        holder.commentText.setText(article.getMessage());

        holder.nameText.setText(article.getAuthor());
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's state. INVISIBLE keeps the icon's space in the layout.
        if (!"1".equals(article.getReplies())) {
            holder.commentIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.commentIcon.setVisibility(View.VISIBLE);
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(article.getDate());

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date());

        // Example: a comment posted 2.5 days ago yields 2, so the row reads "2 Day ago".
        long days = daysBetween(cal1, cal2);
        holder.dateText.setText(days + " Day ago");

        // The tag is set to the current position before the load is requested, so the view always
        // carries the position it now shows.
        holder.avatarImage.setTag(position);
        BitmapManager.INSTANCE.loadBitmap(article.getAvatarUrl(), holder.avatarImage, 80, 80);
        return row;
    }

    /**
     * Counts whole days by stepping a copy of startDate one calendar day at a time until it is no
     * longer before endDate, with the count starting at -1. Example: a start 2.5 days before the
     * end steps to 1.5 and 0.5 days before, then past the end, counting 0, 1, 2 and returning 2. A
     * start at or after the end returns -1. The loop runs once per day in the span.
     */
    public static long daysBetween(Calendar startDate, Calendar endDate) {
        // Cloning leaves the caller's Calendar unchanged.
        Calendar date = (Calendar) startDate.clone();
        long daysBetween = -1;
        while (date.before(endDate)) {
            date.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    private static class ViewHolder {
        public TextView commentText;
        public TextView nameText;
        public ImageView avatarImage;
        public TextView dateText;
        public ImageView commentIcon;
    }
}
