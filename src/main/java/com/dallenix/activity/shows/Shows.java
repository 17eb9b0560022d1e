/*
 * Lists an app's shows under two tabs, upcoming and past, fetching them from the server one page
 * at a time as the user scrolls to the bottom. onCreate reads the app id and title, applies the
 * app's colours and background, builds the header, tabs and list, and registers a receiver that
 * swaps the background when graphics are updated. onScroll calls getShows, which appends each page
 * to the shared upcomingShows and pastShows lists, rebuilds both adapters over them and selects a
 * tab. Tab selection sets the matching adapter on the list, directly the first time and through
 * the handler afterwards. Tapping a row opens ShowDetails for the show at that position in the
 * selected tab's list.
 */
package com.dallenix.activity.shows;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.adapters.ListAdapterShows;
import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.ShowItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;

public class Shows extends Activity implements AbsListView.OnScrollListener {
	protected static final String TAG = "Shows";
	/**
	 * Kept as a field so onDestroy can unregister the same receiver that onCreate registered.
	 */
	private BroadcastReceiver updateGraphicsReceiver;

	private RelativeLayout upcomingRelative;
	private RelativeLayout pastRelative;
	private ImageView upcomingPointer;
	private ImageView pastPointer;

	private TextView upcomingText;
	private TextView pastText;

	private ListAdapterShows upcomingAdapter;
	private ListAdapterShows pastAdapter;

	private ArrayList<ShowItem> upcomingShows;
	private ArrayList<ShowItem> pastShows;

	private String appID;
	private String title;

	private ListView showsList;

	/**
	 * Chooses which list a tapped row position indexes into. Only the two tab-selection methods
	 * set it.
	 */
	private boolean isPastTabSelected;

