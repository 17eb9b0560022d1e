/*
 * Shows one photo album as a paged grid of thumbnails and opens a gallery at the tapped photo.
 * onCreate reads the album and app ids from the intent extras, sizes and colours the screen, then
 * fetches page 1. Each page from DataFetcher is appended to the shared photoItems list that the
 * adapter reads, and the handler refreshes the grid. Scrolling to the end asks for the next page.
 * isDataLoading and isLoadingAll keep fetches from overlapping and stop them after the last page.
 */
package com.dallenix.activity.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.widgets.FooterableGridView;
import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.items.PhotoItem;
import com.dallenix.yellowpagesapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import globaldata.SeoApplication;

import java.util.ArrayList;

public class PhotoGrid extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private RelativeLayout mainRelative;
	private Button VideoName;
	private GridView photoGrid;
	private SeoApplication application;
	private ImageAdapter imageAdapter;
	private String title;
	private String backText;
	private String appID;
	private String albumID;
	ArrayList<PhotoItem> photoItems;
	/**
	 * Pixel sizes derived from the device size in initSizes; w100 and h100 are the thumbnail cell
	 * size.
	 */
	private int width, height, w100, h7, h100;
	private DisplayImageOptions options;
	private Drawable mainlindraw;
	/**
	 * Next page to request; it starts at 1 and only grows after a full page arrives.
	 */
	private int pageNumber = 1;
	private GradientDrawable buttonRound, mainGradientDrawable;
	private int textColor, mainColor, subButtonColor;
	private ProgressDialog process_dialog;
	private SharedPreferences preferences;
	private FooterableGridView footerableGridView;

	/**
	 * True while a fetch is in flight, so scroll events do not start a second one.
	 */
	private boolean isDataLoading = false;
	/**
	 * Set once a page comes back with fewer than 30 items; after that onScroll requests nothing
	 * more.
	 */
	private boolean isLoadingAll;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_grid_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (SeoApplication) getApplicationContext();
		Bundle b = getIntent().getExtras();
		if (b != null) {
			backText = b
					.getString("KEY_BACK_BUTTON_TEXT");
			title = b.getString("KEY_TITLE");
			albumID = b
					.getString("KEY_ITEM_ID");
			appID = b.getString("APP_ID");
		}
		preferences = getSharedPreferences(appID, MODE_PRIVATE);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		// Sizes must come first because initColors uses h7 for the button drawable, and colours
		// must exist before initMain and initHeader apply them.
		initSizes();
		initColors();
		initMain();
		initHeader();
		photoItems = new ArrayList<PhotoItem>();
		footerableGridView = (FooterableGridView) findViewById(R.id.photoGrid);
		photoGrid = footerableGridView.getGridView();
		// The adapter holds this same list object, so later addAll calls show up after
		// notifyDataSetChanged without building a new adapter.
		imageAdapter = new ImageAdapter(this, photoItems);
		photoGrid.setAdapter(imageAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The gallery gets the album id and the tapped position; this grid's title becomes
				// the gallery's back button text.
				Intent i = new Intent(PhotoGrid.this, PhotoGallery.class);
				i.putExtra("APP_ID", appID);
				i.putExtra("KEY_ITEM_ID",
						albumID);
				i.putExtra("KEY_BACK_BUTTON_TEXT",
						title);
				i.putExtra("KEY_POSITIOM",
						position);
				startActivity(i);

			}
		});

		getPhotos();
		photoGrid.setOnScrollListener(this);
	}

	private void initMain() {
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		mainRelative.setBackgroundColor(mainColor);
	}

	private void initColors() {
		buttonRound = AppColors.getButtomDravable(PhotoGrid.this, appID, h7);
		textColor = AppColors.getMainTextColor(PhotoGrid.this, appID);
		mainColor = AppColors.getMainColor(PhotoGrid.this, appID);
		mainGradientDrawable = AppColors.getMainGradient(PhotoGrid.this, appID);
	}

	private void initHeader() {
		RelativeLayout include = (RelativeLayout) findViewById(R.id.headerInclude);
		include.setBackgroundDrawable(mainGradientDrawable);
		Button backButton = (Button) include.findViewById(R.id.backButton);
		ViewGroup.LayoutParams lp = backButton.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		backButton.setText(backText);
		backButton.setTextColor(textColor);
		backButton.setBackgroundDrawable(buttonRound);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		TextView titleText = (TextView) include.findViewById(R.id.titleText);
		titleText.setText(title);
		titleText.setTextColor(textColor);

	}

	private void initSizes() {
		width = application.getdevWidth();
		height = application.getdevHeight();
		// For example, height 1280 gives h7 = 18, h100 = 266, and width 720 gives w100 = 225,
		// truncated by the int cast.
		h7 = (int) (height * 1.46 / 100);
		h100 = (int) (height * 20.84 / 100);
		w100 = (int) (width * 31.25 / 100);

	}

	/**
	 * Built when the activity is constructed on the main thread, so the refresh runs there
	 * whatever thread sent the message.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			imageAdapter.notifyDataSetChanged();

		}

	};

	public class ImageAdapter extends BaseAdapter {
		private Context context;
		ArrayList<PhotoItem> pItems;

		public ImageAdapter(Context c, ArrayList<PhotoItem> items) {
			context = c;
			pItems = items;
		}

		public int getCount() {
			return pItems.size();
		}

		/**
		 * Returns the position itself, not the PhotoItem.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new ImageView on every call, sized to one w100 by h100 cell; the image loader
		 * fills it from memory, disc or the network.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new GridView.LayoutParams(w100, h100));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			PhotoItem item = pItems.get(position);
			imageLoader.displayImage(item.getImageUrl(), imageView, options);

			return imageView;
		}
	}

	public void getPhotos() {

		// Only the first page blocks with a dialog; later pages show the grid footer instead.
		if (pageNumber == 1) {
			process_dialog = new ProgressDialog(PhotoGrid.this);
			process_dialog.setMessage("Please Wait....");
			process_dialog.setCancelable(true);
			process_dialog.show();
		}

		else
			footerableGridView.showFooterView();
		isDataLoading = true;

		// The page number goes as a string, so the request asks for one page at a time.
		DataFetcher.fetchPhotoAlbum(application.getUrl(), appID, albumID,
				application.getUserID(), String.valueOf(pageNumber),
				new DataFetcher.DataFetcherCallback<PhotoItem>() {

					@Override
					public void onFailed() {
						Toast.makeText(getApplicationContext(),
								"Sorry something wrong...", Toast.LENGTH_SHORT)
								.show();
						dismissProgressDialog();
						footerableGridView.hideFooterView();
						isDataLoading = false;

					}

					@Override
					public void onComplete(ArrayList<PhotoItem> items) {
						if (items != null) {
							// a page shorter than 30 items means the album is fully loaded
							if (items.size() < 30) {
								isLoadingAll = true;
							} else {
								pageNumber++;
							}

							photoItems.addAll(items);
							// The whole accumulated list is stored on the application, not just
							// the new page.
							application.setCurrentPhotoItems(photoItems);
							handler.sendEmptyMessage(0);
							isDataLoading = false;
							dismissProgressDialog();
							footerableGridView.hideFooterView();
						}

					}
				});

	}

	/**
	 * Safe to call on any page because page 1 always creates the dialog before any callback can
	 * run.
	 */
	public void dismissProgressDialog() {
		if (process_dialog.isShowing())
			process_dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == VideoName)
			finish();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The all-zero case is when the grid has no items or is not laid out yet, so no request
		// starts before the first page arrives.
		boolean loadMore = false;
		if (firstVisibleItem == 0 && visibleItemCount == 0
				&& totalItemCount == 0)
			loadMore = false;
		else if (firstVisibleItem + visibleItemCount >= totalItemCount)
			loadMore = true;

		if (loadMore && !isLoadingAll && !isDataLoading) {
			Log.v("PhotoGrid", String.valueOf(pageNumber));
			getPhotos();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
