/*
 * Shows a paged list of links for an app, loading further pages as the user scrolls to the bottom.
 * onScroll calls getLinks when the last row is visible, no load is running and the last page has
 * not been reached. getLinks fetches the current page through DataFetcher.fetchLinks and appends
 * the items to linkdata, the list backing the adapter. The first batch attaches the adapter; later
 * batches refresh it through the handler. Tapping a row opens the link either in MicroBrowser or
 * in the system viewer, depending on the item.
 */
package com.dallenix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.adapters.ListAdapterLinks;
import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.LinkItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;

public class Links extends Activity implements AbsListView.OnScrollListener{
	private final static String TAG = "Links";
	private String appID;

	private ImageView mainimg;
	private RelativeLayout mainRelative;
	private String iconpath;
	private String path;
	private ListView linklist;
	private ArrayList<LinkItem> linkdata;
	private ListAdapterLinks adapter;
	private ProgressDialog process_dialog;
	private int width, height;

	private GradientDrawable mainGradientDrawable;
	private String title;
	private int textColor;

	private SeoApplication application;

	private BroadcastReceiver updateGraphicsReceiver;
	
	/**
	 * Page to fetch next, starting at 1; it advances only after a full page of 30 items.
	 */
	int page=1;
	boolean pageEnd=false;
	/**
	 * True while a fetch is running; it keeps onScroll from starting a second one.
	 */
	boolean nowloading = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.links);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (SeoApplication)getApplicationContext();
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			title = extras.getString("KEY_TITLE");
			appID = extras.getString("APP_ID");
		}
		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);

		initSizes();
		initColors();
		initMain();
		initHeader();
		initList();

		registerGraphicsReceiver();
	}

	private void initList()
	{
		// The adapter is built over linkdata, which getLinks appends to, so new items reach the
		// list without building a new adapter.
		linkdata = new ArrayList<LinkItem>();
		adapter = new ListAdapterLinks(Links.this, android.R.id.text1, linkdata);
		linklist = (ListView)findViewById(R.id.linksList);
		linklist.setDivider(Drawable.createFromPath(iconpath + "line.png"));
		linklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items not marked isInBrowser open in the in-app MicroBrowser with the item name
				// as title; the rest go to whichever app handles ACTION_VIEW for the URL.
				if(!adapter.getItem(position).isInBrowser()) {
					final Intent i = new Intent(Links.this,MicroBrowser.class);
					i.putExtra("APP_ID", appID);
					i.putExtra("KEY_TITLE", adapter.getItem(position).getName());
					i.putExtra("KEY_BACK_BUTTON_TEXT", title);
					i.putExtra("KEY_URL", adapter.getItem(position).getUrl());
					Links.this.startActivity(i);
				}
				else
				{
					final Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(adapter.getItem(position).getUrl()));
					Links.this.startActivity(i);
				}
			}
		});
		linklist.setOnScrollListener(this);//写list的无限滚动监听事件需要这么用
	}

	private void initSizes()
	{
		width = application.getdevWidth();
		height = application.getdevHeight();
	}

	private void initMain()
	{
		mainRelative = (RelativeLayout)findViewById(R.id.mainRelative);
		mainimg = (ImageView)findViewById(R.id.mainimg);
		mainimg.setImageDrawable(AppColors.getMainBackground(this, appID));
	}

	private void initColors()
	{
		textColor = AppColors.getMainTextColor(this, appID);
		mainGradientDrawable = AppColors.getMainGradient(this, appID);
	}

	private void initHeader()
	{
		RelativeLayout header = (RelativeLayout)findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(mainGradientDrawable);

		Button back = (Button)header.findViewById(R.id.backButton);
		back.setBackgroundDrawable(Drawable.createFromPath(iconpath + "special_home.png"));
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Links.this.finish();				
			}
		});

		TextView titleTextView = (TextView) header.findViewById(R.id.titleText);
		titleTextView.setText(title);
		titleTextView.setTextColor(textColor);
	}

	@Override
	protected void onDestroy() {
		// Only the graphics receiver is registered in this activity.
		unregisterReceiver(updateGraphicsReceiver);
		super.onDestroy();
	}

	private void registerGraphicsReceiver()
	{
		IntentFilter filter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");
		updateGraphicsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String update_type = intent.getExtras().getString("KEY_UPDATE_TYPE");

				Log.i(TAG,"Receive message: " + update_type);

				if (update_type.compareTo("UPDATE_TYPE_MAIN") == 0) {
					mainimg.setImageDrawable(AppColors.getMainBackground(Links.this, appID));
				}

				if (update_type.compareTo("UPDATE_TYPE_BUTTONS") == 0) {
				}

				if (update_type.compareTo("UPDATE_TYPE_ICONS") == 0) {
				}
			}
		};
		registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
	}
	
	
	private void getLinks() {
		// Set before the dialog and the request so that onScroll calls made during the load are
		// ignored; both callbacks clear it.
		nowloading=true;
		process_dialog = new ProgressDialog(this);
		process_dialog.setMessage("Please Wait....");
		process_dialog.setCancelable(true);
		process_dialog.show();

		DataFetcher.fetchLinks(application.getUrl(),  appID, page, new DataFetcher.DataFetcherCallback<LinkItem>() {
			@Override
			public void onFailed() {
				Toast.makeText(getApplicationContext(),
						"Sorry something wrong...",
						Toast.LENGTH_SHORT).show();
				process_dialog.dismiss();
				nowloading=false;
			}
			
			@Override
			public void onComplete(ArrayList<LinkItem> data) {
				// A page shorter than 30 items is taken as the last one. For example, 30 items
				// move page from 1 to 2, while 12 items set pageEnd and leave page unchanged. If
				// the total is an exact multiple of 30, an extra empty page is what sets pageEnd.
				if(data.size()<30)
					pageEnd=true;
				else
					page++;
				for(LinkItem item:data)
					linkdata.add(item);
				
				// The first batch attaches the adapter; after that the list already has it and
				// only needs a change notification.
				if(linklist.getAdapter()==null)
					linklist.setAdapter(adapter);
				else
					handler.sendEmptyMessage(0);
				process_dialog.dismiss();
				nowloading=false;
			}
		});
	}

	
	/**
	 * Created during activity construction on the main thread, so notifyDataSetChanged runs on the
	 * UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		};
	};
	
	/**
	 * getLinks is not called from onCreate; while the list is empty, 0 + 0 equals a total of 0, so
	 * the condition holds and the first page loads from here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// load the next page once the bottom of the list is visible
		if(firstVisibleItem+visibleItemCount==totalItemCount && !pageEnd && !nowloading)
			getLinks();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

}
