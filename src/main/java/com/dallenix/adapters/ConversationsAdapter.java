/*
 * Exposes conversation items to a list with one more position than there are items. getItem
 * returns null for that trailing position and any beyond it, and every position reports id 0.
 */
package com.dallenix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dallenix.data.items.ConversationItem;

import java.util.ArrayList;

public class ConversationsAdapter extends BaseAdapter {
    private Context context;
    private String appID;
    private ArrayList<ConversationItem> conversationItems;

    public ConversationsAdapter(Context context, String appID, ArrayList<ConversationItem> conversationItems) {
        this.context = context;
        this.appID = appID;
        this.conversationItems = conversationItems;
    }

    @Override
    public int getCount() {
        // Example: three items give a count of 4, positions 0 to 3, and position 3 has no item.
        return conversationItems.size() + 1;
    }

    @Override
    public ConversationItem getItem(int position) {
        return position >= conversationItems.size() ? null : conversationItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        return convertView;
    }
}