	private SharedPreferences preferences;
	private ProgressDialog process_dialog;
	private SeoApplication application;
	private int width;
	private int height;
	private int mainColor;
	private int textColor;
	private RelativeLayout mainRelative;
	private ImageView mainimg;
	private String path;
	private String iconpath;
	private GradientDrawable mainGradientDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shows_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		application = (SeoApplication) getApplicationContext();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appID = extras.getString("APP_ID");
			title = extras.getString("KEY_TITLE");
		}

		preferences = getSharedPreferences(appID, MODE_PRIVATE);

		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);

		initSizes();
		initColors();
		initMain();
		initHeader();
		initTabs();
		initList();

		registerGraphicsReceiver();
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(updateGraphicsReceiver);

		super.onDestroy();
	}
	private void registerGraphicsReceiver() {
		IntentFilter filter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");

		updateGraphicsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle mBundle = intent.getExtras();
				String updateType = mBundle.getString("KEY_UPDATE_TYPE");

				Log.i(TAG, "Receive message: " + updateType);

				// Only a main update changes anything, and it reloads the background image. Button
				// and icon updates are received but ignored.
				if (updateType.compareTo("UPDATE_TYPE_MAIN") == 0) {
					mainimg.setImageDrawable(AppColors.getMainBackground(
							Shows.this, appID));
				} else {
					if (updateType
							.compareTo("UPDATE_TYPE_BUTTONS") == 0) {

					} else {
						if (updateType.compareTo("UPDATE_TYPE_ICONS") == 0) {

						}
					}
				}
			}
		};

		// Only senders holding GrathicFetcher.UPDATE_PERMISSION can reach this receiver. The null
		// handler runs onReceive on the main thread, which lets it touch views directly.
		registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
	}
	private void initList() {
		upcomingShows = new ArrayList<ShowItem>();
		pastShows = new ArrayList<ShowItem>();

		// These adapters wrap the lists that getShows appends to. getShows replaces the adapters
		// after each page but keeps the same lists.
		upcomingAdapter = new ListAdapterShows(this,android.R.id.text1, upcomingShows);
		pastAdapter = new ListAdapterShows(this,android.R.id.text1, pastShows);

		showsList = (ListView) findViewById(R.id.showsList);
		showsList.setCacheColorHint(Color.TRANSPARENT);
		showsList.setDivider(Drawable.createFromPath(iconpath+"line.png"));

		showsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String showID;
				// The position indexes the selected tab's list, which is correct only while the
				// adapter on showsList belongs to that same tab.
				if (isPastTabSelected) {
					showID = pastShows.get(position).getId();
				} else {
					showID = upcomingShows.get(position).getId();
				}

				Intent i = new Intent(Shows.this, ShowDetails.class);

				i.putExtra("APP_ID", appID);
				i.putExtra("KEY_BACK_BUTTON_TEXT", title);
				i.putExtra("KEY_ITEM_ID", showID);

				startActivity(i);
			}
		});

		showsList.setOnScrollListener(this);
	}

	private void selectPastTab() {
		upcomingText.setTextColor(AppColors.getSubTextColor(this, appID));
		upcomingPointer.setVisibility(ImageView.INVISIBLE);

		pastText.setTextColor(AppColors.getMainTextColor(this, appID));
		pastPointer.setVisibility(ImageView.VISIBLE);

		isPastTabSelected = true;

		// The first tab selection, made while showsList has no adapter yet, sets the adapter
		// directly. Every later one goes through the handler, which notifies the adapter of new
		// rows before setting it. Message 0 means past.
		if (pastAdapter == null || showsList.getAdapter() != null) {
			handler.sendEmptyMessage(0);

		} else {
			showsList.setAdapter(pastAdapter);
		}
	}

	private void selectUpcomingTab() {
		upcomingText.setTextColor(AppColors.getMainTextColor(this, appID));
		upcomingPointer.setVisibility(ImageView.VISIBLE);

		pastText.setTextColor(AppColors.getSubTextColor(this, appID));
		pastPointer.setVisibility(ImageView.INVISIBLE);

		isPastTabSelected = false;

		// Same scheme as selectPastTab, with message 1 for the upcoming adapter.
		if (upcomingAdapter == null || showsList.getAdapter() != null) {
			handler.sendEmptyMessage(1);

		} else {
			showsList.setAdapter(upcomingAdapter);
		}
	}

	private void initTabs() {
		LinearLayout tabLinear = (LinearLayout) findViewById(R.id.tabLinear);
		tabLinear.setBackgroundColor(mainColor);

		upcomingRelative = (RelativeLayout) findViewById(R.id.upcomingRelative);
		// Both tab buttons start disabled, so they ignore taps until getShows has loaded a
		// non-empty page and enabled them.
		upcomingRelative.setEnabled(false);
		upcomingRelative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectUpcomingTab();
			}
		});
		upcomingPointer = (ImageView) findViewById(R.id.upcomingPointer);
		upcomingText = (TextView) findViewById(R.id.upcomingText);
		pastRelative = (RelativeLayout) findViewById(R.id.pastRelative);
		pastRelative.setEnabled(false);
		pastRelative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectPastTab();
			}
		});
		pastPointer = (ImageView) findViewById(R.id.pastPointer);
		pastText = (TextView) findViewById(R.id.pastText);
	}

	private void initHeader() {
		RelativeLayout header = (RelativeLayout) findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(mainGradientDrawable);

		Button backButton = (Button) header.findViewById(R.id.backButton);
		Drawable drawable = Drawable.createFromPath(iconpath+"special_home.png");
		backButton.setBackgroundDrawable(drawable);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView titleTextView = (TextView) header.findViewById(R.id.titleText);
		titleTextView.setText(title);
		titleTextView.setTextColor(textColor);
	}

	private void initColors() {
		mainColor = AppColors.getMainColor(this, appID);
		textColor = AppColors.getMainTextColor(this, appID);
		mainGradientDrawable = AppColors.getMainGradient(this, appID);
	}

	private void initMain() {
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		mainimg = (ImageView) findViewById(R.id.mainimg);
		mainimg.setImageDrawable(AppColors.getMainBackground(this, appID));
	}

	private void initSizes() {
		width = application.getdevWidth();
		height = application.getdevHeight();
	}

	/**
	 * page is the next page number to request, starting at 1. pageEnd stops further requests after
	 * the last page. nowloading blocks a second request while one is in flight, since onScroll can
	 * fire many times while the bottom row stays visible.
	 */
	int page = 1;
	boolean pageEnd = false;
	boolean nowloading = false;

	public void getShows() {
		nowloading = true;

		process_dialog = new ProgressDialog(this);
		process_dialog.setMessage("Please Wait....");
		process_dialog.setCancelable(true);
		process_dialog.show();

		DataFetcher.fetchShows(application.getUrl(), appID, page,
				new DataFetcher.DataFetcherCallback<ArrayList<ShowItem>>() {

					@Override
					public void onFailed() {

						Toast.makeText(getApplicationContext(),
								"Sorry something wrong...", Toast.LENGTH_SHORT)
								.show();
						process_dialog.dismiss();
						nowloading = false;
					}

					@Override
					public void onComplete(
							ArrayList<ArrayList<ShowItem>> arrayList) {
						// Entries 0 and 1 hold the page's upcoming and past shows. When neither came
						// back full this was the last page; otherwise the next fetch asks for page + 1.
						if (arrayList.get(0).size() < 30 && arrayList.get(1).size() < 30)
							pageEnd = true;
						else
							page++;

						// Rows are appended, so the lists grow across pages. A first page of 30
						// upcoming and 12 past, followed by a second page of 5 and 0, leaves 35
						// and 12.
						for (ShowItem showItem : arrayList.get(0)) {
							upcomingShows.add(showItem);
						}

						for (ShowItem showItem : arrayList.get(1)) {
							pastShows.add(showItem);
						}

						if (arrayList.get(0).size() == 0
								&& arrayList.get(1).size() == 0) {
							upcomingRelative.setVisibility(RelativeLayout.GONE);
							pastRelative.setVisibility(RelativeLayout.GONE);

						} else {
							upcomingRelative
									.setVisibility(RelativeLayout.VISIBLE);
							pastRelative.setVisibility(RelativeLayout.VISIBLE);

							upcomingRelative.setEnabled(true);
							pastRelative.setEnabled(true);

							// Fresh adapters are built over the same grown lists, and the tab
							// selection below puts one of them on showsList.
							upcomingAdapter = new ListAdapterShows(Shows.this,android.R.id.text1, upcomingShows);

							pastAdapter = new ListAdapterShows(Shows.this,android.R.id.text1, pastShows);

							// Past is selected only when there are past shows and no upcoming
							// ones, and then the upcoming tab is hidden. In every other case
							// upcoming is selected, so each loaded page brings the view back to
							// the upcoming tab.
							if (upcomingShows.size() == 0
									&& pastShows.size() != 0) {
								upcomingRelative
										.setVisibility(RelativeLayout.GONE);

								selectPastTab();

							} else {
								selectUpcomingTab();
							}

							if (pastShows.size() == 0) {
								pastRelative
										.setVisibility(RelativeLayout.GONE);
							}
						}

						// Resetting nowloading lets the next scroll to the bottom request the
						// following page.
						process_dialog.dismiss();
						nowloading = false;
					}
				});
	}

	/**
	 * Message 0 shows the past adapter and message 1 the upcoming one. Either way, pastAdapter is
	 * notified again afterwards.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pastAdapter.notifyDataSetChanged();
				showsList.setAdapter(pastAdapter);
				break;

			case 1:
				upcomingAdapter.notifyDataSetChanged();
				showsList.setAdapter(upcomingAdapter);
				break;
			}

			pastAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last row is visible when the first visible index plus the visible count reaches the
		// total: rows 20 to 29 of 30 give 20 + 10 = 30. An empty list gives 0 + 0 = 0, so the
		// first scroll callback after setup starts loading page 1.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& !pageEnd && !nowloading) {
			getShows();
		}
	}

	/**
	 * Required by the scroll-listener interface. Loading depends only on onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
