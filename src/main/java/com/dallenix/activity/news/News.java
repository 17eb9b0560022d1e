/*
 * Shows a paged list of news items from the server and loads the next page when the list is
 * scrolled to its end. Each page goes through fetchNews and is appended to newsdata.
 * fetchUnlockedItems then marks which QR-locked items the user has unlocked, and only after that
 * is the adapter attached or refreshed. page, pageEnd and nowloading are shared by onScroll and
 * the fetch callbacks, so one load runs at a time and paging stops after a short page. A tapped
 * item opens either the QR screen or its detail screen, depending on its QR lock value.
 */
package com.dallenix.activity.news;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dallenix.data.GrathicFetcher;
import com.dallenix.activity.BaseActivity;
import com.dallenix.activity.qr.QRActivity;
import com.dallenix.adapters.NewsAdapter;
import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.items.NewsItem;
import com.dallenix.yellowpagesapp.R;

import java.util.ArrayList;

import my.utils.CeoData;

public class News extends BaseActivity implements AbsListView.OnScrollListener
{
	private static final String TAG = "News";

	/**
	 * Wraps newsdata itself, so appending to newsdata and notifying the adapter is enough to show
	 * new rows.
	 */
	private NewsAdapter adapter; 
	private ArrayList<NewsItem> newsdata;
    private ListView newslist;
    private ProgressDialog process_dialog;
    
    /**
     * Next page to request; it advances only after a page of 30 or more items.
     */
    int  page = 1;
    /**
     * Set once a page returns fewer than 30 items; after that, scrolling never starts another
     * load.
     */
    boolean  pageEnd = false;
    boolean  nowloading = false;
    
