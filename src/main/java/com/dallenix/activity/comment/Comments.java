/*
 * Shows a paged list of comments for one item, fetched through DataFetcher and drawn by
 * CommentsAdapter, under a header with a back button and a button that opens CommentForm. onCreate
 * reads the app and item ids from the launching intent, then sets up sizes, colors, views and a
 * graphics-update receiver in that order, because the header reads the gradient, text color and
 * button size set by the earlier steps. Each onResume reloads from page 1, and reaching the bottom
 * of the list asks for the next page while paging has not ended and no fetch is running.
 * initComplete filters each batch, then either replaces the adapter or appends to it, and finally
 * advances the page or marks the end.
 */
package com.dallenix.activity.comment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.adapters.CommentsAdapter;
import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.DataFetcher.DataFetcherCallback;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.CommentItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.util.ArrayList;

public class Comments extends Activity implements
		OnScrollListener {

	protected final static String TAG = "Comments";
	private String itemID, backText, appID;
	private int  height, width, buttonSize;
	private ProgressDialog process_dialog;
	private int textColor;
	private RelativeLayout mainRelative, header;
	private String iconpath;
	private String path;
	private ImageView mainimg;
	private ListView commentsList;
	private Button backButton, commentButton;
	private GradientDrawable headerGradient;
	protected CommentsAdapter adapter;
	private SeoApplication application;
	protected ArrayList<CommentItem> comments;
	protected ArrayList<CommentItem> newscoment;
	private SharedPreferences preferences;
	private BroadcastReceiver updateGraphicsReceiver;
	/**
	 * The next page to request. It is reset to 1 on resume and only grows when a full batch
	 * arrives.
	 */
	private int page = 1;
	/**
	 * Set once a batch shorter than 30 arrives, which stops scroll-triggered fetches until the
	 * next resume.
	 */
	private boolean end = false;
	private boolean readNow = false;
	/**
	 * Stays true only when the intent carries no extras, because Bundle.getBoolean returns false
	 * for a missing key.
	 */
	private boolean commentStatus = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (SeoApplication) getApplicationContext();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.itemID = getIntent().getExtras().getString("KEY_ITEM_ID");
			this.backText = getIntent().getExtras().getString(
					"KEY_BACK_BUTTON_TEXT");
			this.appID = extras.getString("APP_ID");

			try {
				this.commentStatus = extras.getBoolean("CommentStatus");
			} catch (Exception e) {

			}

		}
		this.preferences = getSharedPreferences(appID, MODE_PRIVATE);
		this.path = GrathicFetcher.getMainPath(appID);
		this.iconpath = GrathicFetcher.getIconsPath(appID);

		initSizes();
		initColors();
		initMain();
		initHeader();
		initList();
		registerGraphicsReceiver();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration done in onCreate, so the receiver lives exactly as long as
		// the activity.
		unregisterReceiver(updateGraphicsReceiver);
		super.onDestroy();
	}

	private void registerGraphicsReceiver() {
		IntentFilter filter = new IntentFilter(
				"com.dallenix.action.UPDATE_GRAPHICS");
		this.updateGraphicsReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String updateType = intent.getExtras().getString(
						"KEY_UPDATE_TYPE");
				Log.i(TAG, "Receive message: " + updateType);
				// UPDATE_TYPE_MAIN reloads the background image through AppColors, and the other
				// update types leave the views as they are.
				if (updateType.compareTo("UPDATE_TYPE_MAIN") == 0) {
					mainimg.setImageDrawable(AppColors.getMainBackground(
							Comments.this, appID));
				} else if (updateType.compareTo("UPDATE_TYPE_BUTTONS") == 0) {

				} else if (updateType.compareTo("UPDATE_TYPE_ICONS") == 0) {

				}
			}
		};
		// Passing the permission means only broadcasters holding GrathicFetcher.UPDATE_PERMISSION
		// are delivered to this receiver.
		registerReceiver(this.updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
	}

	private void initHeader() {
		this.header = (RelativeLayout) findViewById(R.id.headerInclude);
		this.header.setBackgroundDrawable(this.headerGradient);

		this.backButton = (Button) this.header.findViewById(R.id.backButton);
		this.backButton.setText(this.backText);
		// Wrap content lets the button width follow the back text instead of the layout's fixed
		// size.
		this.backButton.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		this.backButton.setTextColor(this.textColor);
		this.backButton.setSingleLine();
		this.backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.backButton.setBackgroundDrawable(AppColors.getButtomDravable(this,
				this.appID, this.buttonSize));

		this.commentButton = (Button) this.header
				.findViewById(R.id.commentButton);

		// This only sets the starting state, because initComplete can later make the button
		// INVISIBLE based on the first comment's status.
		if (commentStatus)
			this.commentButton.setVisibility(View.VISIBLE);
		else
			this.commentButton.setVisibility(View.GONE);

		this.commentButton.setBackgroundDrawable(Drawable
				.createFromPath(iconpath + "comment.png"));
		this.commentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Comments.this, CommentForm.class);
				i.putExtra("APP_ID", appID);
				i.putExtra("KEY_ITEM_ID",itemID);
				startActivity(i);
			}
		});

		TextView titleText = (TextView) this.header.findViewById(R.id.titleText);
		titleText.setTextColor(this.textColor);
	}

	private void initList() {
		this.commentsList = (ListView) findViewById(R.id.commentsList);

		this.commentsList.setDivider(Drawable.createFromPath(this.iconpath
				+ "line.png"));

		this.commentsList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				Intent i = new Intent(Comments.this, CommentActivity.class);
				i.putExtra("APP_ID", appID);
				i.putExtra("KEY_ITEM_ID",itemID);
				// The position indexes into comments, which is the filtered list the adapter was
				// built on. The date is sent as epoch milliseconds through getTime.
				i.putExtra("KEY_PARENT_ID", comments.get(position).getId());
				i.putExtra("KEY_NAME", comments.get(position).getAuthor());
				i.putExtra("message", comments.get(position).getMessage());
				i.putExtra("KEY_DATE", comments.get(position).getDate().getTime());
				i.putExtra("KEY_URL", comments.get(position).getAvatarUrl());
				i.putExtra("KEY_BACK_BUTTON_TEXT", "Comments");
				i.putExtra("KEY_REPLIES", comments.get(position).getReplies());
				startActivity(i);
			}
		});
		this.commentsList.setOnScrollListener(this);
	}

	private void initMain() {
		this.mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		this.mainimg = (ImageView) findViewById(R.id.mainimg);
		this.mainimg.setImageDrawable(AppColors.getMainBackground(this,
				this.appID));
	}

	private void initSizes() {
		this.height = application.getdevHeight();
		this.width = application.getdevWidth();
		// The button size is 1.46% of the device height, truncated; for example, a height of 1920
		// gives 28.032, which becomes 28.
		this.buttonSize = (int) (this.height * 1.46 / 100.0);
	}

	private void initColors() {
		this.textColor = AppColors.getMainTextColor(this, this.appID);
		this.headerGradient = AppColors.getMainGradient(this, this.appID);
	}

	private void getComments(int page) {
		// readNow stops overlapping fetches. Both callbacks clear it, so a failed fetch can be
		// retried by scrolling again.
		if (readNow == false) {
			readNow = true;
			// A new dialog is made for each fetch. Being cancelable lets the user dismiss it, but
			// the request keeps running and its callback still fires.
			process_dialog = new ProgressDialog(this);
			process_dialog.setMessage("Please Wait....");
			process_dialog.setCancelable(true);
			process_dialog.show();

			DataFetcher.fetchComments(application.getUrl(), appID,
					this.itemID, page, new DataFetcherCallback<CommentItem>() {

						@Override
						public void onFailed() {
							Toast.makeText(getApplicationContext(),
									"Sorry something wrong...",
									Toast.LENGTH_LONG).show();
							process_dialog.dismiss();
							readNow = false;
						}

						@Override
						public void onComplete(ArrayList<CommentItem> items) {
							initComplete(items);
							process_dialog.dismiss();
							readNow = false;
						}
					});
		}
	}

	@Override
	protected void onResume() {
		// Fetches on every resume from the first page, including on return from CommentForm.
		page = 1;
		end = false;
		getComments(page);
		super.onResume();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This is also true when every row fits on screen or the list is empty (0 + 0 == 0), so a
		// fetch can start without any scrolling; end and readNow are the only limits.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// There is reached the end.
			if (end == false && readNow == false) {

				// Need to pull some more items

				if (end == false)
					getComments(page);

			}
		}
	}

	/**
	 * An item is kept when its show value is "1" or its parent id is "0". For example, show "0"
	 * with parent "5" is dropped, while show "0" with parent "0" is kept.
	 */
	public void initComplete(ArrayList<CommentItem> items) {

		if (items.size() > 0) {

			// Page 1 builds a new list and a new adapter, so a refresh on resume throws away pages
			// loaded earlier.
			if (this.page == 1) {
				this.comments = new ArrayList<CommentItem>();
				for (CommentItem cItem : items) {
					if ("1".equals(cItem.getShow())
							|| (!"1".equals(cItem.getShow()) && "0".equals(cItem
									.getParentCommentID())))
						this.comments.add(cItem);
				}

				// Only the first kept comment's status decides whether the comment button is
				// hidden.
				if (comments.size() > 0 && !comments.get(0).isStatus()) {
					commentButton.setVisibility(View.INVISIBLE);
				}
				this.adapter = new CommentsAdapter(this, android.R.id.text1,
						this.comments, this.appID);
				this.commentsList.setAdapter(this.adapter);
			} else {
				ArrayList<CommentItem> newList = new ArrayList<CommentItem>();
				for (CommentItem cItem : items) {
					if ("1".equals(cItem.getShow())
							|| (!"1".equals(cItem.getShow()) && "0".equals(cItem
									.getParentCommentID())))
						newList.add(cItem);
				}

				// Later pages apply the same rule, using the first item of the new batch.
				if (newList.size() > 0 && !newList.get(0).isStatus()) {
					commentButton.setVisibility(View.INVISIBLE);
				}
				this.adapter.addAll(newList);
				this.adapter.notifyDataSetChanged();
			}

		}

		// The count uses the unfiltered batch. Thirty items move on to the next page, while 12
		// items or 0 items end paging; an empty page-1 batch leaves the current adapter untouched.
		if (items.size() == 0 || items.size() < 30) {
			this.end = true;
		} else {
			this.page += 1;
		}
		// Clearing the flag here as well as in the callback keeps the flag clear whenever
		// initComplete has run.
		readNow = false;
	}
}
