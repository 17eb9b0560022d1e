/*
 * Shows the details of one show in a ListView with four tabs: info, comments, went users and
 * photos. onCreate builds the header, footer and dialogs from app-specific colors and screen
 * sizes. Each onResume calls getDetailsInfo, whose callback stores showDetailsItem, builds the
 * list headers once through initShowDetails and then starts getComments and getWentUsers. Tab
 * clicks and refetches both use selectedTab to pick the adapter. The adapters read
 * showDetailsItem, showsgoing and commentsAdapter when they draw, so those fields must be set
 * before an adapter is attached. Like, went and favorite actions post through DataUploader, and a
 * picked photo is handed to Addphoto.
 */
package com.dallenix.activity.shows;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.activity.MicroBrowser;
import com.dallenix.activity.comment.CommentForm;
import com.dallenix.activity.photo.PhotoGrid;
import com.dallenix.adapters.CommentsAdapter;
import com.dallenix.data.AppColors;
import com.dallenix.data.BitmapManager;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.DataFetcher.DataFetcherCallback;
import com.dallenix.data.DataUploader;
import com.dallenix.data.DataUploader.DataUploaderCallback;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.CommentItem;
import com.dallenix.data.items.ShowDetailsItem;
import com.dallenix.data.items.UserItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import my.utils.CeoData;
import my.utils.Tools;
import my.utils.Utils;

public class ShowDetails extends Activity {

	private SeoApplication application;
	private SharedPreferences preferences;

	private GradientDrawable mainGradientDrawable;
	private int mainTransperenLight;
	private int mainTransperenMidle;
	private int textColor;
	private int buttonHeight;
	/**
	 * Device pixel sizes from SeoApplication. Row and button sizes are taken as percentages of
	 * these values.
	 */
	private int width, height;

	private BroadcastReceiver updateGraphicsReceiver;

	private ProgressDialog process_dialog;

	private Button addToFavButton, nothanks;
	private Dialog sharedetails, sendsmsdialog, ok_popup, add_to_fav_popup;
	private TableRow titlerow;
	private Button btncancel;
	/**
	 * Request code that startActivityForResult sends from the photos tab and that onActivityResult
	 * matches.
	 */
	private static final int PICK_FROM_FILE = 3;

	private RelativeLayout mainRelative, footer;
	private ImageView mainimg, shareImageButton, likeImageButton,
			favoriteImageButton, commentImageButton;
	private View appDetails;
	private TextView backButton, likeCountText, showName, locationDateText;

	RelativeLayout tabPanel;
	private int contentTextColor, contentSubTextColor, contentBoxColor,
			subButtonColor;
	LinearLayout tabContainer;
	private Button infoButtonTab;
	private Button wentButtonTab;
	private Button commentButtonTab;
	private Button photosButtonTab;
	private ListView listView;
	/**
	 * onCreate replaces this value with GrathicFetcher.getIconsPath(appID). Icons are resolved by
	 * appending a file name to it, so the path must end with a separator.
	 */
	private String iconpath = "/sdcard/saved_images/icons/";

	protected static final String TAG = "ShowDetails";
	private String path;
	private String appID;
	private String showID;
	private CommentsAdapter commentsAdapter;

	/**
	 * 0 is info, 1 is comments, 2 is went and 3 is photos. The tab click listener sets it.
	 * getComments, getWentUsers and the redisplay switch in getDetailsInfo read it to decide which
	 * adapter the list shows.
	 */
	protected int selectedTab;