    private BroadcastReceiver updateGraphicsReceiver;
    
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);
        
    	initList();
    	registerGraphicsReceiver();
    }
	
	@Override
	protected void onDestroy() 
	{
		// The receiver registered in onCreate is unregistered here so it is not left registered
		// after the activity is gone.
		unregisterReceiver(updateGraphicsReceiver);
		super.onDestroy();
	}
	
	private void registerGraphicsReceiver()
	{
		IntentFilter filter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");

		updateGraphicsReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) {
				// Of the three update types checked, only UPDATE_TYPE_MAIN changes anything: it
				// reloads the main background for appID.
				String updateType = intent.getExtras().getString("KEY_UPDATE_TYPE");
				Log.i(TAG, "Receive message: " + updateType);
				
				if(updateType.compareTo("UPDATE_TYPE_MAIN")==0)
				{
					mainimg.setImageDrawable(AppColors.getMainBackground(News.this, appID));
				}

				if(updateType.compareTo("UPDATE_TYPE_BUTTONS")==0)
				{
				}
				if(updateType.compareTo("UPDATE_TYPE_ICONS")==0)
				{
					
				}
			}
		};
		// Only senders holding GrathicFetcher.UPDATE_PERMISSION can deliver this broadcast to the
		// receiver.
		registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
	}
    private void initList()
    {
    	newsdata = new ArrayList<NewsItem>();
        newslist = (ListView) findViewById(R.id.newslist);
        // The adapter is built here but attached to the list only after the first page arrives in
        // getNews.
        adapter = new NewsAdapter(this, android.R.id.text1, newsdata);
        newslist.setCacheColorHint(Color.TRANSPARENT);
        // SelectorView is used only for its ShapeDrawable, filled with the sub-text colour, which
        // becomes the row highlight.
        SelectorView sel = new SelectorView(this, AppColors.getSubTextColor(this, appID));
        newslist.setSelector(sel.getDraw());
        newslist.setDivider(Drawable.createFromPath(iconpath+"line.png"));
    	
    	newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3)
			{
				// A QR lock of 1 opens the QR screen instead of the details. onResume and getNews
				// change the value to 2 once the item's id is in the unlocked list, so the same
				// tap then opens NewDetails.
				if(newsdata.get(position).getQrLock() == 1)
				{
					Intent i = new Intent(News.this, QRActivity.class);
	    			i.putExtra("APP_ID", appID);
	    			startActivity(i);
				}
				else
				{
	    			Intent i = new Intent(News.this, NewDetails.class);
	    			i.putExtra("APP_ID", appID);
	    			i.putExtra("KEY_BACK_BUTTON_TEXT", title);
	    			i.putExtra("KEY_ITEM_ID", newsdata.get(position).getId());
	    			startActivity(i);
				}
			}
    	});
    	newslist.setOnScrollListener(this);
    }
    @Override
	protected void onResume() {
    	// Adds this activity to the shared list only once, however often it resumes.
    	if(!CeoData.allActivity.contains(this))
    		CeoData.allActivity.add(this);
    	if(adapter != null)
    	{
    		// Re-applies the application's stored unlocked ids, so an id added while another
    		// screen was in front turns that row's lock from 1 to 2 before the list is redrawn.
    		ArrayList<String> unlockedItems = application.getUnlockedItems();
    		for(NewsItem newsItem : newsdata)
    		{
    			if(newsItem.getQrLock() == 1)
    			{
    				for(String itemId: unlockedItems)
    				{
    					if(itemId.compareTo(newsItem.getId()) == 0)
    					{
    						newsItem.setQrLock(2);
    					}
    				}
    			}
    		}
    		adapter.notifyDataSetChanged();
    	}
    	
		super.onResume();
	}

    /**
     * Refreshes the list on the thread that created the activity, when a later page arrives and
     * the adapter is already attached.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	adapter.notifyDataSetChanged();
        }
    };
    public void getNews()
    {
    	// Blocks further scroll-triggered loads. It is cleared once the news and the
    	// unlocked-items fetches have ended.
    	nowloading = true;
        process_dialog = new ProgressDialog(News.this);
        process_dialog.setMessage("Please Wait...");
        process_dialog.setCancelable(true);
        process_dialog.show();
        
        
        // The unlocked-items fetch starts only after the news page succeeds, so the marks cover
        // all of newsdata, including the new page.
        DataFetcher.fetchNews(application.getUrl(), appID, page, new DataFetcher.DataFetcherCallback<NewsItem>() {

			@Override
			public void onFailed() 
			{
				Toast.makeText(getApplicationContext(), "Sorry, something wrong...", Toast.LENGTH_SHORT).show();
				process_dialog.dismiss();
				nowloading = false;
			}

			@Override
			public void onComplete(ArrayList<NewsItem> items)
			{
				// A page of 30 or more items counts as full. For example, 30 items move page from
				// 1 to 2, while 12 items end paging and page stays at 1.
				if(items.size()  < 30)
					pageEnd = true;
				else
					page ++;
				
				for(NewsItem item : items)
				{
					newsdata.add(item);
				}
				DataFetcher.fetchUnlockedItems(application.getUrl(), appID, application.getUserID(), new DataFetcher.DataFetcherCallback<String>() {

					@Override
					public void onFailed() {
						Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();
						// The page's items show without their unlocked marks.
						if (newslist.getAdapter() == null)
							newslist.setAdapter(adapter);
						else
							handler.sendEmptyMessage(0);
						process_dialog.dismiss();
						nowloading = false;
					}

					@SuppressLint("NewApi")
					@Override
					public void onComplete(ArrayList<String> items) 
					{
						// Stores the fetched ids so onResume can apply them again later.
						application.setUnlockedItems(items);
						for(NewsItem newsItem : newsdata)
		        		{
		        			if(newsItem.getQrLock() == 1)
		        			{
		        				for(String itemId: items)
		        				{
		        					if(itemId.compareTo(newsItem.getId()) == 0)
		        					{
		        						newsItem.setQrLock(2);
		        					}
		        				}
		        			}
		        		}
					// The first successful page attaches the adapter; later pages only notify it
					// through handler.
					if (newslist.getAdapter() == null)
						newslist.setAdapter(adapter);
					else
						handler.sendEmptyMessage(0);
					process_dialog.dismiss();
					nowloading = false;
					}
				});
			}
		});
    }


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible. With an empty list, 0 + 0 == 0, so the first page
		// also loads from here. With 30 rows, a first visible row of 22 and 8 visible rows give
		// 30, which loads the next page.
		if(firstVisibleItem + visibleItemCount == totalItemCount && !pageEnd && !nowloading)
		{
			getNews();
		}
	}
	/**
	 * Fills its canvas with color and then draws a shape of the same colour on top.
	 */
	public class SelectorView extends View{
		int color;
	    private ShapeDrawable mDrawable;
	    public SelectorView(Context context,int color) 
	    {
	        super(context);
	        this.color = color;
	        mDrawable = new ShapeDrawable();
	        mDrawable.getPaint().setColor(color);
	        // The shape's bounds are fixed at 100 by 50 pixels.
	        mDrawable.setBounds(0, 0, 100, 50);
	    }

	    protected void onDraw(Canvas canvas) 
	    {
	        super.onDraw(canvas);
	        canvas.drawColor(color);
	        mDrawable.draw(canvas);
	    }            

	    public ShapeDrawable getDraw()
	    {
	    	return mDrawable;
	    }
	}
}
