/*
 * Lists blog posts in pages and opens a detail screen for a tapped post. The list starts empty. A
 * page is fetched through DataFetcher each time the last row is visible, no fetch is running and
 * the end has not been reached. Each result is appended to blogdata, which the adapter displays.
 * The page, pageEnd and nowloading fields carry this paging state between onScroll and GetBlogs. A
 * broadcast receiver is registered in onCreate and removed in onDestroy, and it refreshes the main
 * background image when a graphics update arrives.
 */
package com.dallenix.activity.blog;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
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
import com.dallenix.adapters.BlogsAdapter;
import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.items.BlogItem;
import com.dallenix.yellowpagesapp.R;

import java.util.ArrayList;

public class Blog extends BaseActivity implements AbsListView.OnScrollListener
{
	private static final String TAG = "Blog";
    private ArrayList<BlogItem> blogdata;
    private ListView bloglist;
    private BlogsAdapter adapter;
    private ProgressDialog process_dialog;
	private BroadcastReceiver updateGraphicsReceiver;
   
    /**
     * Number of the next page to request. It advances only after a full page arrives.
     */
    int page=1;
    /**
     * Set once a short page arrives, and it then blocks every later fetch.
     */
    boolean pageEnd=false;
    /**
     * True while a fetch is in flight, so onScroll cannot start a second one.
     */
    boolean nowloading=false;
   
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog);
		initList();
		
		registerGraphicsReceiver();
	}
	protected void onDestroy() 
	{
		// Matches the registration made in onCreate.
		unregisterReceiver(updateGraphicsReceiver);
		super.onDestroy();
	}
	private void registerGraphicsReceiver()
	{
		IntentFilter filter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");
		updateGraphicsReceiver = new BroadcastReceiver()
		{
			public void onReceive(Context context, Intent intent)
			{				
				String updateType = intent.getExtras().getString("KEY_UPDATE_TYPE");
				Log.i(TAG, "Receive message: " + updateType);
				// compareTo returning 0 means the strings are equal. Only the main-background type
				// changes anything; the button and icon types are matched but do nothing.
				if(updateType.compareTo("UPDATE_TYPE_MAIN") == 0)
				{
					mainimg.setImageDrawable(AppColors.getMainBackground(Blog.this, appID));
				}
				if(updateType.compareTo("UPDATE_TYPE_BUTTONS") == 0)
				{
				}
				if(updateType.compareTo("UPDATE_TYPE_ICONS") == 0)
				{
				}
			}
		};
		// Only broadcasts from senders holding GrathicFetcher.UPDATE_PERMISSION are delivered.
		registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
	}
	private void initList()
	{
		blogdata = new ArrayList<BlogItem>();
        adapter = new BlogsAdapter(this,android.R.id.text1,blogdata);
        bloglist = (ListView) findViewById(R.id.bloglist);
        bloglist.setDivider(Drawable.createFromPath(iconpath + "line.png"));
        bloglist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{                       
				Intent i = new Intent(Blog.this,BlogDetails.class);
				// Passes the tapped post's id and this screen's title to BlogDetails.
				i.putExtra("KEY_ITEM_ID", blogdata.get(position).getId());
				i.putExtra("KEY_BACK_BUTTON_TEXT", title);
				startActivity(i);        	
			}
        });
        // Scroll callbacks drive all loading, including the first page.
        bloglist.setOnScrollListener(this);
	}
	public void GetBlogs()
    {   		
    	nowloading=true;
    	process_dialog = new ProgressDialog(this);
        process_dialog.setMessage("Please Wait....");
		// Cancelling the dialog does not stop the fetch. nowloading is reset only when the fetch
		// ends.
		process_dialog.setCancelable(true);
		process_dialog.show();  
		
		DataFetcher.fetchBlog(application.getUrl(), appID, page, new DataFetcher.DataFetcherCallback<BlogItem>()
		{
			@Override
			public void onFailed()
			{
				Toast.makeText(getApplicationContext() , "Sorry something wrong..." , Toast.LENGTH_SHORT).show();
				process_dialog.dismiss();
				nowloading=false;
			}
			
			@Override
			public void onComplete(ArrayList<BlogItem> items)
			{
				// A short page means there is nothing more to load
				if(items.size()<30)
				{
					pageEnd=true; 
				}
				else
				{
					// For example, a batch of 30 moves page from 1 to 2, while a batch of 12 sets
					// pageEnd instead.
					page++;
				}
				for(BlogItem i: items)
				{
					blogdata.add(i);
				}		
				// The adapter is attached only after the first batch arrives. Later batches just
				// notify it through the handler.
				if(bloglist.getAdapter()==null)
				{
					bloglist.setAdapter(adapter);
				}
				else
				{
					handler.sendEmptyMessage(0);
				}
				
				process_dialog.dismiss();
				nowloading=false;
			}
		});   		
    }
    /**
     * Created while the activity is being built, so handleMessage runs on that thread and
     * refreshes the list there.
     */
    private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			adapter.notifyDataSetChanged();
		}
	};
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// With 30 rows, a first visible row of 22 and 8 rows visible, 22 + 8 == 30 triggers the
		// next page. An empty list also passes, since 0 + 0 == 0.
		if(firstVisibleItem + visibleItemCount == totalItemCount && pageEnd == false && nowloading == false)
		{
			GetBlogs();
		}
	}
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		
	}
	
	
}