	private String backText;
	/**
	 * Stays null until the first fetchShowDetails call completes. infoAdapter, photosAdapter and
	 * the header and footer click handlers all dereference it.
	 */
	private ShowDetailsItem showDetailsItem;
	private ArrayList<CommentItem> showscommentdata;
	private ArrayList<UserItem> showsgoing;
	/**
	 * Branches on the clicked row's view id, not its position, so the two header views do not
	 * shift the mapping. infoAdapter.getView sets each id to the row's ListButton tag. The details
	 * text row has tag 3 and matches no branch.
	 */
	private AdapterView.OnItemClickListener infoClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {

			if (view.getId() == 0) {

				Intent i = new Intent(ShowDetails.this, MicroBrowser.class);
				i.putExtra("APP_ID", appID);
				if (!showDetailsItem.getTicketUrl().startsWith("http://") && !showDetailsItem.getTicketUrl().startsWith("https://")) {
					Log.v("tag1", "tag1");
					i.putExtra("KEY_URL",
							"http://" + showDetailsItem.getTicketUrl());
				} else {
					Log.v("tag2", "tag2");
					i.putExtra("KEY_URL", showDetailsItem.getTicketUrl());
				}

				i.putExtra("KEY_BACK_BUTTON_TEXT", "Back");
				i.putExtra("KEY_TITLE", "Buy Ticket");
				startActivity(i);

			}
			if (view.getId() == 1) {
				Toast.makeText(getApplicationContext(), "show map",
						Toast.LENGTH_LONG).show();
				Intent i = new Intent(ShowDetails.this, ShowMap.class);
				i.putExtra("APP_ID", appID);
				i.putExtra("KEY_ADDRESS", showDetailsItem.getAddress());
				i.putExtra("KEY_BACK_BUTTON_TEXT", "Back");
				i.putExtra("KEY_TITLE", "Map");
				startActivity(i);
			}
			if (view.getId() == 2) {

				Log.d(TAG, "Check In");

			}

		}
	};

	/* INFO Adapter */
	private BaseAdapter infoAdapter = new BaseAdapter() {

		// One info row. A url of null marks the plain details text row, which has no icon. tag
		// becomes the row view's id for infoClickListener.
		class ListButton {
			public String text;
			public String url;
			public int tag;
		}

		public ArrayList<ListButton> buttons;


		// Rebuilds the list from scratch in a fixed order: buy (tag 0), map (tag 1), then details
		// (tag 3). Each row is added only if its field is non-null and non-empty. For example, a
		// URL and details with an empty address give two rows, tagged 0 and 3.
		public void initButtons() {
			ListButton button;
			buttons = new ArrayList<ListButton>();
			if (showDetailsItem.getTicketUrl() != null
					&& showDetailsItem.getTicketUrl().length() > 0) {
				button = new ListButton();
				button.tag = 0;
				button.text = "Buy Tickets";
				button.url = iconpath + "tickets.png";
				buttons.add(button);
			}
			if (showDetailsItem.getAddress() != null
					&& showDetailsItem.getAddress().length() > 0) {
				button = new ListButton();
				button.tag = 1;
				button.text = "View Map";
				button.url = iconpath + "view_map.png";
				buttons.add(button);
			}
			if (showDetailsItem.getDetails() != null
					&& showDetailsItem.getDetails().length() > 0) {
				button = new ListButton();
				button.tag = 3;
				button.text = showDetailsItem.getDetails();
				button.url = null;
				buttons.add(button);
			}
		}

		@Override
		public int getCount() {
			// Rebuilding on every count call keeps the rows in step with the latest
			// showDetailsItem after a refetch. getView indexes buttons and relies on this call
			// having run first.
			initButtons();
			return buttons.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// Text color is set only when a row is inflated. A recycled row keeps the color it
			// already has.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.shows_info_list_item, null);
				TextView nameText = (TextView) v.findViewById(R.id.nameText);
				nameText.setTextColor(textColor);
			}

			v.setBackgroundColor(mainTransperenLight);

			TextView nameText = (TextView) v.findViewById(R.id.nameText);
			ImageView avatarImage = (ImageView) v.findViewById(R.id.iconImage);

			// Makes the icon square again on every bind. This undoes the zero width that a
			// recycled details row may still carry.
			avatarImage.getLayoutParams().width = avatarImage.getLayoutParams().height;

			nameText.setText(buttons.get(position).text);
			// The details row hides its icon by setting the width to zero. It also uses the more
			// opaque mainTransperenMidle background, which sets it apart from the button rows.
			if (buttons.get(position).url == null) {
				avatarImage.setImageBitmap(null);
				avatarImage.getLayoutParams().width = 0;
				v.setBackgroundColor(mainTransperenMidle);
			} else {

				avatarImage.setImageURI(Uri.parse(buttons.get(position).url));
			}
			v.setId(buttons.get(position).tag);

			return v;
		}

	};
	/**
	 * Starts true until getDetailsInfo compares the start date with now. It picks the label for
	 * both went buttons.
	 */
	protected boolean isPast = true;
	private BaseAdapter goAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// Row 0 is the summary row with the went button. Rows 1..n map to
			// showsgoing[position-1], so three users give a count of 4.
			return showsgoing.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// The summary row is always inflated fresh and ignores convertView. Its id of 1 lets
			// the user rows recognise it when it comes back as a recycled view.
			if (position == 0) {

				v = ((LayoutInflater) ShowDetails.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.shows_list_button_item, null);

				TextView nameText = (TextView) v.findViewById(R.id.text);
				nameText.setTextColor(textColor);
				nameText.setText(showDetailsItem.getWentCount()
						+ " People Went");

				// Stores the button in the field so that wentIt's callback can change its label
				// later.
				wentButton = (Button) v.findViewById(R.id.button);
				wentButton
						.setBackgroundDrawable(AppColors.getButtomDravable(
								ShowDetails.this, appID, buttonHeight));
				wentButton.setTextColor(textColor);
				if (!isPast)
					wentButton.setText(getString(R.string.show_going_went));
				else
					wentButton.setText(getString(R.string.show_went));
				wentButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ShowDetails.this.wentIt();

					}
				});

				v.setBackgroundColor(mainTransperenLight);
				v.setId(1);
			} else {
				ViewHolder holder;

				position--;

				// A recycled summary row has a different layout and no ViewHolder tag. It is
				// dropped so that a user row gets inflated instead of failing the holder cast.
				if (v != null && v.getId() == 1) {
					v = null;
				}
				if (v == null) {
					v = ((LayoutInflater) ShowDetails.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.row_show_going, null);
					TextView txtavratxt = (TextView) v
							.findViewById(R.id.txtavratxt);
					txtavratxt.setTextColor(textColor);
					ImageView nav_arrow = (ImageView) v
							.findViewById(R.id.nav_arrow);
					ImageView avtarID = (ImageView) v.findViewById(R.id.avtarID);
					// Minimum avatar size as a share of the screen. For example, height 800 gives
					// (int)74.96 = 74 px, and width 480 gives (int)80.016 = 80 px.
					avtarID.setMinimumHeight((int) (height * 9.37 / 100));
					avtarID.setMinimumWidth((int) (width * 16.67 / 100));

					TableRow eventrow = (TableRow) v.findViewById(R.id.eventrow);

					eventrow.setBackgroundColor(mainTransperenLight);

					holder = new ViewHolder();

					holder.txtavratxt = txtavratxt;
					holder.nav_arrow = nav_arrow;
					holder.avtarID = avtarID;

					v.setTag(holder);
				} else {
					holder = (ViewHolder) v.getTag();
				}

				UserItem article = showsgoing.get(position);
				if (article != null) {

					holder.txtavratxt
							.setText(article.getName() != null ? article
									.getName() : "");

					holder.nav_arrow.setImageDrawable(Drawable
							.createFromPath(iconpath + "right_trans.png"));
					// Tags the ImageView with the row index before the async load. A null avatar
					// URL is passed as an empty string, and the image is requested at 30 by 30.
					holder.avtarID.setTag(position);
					BitmapManager.INSTANCE.loadBitmap(
							article.getAvatarUrl() != null ? article
									.getAvatarUrl() : "", holder.avtarID, 30,
							30);

				}
			}
			return v;
		}

		class ViewHolder {
			public TableRow eventrow;

			public TextView txtavratxt;
			public ImageView nav_arrow;
			public ImageView avtarID;

		}

	};
	protected Button wentButton;
	private BaseAdapter photosAdapter = new BaseAdapter() {
		int count = 2;

		@Override
		public int getCount() {
			// Shows two rows (the add-photos button and the photo count) when uploads are allowed,
			// and one row otherwise.
			return !showDetailsItem.getAllow_uploads() ? 1 : 2;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			Log.e("position", "" + position);

			// When uploads are off, the only position, 0, is remapped to 1 so that just the
			// photo-count row is built.
			if (!showDetailsItem.getAllow_uploads())
				position = 1;

			// Both branches always inflate a new view, so convertView is never reused in this
			// adapter.
			if (position == 0) {

				v = ((LayoutInflater) ShowDetails.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.shows_list_button_item, null);

				TextView nameText = (TextView) v.findViewById(R.id.text);
				nameText.setTextColor(textColor);
				nameText.setText("Share photos");

				Button button = (Button) v.findViewById(R.id.button);
				button.setBackgroundDrawable(AppColors.getButtomDravable(
						ShowDetails.this, appID, buttonHeight));
				button.setTextColor(textColor);

				button.setText(getString(R.string.show_add_photos));
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						// Opens a chooser for any image type. The pick comes back to
						// onActivityResult under PICK_FROM_FILE.
						startActivityForResult(Intent.createChooser(intent,
								"Complete action using"), PICK_FROM_FILE);
					}
				});
			}

			if (position == 1) {

				v = ((LayoutInflater) ShowDetails.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.shows_info_list_item, null);

				TextView nameText = (TextView) v.findViewById(R.id.nameText);
				nameText.setTextColor(textColor);
				nameText.setText(showDetailsItem.getPhotoCount()
						+ " photos added");

				ImageView avatarImage = (ImageView) v
						.findViewById(R.id.iconImage);
				avatarImage.setImageURI(Uri.parse(iconpath + "photos.png"));
				v.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// With a count of 0 or less, a toast is shown instead of opening
						// PhotoGrid.
						if (showDetailsItem.getPhotoCount() <= 0) {

							Toast.makeText(getApplicationContext(),
									"No Photo available....", Toast.LENGTH_LONG)
									.show();
						} else {
							Intent i = new Intent(ShowDetails.this,
									PhotoGrid.class);
							i.putExtra("APP_ID", appID);
							i.putExtra("KEY_ITEM_ID", showID);
							i.putExtra("KEY_BACK_BUTTON_TEXT", "back");
							i.putExtra("KEY_TITLE", showDetailsItem.getTitle());
							startActivity(i);

						}

					}

				});

			}
			v.setBackgroundColor(mainTransperenLight);

			return v;
		}

	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here. appID must be read first because preferences, the paths and the
		// colors are all keyed by it. initSizes and initColors must run before initHeader and
		// initFooter, which use buttonHeight and mainGradientDrawable. initList must set listView
		// before any fetch callback uses it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shows_details_layout);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		application = (SeoApplication) getApplicationContext();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appID = extras.getString("APP_ID");
			backText = extras.getString("KEY_BACK_BUTTON_TEXT");
			showID = extras.getString("KEY_ITEM_ID");
		}
		
		// Preferences are stored per app id. initHeader reads the back-button text color from this
		// store.
		preferences = getSharedPreferences(appID, MODE_PRIVATE);

		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);

		showsgoing = new ArrayList<UserItem>();
		showscommentdata = new ArrayList<CommentItem>();

		initSizes();
		initColors();
		initDialogs();
		initMain();

		initHeader();
		initFooter();
		initList();
		registerGraphicsReceiver();
	}

	@Override
	protected void onResume() {
		// Runs on first start and on every return to the foreground, for example after CommentForm
		// or Addphoto. Counts and lists are therefore refetched each time.
		getDetailsInfo();

		super.onResume();
	}

	private void initList() {
		listView = (ListView) findViewById(R.id.listView);

		// A divider drawable is set, but the divider height is then forced to 0.
		listView.setDivider(Drawable.createFromPath(iconpath + "line.png"));
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setDividerHeight(0);

	}

	/**
	 * Runs its body only once, because a non-null appDetails means the headers already exist. It
	 * reads the flyer URL and comment status, so it must run after showDetailsItem is set. It adds
	 * the header views before getDetailsInfo first calls setAdapter, which older ListView releases
	 * require.
	 */
	private void initShowDetails() {
		if (appDetails == null) {
			LayoutInflater inflater = this.getLayoutInflater();
			appDetails = inflater.inflate(R.layout.details_app, listView,
					false);
			appDetails.setBackgroundColor(contentBoxColor);

			showName = (TextView) appDetails.findViewById(R.id.mainText);
			showName.setTextColor(contentSubTextColor);

			locationDateText = (TextView) appDetails
					.findViewById(R.id.subText);
			locationDateText.setTextColor(contentTextColor);

			FrameLayout frameLayout = (FrameLayout) appDetails
					.findViewById(R.id.frameLayout);
			frameLayout.setBackgroundDrawable(Drawable
					.createFromPath(iconpath + "show_frame.png"));
			ImageView appImage = (ImageView) appDetails
					.findViewById(R.id.appIcon);
			// With no flyer URL, the local app_icon.png from the app path is decoded. Otherwise
			// the flyer is loaded through BitmapManager. Both use a 102 by 105 dp target converted
			// to pixels.
			if (showDetailsItem.getFlyerImageUrl() == null
					|| showDetailsItem.getFlyerImageUrl().length() == 0) {

				appImage.setImageDrawable(Utils.decodeSampledBitmapFromResource(
						getResources(), path + "app_icon.png",
						Utils.convertDpToPixel(102, this), Utils.convertDpToPixel(105, this)));
			} else {

				BitmapManager.INSTANCE.loadBitmap(
						showDetailsItem.getFlyerImageUrl(), appImage,
						Utils.convertDpToPixel(102, this),
						Utils.convertDpToPixel(105, this));
			}

			tabPanel = (RelativeLayout) inflater.inflate(
					R.layout.detail_tab_panel, listView, false);
			tabPanel.setBackgroundDrawable(mainGradientDrawable);
			FrameLayout line = (FrameLayout) tabPanel
					.findViewById(R.id.bottomLineFrame);
			line.setBackgroundColor(subButtonColor);

			tabContainer = (LinearLayout) tabPanel
					.findViewById(R.id.containerLinear);

			android.widget.LinearLayout.LayoutParams buttonsLayoutParams, commentsLayoutParams;
			// Clears all four tab backgrounds, then highlights the clicked tab and switches the
			// adapter. Only the info tab keeps infoClickListener; every other tab clears it.
			OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					infoButtonTab.setBackgroundColor(0x00000000);
					commentButtonTab.setBackgroundColor(0x00000000);
					wentButtonTab.setBackgroundColor(0x00000000);
					photosButtonTab.setBackgroundColor(0x00000000);

					v.setBackgroundDrawable(AppColors
							.getButtomDravable(ShowDetails.this, appID,
									buttonHeight));

					if (v == infoButtonTab) {
						selectedTab = 0;
						listView.setAdapter(infoAdapter);
						listView.setOnItemClickListener(infoClickListener);
					} else
						listView.setOnItemClickListener(null);
					if (v == wentButtonTab) {
						selectedTab = 2;
						listView.setAdapter(goAdapter);
					}
					if (v == commentButtonTab) {
						selectedTab = 1;
						// commentsAdapter may still be unset if comments have not arrived yet.
						// When they do, getComments installs the adapter while selectedTab is 1.
						listView.setAdapter(commentsAdapter);
					}
					if (v == photosButtonTab) {
						selectedTab = 3;
						listView.setAdapter(photosAdapter);
					}
				}
			};
			infoButtonTab = new Button(this);
			infoButtonTab.setText(getString(R.string.show_info));
			infoButtonTab.setLines(1);
			infoButtonTab.setTextColor(textColor);
			infoButtonTab.setBackgroundDrawable(AppColors.getButtomDravable(this,
					appID, buttonHeight));
			infoButtonTab.setOnClickListener(clickListener);

			commentButtonTab = new Button(this);
			commentButtonTab.setText(getString(R.string.show_comments));
			commentButtonTab.setLines(1);
			commentButtonTab.setTextColor(textColor);
			// Only the info tab starts highlighted, matching the default selectedTab of 0 and the
			// infoAdapter set on first display.
			commentButtonTab.setBackgroundColor(0x00000000);
			commentButtonTab.setOnClickListener(clickListener);

			wentButtonTab = new Button(this);
			// isPast has already been computed by the fetch callback that called this method.
			// Since this block runs once, the label is not changed by later refetches.
			if (!isPast)
				wentButtonTab.setText(getString(R.string.show_going_went));
			else
				wentButtonTab.setText(getString(R.string.show_went));
			wentButtonTab.setLines(1);
			wentButtonTab.setTextColor(textColor);
			wentButtonTab.setBackgroundColor(0x00000000);
			wentButtonTab.setOnClickListener(clickListener);

			photosButtonTab = new Button(this);
			photosButtonTab.setText(getString(R.string.show_photos));
			photosButtonTab.setLines(1);
			photosButtonTab.setTextColor(textColor);
			photosButtonTab.setBackgroundColor(0x00000000);
			photosButtonTab.setOnClickListener(clickListener);

			// Info, went and photos get weight 1 and comments gets 1.5. With all four tabs,
			// comments takes 1.5/4.5, which is one third of the width, and each other tab takes
			// 2/9.
			buttonsLayoutParams = new android.widget.LinearLayout.LayoutParams(0,
					LayoutParams.FILL_PARENT);
			buttonsLayoutParams.weight = 1;
			commentsLayoutParams = new android.widget.LinearLayout.LayoutParams(0,
					LayoutParams.FILL_PARENT);
			commentsLayoutParams.weight = 1.5f;

			tabContainer.addView(infoButtonTab, buttonsLayoutParams);
			// The comments tab is added only when the status equals "open". Otherwise the button
			// is created but never placed in the container.
			if ("open".equals(showDetailsItem.getCommentStatus()))
				tabContainer.addView(commentButtonTab, commentsLayoutParams);
			tabContainer.addView(wentButtonTab, buttonsLayoutParams);
			tabContainer.addView(photosButtonTab, buttonsLayoutParams);

			// Headers are added as non-selectable, so taps on them do not reach the item click
			// listener.
			listView.addHeaderView(appDetails, null, false);
			listView.addHeaderView(tabPanel, null, false);

			listView.setOnItemClickListener(infoClickListener);
		}

	}

	private void initColors() {
		contentTextColor = AppColors.getContentTextColor(this, appID);
		contentSubTextColor = AppColors.getContentSubTextColor(this, appID);
		contentBoxColor = AppColors.getContentColor(this, appID);
		subButtonColor = AppColors.getButtonColor(this, appID);
		mainGradientDrawable = AppColors.getMainGradient(this, appID);
		textColor = AppColors.getMainTextColor(this, appID);

		// Two translucent versions of the main color. Midle is used for the details text row, and
		// Light for the other info, went and photos rows.
		mainTransperenMidle = AppColors.getMainTransperentColor(this, appID,
				0x96);
		mainTransperenLight = AppColors.getMainTransperentColor(this, appID,
				0x4b);
	}

	private void initFooter() {
		footer = (RelativeLayout) findViewById(R.id.footerInclude);
		footer.setBackgroundDrawable(mainGradientDrawable);

		shareImageButton = (ImageView) footer
				.findViewById(R.id.shareImageButton);

		shareImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				shardata();

			}
		});

		favoriteImageButton = (ImageView) footer
				.findViewById(R.id.favoriteImageButton);
		favoriteImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// If the show is not yet a favorite, this opens the confirm popup. If it already
				// is, it opens the share chooser instead.
				if (!showDetailsItem.isFavorite())
					AddtoFavPopup();
				else
					shardata();
			}
		});
		favoriteImageButton.setImageURI(Uri.parse(iconpath + "fave.png"));

		commentImageButton = (ImageView) footer
				.findViewById(R.id.commentImageButton);
		commentImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The comment form opens only when the status equals CeoData.StatusOpen. Otherwise
				// a closed-comments dialog is shown.
				if (CeoData.StatusOpen.equals(showDetailsItem
						.getCommentStatus())) {
					Intent i = new Intent(ShowDetails.this, CommentForm.class);
					i.putExtra("APP_ID", appID);
					i.putExtra("KEY_ITEM_ID", showID);
					startActivity(i);
				} else {
					Tools.showDialog(ShowDetails.this,
							R.string.show_commentStatus_Close);
				}

			}
		});
		commentImageButton.setImageURI(Uri.parse(iconpath + "comment.png"));
	}

	private void initHeader() {
		RelativeLayout header = (RelativeLayout) findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(mainGradientDrawable);

		likeCountText = (TextView) header.findViewById(R.id.likeImageButtonCount);
		backButton = (Button) header.findViewById(R.id.backButton);
		backButton.setText(backText);
		// The stored value must be a string that Color.parseColor accepts, such as "#RRGGBB".
		backButton.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
		backButton.setSingleLine();
		backButton.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}

		});
		backButton.setBackgroundDrawable(AppColors.getButtomDravable(this, appID,
				buttonHeight));

		likeImageButton = (ImageView) header.findViewById(R.id.likeImageButton);
		likeImageButton.setImageURI(Uri.parse(iconpath + "special_like.png"));
		likeImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// If the show is not liked yet, this posts a like. If it is already liked, the
				// button opens the share chooser instead.
				if (!showDetailsItem.isLike())
					likeIt();
				else
					shardata();
			}
		});
	}

	private void initMain() {

		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		mainimg = (ImageView) findViewById(R.id.mainimg);

		mainimg.setImageDrawable(AppColors.getMainBackground(this, appID));
	}

	private void initDialogs() {

		sharedetails = new Dialog(this, R.style.FullHeightDialog);
		sharedetails.setContentView(R.layout.sharingpopup);

		sendsmsdialog = new Dialog(this, R.style.FullHeightDialog);
		sendsmsdialog.setContentView(R.layout.smsscreen);

		ok_popup = new Dialog(this, R.style.FullHeightDialog);
		ok_popup.setContentView(R.layout.ok_popup);

		add_to_fav_popup = new Dialog(this, R.style.FullHeightDialog);
		add_to_fav_popup.setContentView(R.layout.add_to_fav_popup);

	}

	private void initSizes() {
		width = application.getdevWidth();
		height = application.getdevHeight();

		// buttonHeight is 1.46% of the screen height. For example, height 800 gives (int)11.68 =
		// 11.
		buttonHeight = (int) (height * 1.46 / 100);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration done in onCreate through registerGraphicsReceiver.
		unregisterReceiver(updateGraphicsReceiver);
		super.onDestroy();
	}

	// ------------------------------------------------------------------

	private void registerGraphicsReceiver() {
		// Of the three update types, only UPDATE_TYPE_MAIN does anything: it reloads the
		// background image. The receiver is registered with GrathicFetcher.UPDATE_PERMISSION, so
		// only broadcasters that hold that permission reach it.
		IntentFilter filter = new IntentFilter(
				"com.dallenix.action.UPDATE_GRAPHICS");

		updateGraphicsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				String updateType = bundle.getString("KEY_UPDATE_TYPE");

				Log.i(TAG, "Receive message: " + updateType);
				if (updateType.compareTo("UPDATE_TYPE_MAIN") == 0) {
					mainimg
							.setImageDrawable(AppColors.getMainBackground(
									ShowDetails.this, appID));
				}
				if (updateType.compareTo("UPDATE_TYPE_BUTTONS") == 0) {

				}
				if (updateType.compareTo("UPDATE_TYPE_ICONS") == 0) {

				}
			}
		};

		this.registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
	}

	// ------------------------------------------------------------------
	public void wentIt() {
		// Shows a cancelable progress dialog and posts the went action. Success and failure both
		// dismiss the dialog.
		process_dialog = new ProgressDialog(ShowDetails.this);
		process_dialog.setMessage("Please Wait....");
		process_dialog.setCancelable(true);
		process_dialog.show();

		DataUploader.wentIt(application.getUrl(), appID, showID,
				application.getUserID(), new DataUploaderCallback() {

					@Override
					public void onFailed() {

						process_dialog.dismiss();
						Toast.makeText(getApplicationContext(),
								"Sorry something wrong...", Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void onComplete(String result) {
						process_dialog.dismiss();

						// Only the string "1" counts as success. Any other result leaves the
						// button label as it was.
						if (result.equals("1")) {

							// For a show in the future, the label only switches to the going text.
							// For a past show, the went list is also refetched.
							if (!isPast)
								wentButton
										.setText(getString(R.string.show_going_went));
							else {
								getWentUsers();
								wentButton
										.setText(getString(R.string.show_went));
							}

						}

					}
				});

	}

	// ------------------------------------------------------------------
	public void likeIt() {

		DataUploader.likeIt(application.getUrl(), appID, showID,
				application.getUserID(), new DataUploaderCallback() {

					@Override
					public void onFailed() {

						Toast.makeText(getApplicationContext(),
								"Sorry something wrong...", Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void onComplete(String result) {

						Toast.makeText(getApplicationContext(),
								"You liked this successfully!",
								Toast.LENGTH_SHORT).show();

						// Shows the cached count plus one at once, for example 4 becoming 5.
						// getDetailsInfo then refetches and overwrites the text with the server's
						// count.
						likeCountText.setText(""
								+ (showDetailsItem.getLikesCount() + 1));
						getDetailsInfo();
						// Confirms the like in a dialog. Pressing its button calls
						// Tools.closeProgressDialog.
						Tools.showDialog(ShowDetails.this, R.string.loke_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Tools.closeProgressDialog();
									}
								});
					}
				});

	}

	// ------------------------------------------------------------------
	public void AddtoFavourite() {

		// Called from the add button in the favorite popup. Both outcomes show ok_popup and rebind
		// its OK button to dismiss the popup. On failure, its text is also set to the failure
		// message.
		DataUploader.favoriteIt(application.getUrl(), appID, showID,
				application.getUserID(), new DataUploaderCallback() {

					@Override
					public void onFailed() {

						Toast.makeText(getApplicationContext(),
								"Sorry something wrong...", Toast.LENGTH_SHORT)
								.show();
						ok_popup.show();

						TextView text = (TextView) ok_popup
								.findViewById(R.id.ok_txt);

						text.setText("Added to Favourites Fail");

						btncancel = (Button) ok_popup.findViewById(R.id.ok);

						btncancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ok_popup.dismiss();
							}
						});

					}

					@Override
					public void onComplete(String result) {

						ok_popup.show();

						btncancel = (Button) ok_popup.findViewById(R.id.ok);

						btncancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ok_popup.dismiss();
							}
						});

					}
				});

	}

	// ------------------------------------------------------------------
	public void getDetailsInfo() {

		// Creates a new dialog on each call and stores it in the shared field. The callbacks
		// dismiss whichever dialog the field refers to when they run.
		process_dialog = new ProgressDialog(ShowDetails.this);
		process_dialog.setMessage("Please Wait....");
		process_dialog.setCancelable(true);
		process_dialog.show();

		DataFetcher.fetchShowDetails(application.getUrl(), appID, showID,
				application.getUserID(),
				new DataFetcherCallback<ShowDetailsItem>() {
					// Set to true when the headers already exist, which means this is a refetch.
					// In that case the selected tab is restored instead of falling back to the
					// info adapter.
					private boolean isRedisplay;

					@Override
					public void onFailed() {
						Toast.makeText(getApplicationContext(),
								"Somthing wrong...", Toast.LENGTH_SHORT).show();
						process_dialog.dismiss();

					}

					@Override
					public void onComplete(ArrayList<ShowDetailsItem> items) {
						// Uses only the first item, so the fetch is expected to return at least
						// one.
						showDetailsItem = items.get(0);
						try {
							// isPast becomes true when the start date is before now. Any
							// exception, such as one from a null start date, leaves the previous
							// value in place.
							isPast = showDetailsItem.getStartDate().before(
									new Date());
						} catch (Exception e) {

						}
						isRedisplay = false;

						if (appDetails != null)
							isRedisplay = true;

						initShowDetails();

						likeCountText
								.setText(showDetailsItem.getLikesCount() + "");
						// Builds the text as "start to end". If both dates fall on the same day,
						// the end shows only its time. A location, when present, is put in front
						// as "location - ". With no start date, the date part stays empty.
						String dateText = "";
						if (showDetailsItem.getStartDate() != null) {
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy MMMM dd, hh:mm a", Locale.getDefault());
							SimpleDateFormat formatterDay = new SimpleDateFormat(
									"dd MMMM, yyyy", Locale.getDefault());
							SimpleDateFormat formatterLimit = new SimpleDateFormat(
									"hh:mm a", Locale.getDefault());

							dateText = formatter.format(showDetailsItem
									.getStartDate());
							if (showDetailsItem.getEndDate() != null) {
								String endText = formatter.format(showDetailsItem
										.getEndDate());

								String startDay = formatterDay
										.format(showDetailsItem.getStartDate());
								String endDay = formatterDay
										.format(showDetailsItem.getEndDate());

								// Compares the formatted day strings rather than the Dates, so
								// "same day" is judged in the default time zone.
								if (startDay.equals(endDay)) {
									endText = formatterLimit
											.format(showDetailsItem
													.getEndDate());
								}
								dateText += " " + getString(R.string.show_to)
										+ " " + endText;
							}
						}
						if (showDetailsItem.getLoaction() != null)
							dateText = showDetailsItem.getLoaction() + " - "
									+ dateText;

						showName.setText(showDetailsItem.getTitle());
						locationDateText.setText(dateText);

						// On first display, the info adapter is attached after initShowDetails has
						// added the headers. On a refetch, the adapter already in place is kept
						// until the switch below.
						if (!isRedisplay)
							listView.setAdapter(infoAdapter);
						infoAdapter.notifyDataSetChanged();
						photosAdapter.notifyDataSetChanged();
						// Both lists are refetched after every details load, and each runs
						// asynchronously.
						getComments();
						getWentUsers();
						// Reapplies the highlight and adapter for the saved selectedTab, because a
						// refetch does not go through the tab click listener.
						if (isRedisplay) {

							infoButtonTab.setBackgroundColor(0x00000000);
							commentButtonTab.setBackgroundColor(0x00000000);
							wentButtonTab.setBackgroundColor(0x00000000);
							photosButtonTab.setBackgroundColor(0x00000000);

							switch (selectedTab) {
							case 0:
								listView.setAdapter(infoAdapter);
								listView.setOnItemClickListener(infoClickListener);
								infoButtonTab
										.setBackgroundDrawable(AppColors
												.getButtomDravable(
														ShowDetails.this, appID,
														buttonHeight));

								break;
							case 1:
								listView.setAdapter(commentsAdapter);
								listView.setOnItemClickListener(null);

								commentButtonTab
										.setBackgroundDrawable(AppColors
												.getButtomDravable(
														ShowDetails.this, appID,
														buttonHeight));

								break;
							case 2:
								listView.setAdapter(goAdapter);
								listView.setOnItemClickListener(null);
								wentButtonTab
										.setBackgroundDrawable(AppColors
												.getButtomDravable(
														ShowDetails.this, appID,
														buttonHeight));

								break;
							case 3:
								listView.setAdapter(photosAdapter);
								listView.setOnItemClickListener(null);
								photosButtonTab
										.setBackgroundDrawable(AppColors
												.getButtomDravable(
														ShowDetails.this, appID,
														buttonHeight));

								break;
							default:
								break;
							}

						}
						process_dialog.dismiss();

					}
				});

	}

	// ------------------------------------------------------------------
	public void getComments() {

		DataFetcher.fetchComments(application.getUrl(), appID, showID,
				1,
				new DataFetcher.DataFetcherCallback<CommentItem>() {

					@Override
					public void onFailed() {
					}

					@Override
					public void onComplete(ArrayList<CommentItem> items) {
						// Replaces the data and builds a new adapter on each successful fetch. The
						// adapter is attached right away only while the comments tab is selected.
						// A failure keeps the previous adapter.
						showscommentdata = items;
						commentsAdapter = new CommentsAdapter(ShowDetails.this,
								android.R.id.text1, items, appID);
						if (selectedTab == 1) {

							listView.setAdapter(commentsAdapter);
						}

					}
				});

	}

	// ------------------------------------------------------------------
	public void getWentUsers() {

		DataFetcher.fetchWentUsers(application.getUrl(), appID, showID,
				new DataFetcher.DataFetcherCallback<UserItem>() {

					@Override
					public void onFailed() {

						Toast.makeText(getApplicationContext(),
								"Something wrong", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onComplete(ArrayList<UserItem> items) {
						// showsgoing is always replaced. The went count and the adapter refresh
						// are applied only while the went tab is shown; otherwise row 0 keeps the
						// count from the details.
						showsgoing = items;
						if (selectedTab == 2) {

							showDetailsItem.setWentCount(items.size());
							goAdapter.notifyDataSetChanged();
							listView.setAdapter(goAdapter);
							
						}

					}
				});

	}

	// ------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode) {

		// The picked content URI is turned into a file path, which is then forwarded to Addphoto.
		case PICK_FROM_FILE:
			if (resultCode == RESULT_OK) {
				Uri selectedImage = imageReturnedIntent.getData();

				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column. A provider that gives no row or no path adds nothing.
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor == null)
					break;
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
				cursor.close();
				if (filePath == null)
					break;

				// Addphoto receives the file path together with the app and show ids. When the
				// user comes back, onResume refetches the details.
				Intent i = new Intent(ShowDetails.this, Addphoto.class);
				i.putExtra("filepath", filePath);
				i.putExtra("APP_ID", appID);
				i.putExtra("KEY_BACK_BUTTON_TEXT", "back");
				i.putExtra("KEY_ITEM_ID", showID);
				startActivity(i);
			}
			break;

		}
	}

	// ---------------------------------------------

	public void shardata() {
		// The share text is the URL that application.getUrlbyId returns for this show's id, and
		// the subject is the title.
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_SUBJECT,
				showDetailsItem.getTitle());

		i.putExtra(android.content.Intent.EXTRA_TEXT,
				application.getUrlbyId(showDetailsItem.getId()));
		startActivity(Intent.createChooser(i, "Share via"));

	}

	// ---------------------------------------------

	public void AddtoFavPopup() {

		// Shows the dialog, then restyles it and binds fresh listeners on every call. The add
		// button dismisses the popup before calling AddtoFavourite.
		add_to_fav_popup.show();

		titlerow = (TableRow) add_to_fav_popup.findViewById(R.id.titlerow);

		int[] colors3 = { Color.rgb(0, 0, 0), Color.rgb(74, 77, 74) };

		GradientDrawable gd3 = new GradientDrawable(Orientation.TOP_BOTTOM,
				colors3);

		titlerow.setBackgroundDrawable(gd3);

		int[] colors1 = { Color.rgb(255, 255, 255), Color.rgb(255, 255, 255),
				Color.rgb(167, 167, 167) };

		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
				colors1);

		int[] colors2 = { Color.rgb(167, 167, 167), Color.rgb(0, 0, 0),
				Color.rgb(0, 0, 0) };

		GradientDrawable gd1 = new GradientDrawable(Orientation.TOP_BOTTOM,
				colors2);

		// The radius is in pixels, so the rounding does not scale with screen density.
		gd1.setCornerRadius(7);
		gd.setCornerRadius(7);

		addToFavButton = (Button) add_to_fav_popup.findViewById(R.id.addtofav);
		addToFavButton.setBackgroundDrawable(gd);

		addToFavButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				add_to_fav_popup.dismiss();

				AddtoFavourite();
			}
		});

		nothanks = (Button) add_to_fav_popup.findViewById(R.id.nothanks);

		nothanks.setBackgroundDrawable(gd1);
		nothanks.setTextColor(AppColors.getMainTextColor(this, appID));

		nothanks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				add_to_fav_popup.dismiss();

			}
		});

	}

	// ------------------------------------------------------------------
	private static void email(Context context, String emailTo, String emailCC,
			String subject, String emailText, String filePath) {
		// Sends to a single To and a single CC address, with the file at filePath attached as a
		// file URI. Any exception while building or starting the chooser is caught and dropped.
		try {
			final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailTo });
			emailIntent.putExtra(Intent.EXTRA_CC, new String[] { emailCC });
			emailIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"This is email is generated using EmailIntent Demo application to sow how we can directly compose a mail "
									+ "from our application.");

			File fileIn = new File(filePath);
			Uri u = Uri.fromFile(fileIn);

			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, u);
			context.startActivity(Intent.createChooser(emailIntent,
					"Send mail..."));
		} catch (Exception e) {
			// error logic for when an email client is not configured
		}

	}

	// ---------------- SEND SMS
	// ---------------------------------------------------------
	private void sendSMS(String phoneNumber, String message) {
		// Each call registers two new receivers, keyed by the SENT and DELIVERED actions. Each
		// receiver is tied to the PendingIntent that SmsManager fires for that stage.
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
				new Intent(DELIVERED), 0);

		// ---when the SMS has been sent---
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// getResultCode returns the code SmsManager set when it fired sentPI. Each known
				// error code is shown as a toast, and success shows nothing.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(getBaseContext(),
							"Generic failure for sending SMS",
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(getBaseContext(),
							"No service for sending SMS", Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(getBaseContext(), "Null PDU for sending SMS",
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(getBaseContext(),
							"Radio off for sending SMS", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}, new IntentFilter(SENT));

		// ---when the SMS has been delivered---
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					break;
				case Activity.RESULT_CANCELED:
					break;
				}
			}
		}, new IntentFilter(DELIVERED));

		// Sends a single text message through the default SmsManager, with no service center
		// address. Both PendingIntents are passed so that the receivers above are notified.
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}
}
