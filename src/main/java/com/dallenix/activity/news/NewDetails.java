/*
 * Shows one news item's details. The item id, back-button text and app id come from the launching
 * intent, and the views are styled from per-app colors and icon files. The item is fetched again
 * on every resume: title, counts and date are filled in directly, while the message HTML goes to a
 * background htmlThread. The rendered text comes back through a broadcast on the Intent_NewDetails
 * action, whose receiver posts it through a Handler into the message view and closes the progress
 * dialog. Header and footer buttons open the comment screens, share, like or favorite through
 * DataUploader. A second receiver swaps the background image when graphics-update broadcasts
 * arrive.
 */
package com.dallenix.activity.news;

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
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.activity.comment.CommentForm;
import com.dallenix.activity.comment.Comments;
import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.DataUploader;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.NewsDetailsItem;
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
import my.utils.htmlThread;

/**
 * The fields below are filled by the init methods in onCreate. newsItem stays null until the first
 * fetch completes, which is why the click handlers check it before use.
 */
public class NewDetails extends Activity {

	private static final String TAG = "NewDetails";
	private Dialog add_to_fav_popup;
	private Dialog ok_popup;
	private int subButtonColor;
	private int subTextColor;
	private Button nothanks;
	private int textColor;
	// Buttons
	private Button backButton;
	private ImageView shareImageButton;
	private ImageView favoriteImageButton;
	private ImageView commentImageButton;
	private ImageView likeImageButton;
	private Button btncancel;
	private ProgressDialog process_dialog;
	private int height;
	private int width;
	private int buttonCornerRadius;
	private TextView titleText;
	private TextView dateText;
	private TextView commentsCount;
	private TextView likeCountText;
	private NewsDetailsItem newsItem;
	private String newsID;
	private int mainColor;
	private int mainTransperentColor;
	/**
	 * Both path defaults are replaced in onCreate by the per-app paths from GrathicFetcher, so
	 * icon URIs built later use the app-specific directories.
	 */
	private String iconpath = "/sdcard/saved_images/icons/";
	// images
	private ImageView mainimg;
	private String path = "/sdcard/saved_images/";
	private GradientDrawable buttonRound;
	private GradientDrawable headerGradient;
	private Button addToFavButton;
	private Button sharetwitter;
	private Button shareemail;
	private Button sharemessage;
	private Dialog sharedetails;
	private Dialog sendsmsdialog;
	private EditText txtnumber;
	private Button btnsms;
	private String backText;
	// Detail View
	private RelativeLayout webHeader;
	private RelativeLayout mainRelative;
	private EditText txtmessage;
	private RelativeLayout header;
	private RelativeLayout footer;
	private String senddetail;
	private String appID;
	private TableRow titlerow;
	private TextView TV_message;
	private SharedPreferences preferences;
	htmlThread gHtmlThread;
	private SeoApplication application;
	private BroadcastReceiver updateGraphicsReceiver;
	NewDetailsBroadcastReceive mBroadcastReceive;
	/**
	 * Action string shared by the htmlThread started in getNewsDetails and the receiver registered
	 * in setReceiver; the rendered message only reaches the screen when a broadcast with this
	 * action arrives.
	 */
	private String Intent_NewDetails = "Intent_NewDetails";
	MessageHandler messageHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details_layout);
		// The layout is locked to portrait, and the button corner radius is computed from the
		// device height.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (SeoApplication) getApplicationContext();
		height = application.getdevHeight();
		width = application.getdevWidth();
		// Only APP_ID is read from the local extras reference, but all three keys come from the
		// same bundle. When extras is null, newsID, backText and appID all stay null, and the
		// preferences and paths below are built from a null app id.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			newsID = getIntent().getExtras().getString("KEY_ITEM_ID");
			backText = getIntent().getExtras().getString("KEY_BACK_BUTTON_TEXT");
			appID = extras.getString("APP_ID");
		}
		preferences = getSharedPreferences(appID, Context.MODE_PRIVATE);
		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);
		
		// The receiver object must exist before setReceiver registers it, so these two lines keep
		// this order.
		mBroadcastReceive = new NewDetailsBroadcastReceive();
		setReceiver();
		
		// The order matters. initSizes sets buttonCornerRadius, which initColors uses for
		// buttonRound. initColors sets the colors and gradient read by initMain, initHeader,
		// initFooter and initDetailView.
		initSizes();
		initColors();
		initMain();
		initDialogs();
		initHeader();
		initFooter();
		initWebMessage();
		initDetailView();
		// implements a broadcast receiver while updating graphics on server
		registerGraphicsReceiver();
	}

	/**
	 * Registered with GrathicFetcher.UPDATE_PERMISSION, so only senders holding that permission
	 * reach this receiver. Only the main-background update changes anything on this screen; the
	 * button and icon cases take no action.
	 */
	private void registerGraphicsReceiver() {
		IntentFilter filter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");
		updateGraphicsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The broadcast must carry KEY_UPDATE_TYPE; a missing extras bundle or value
				// throws before any comparison runs.
				String updateType = intent.getExtras().getString("KEY_UPDATE_TYPE");
				Log.i(TAG, "Receive message: " + updateType);
				if (updateType.compareTo("UPDATE_TYPE_MAIN") == 0) {
					mainimg.setImageDrawable(AppColors.getMainBackground(NewDetails.this, appID));
				}

				if (updateType.compareTo("UPDATE_TYPE_BUTTONS") == 0) {
					// do nothing here
				}
				if (updateType.compareTo("UPDATE_TYPE_ICONS") == 0) {
					// do nothing here
				}
			}

		};
		registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);

	}

	@Override
	protected void onResume() {
		// Refetches on every resume, not just the first, so like and comment counts refresh after
		// returning from the comment screens.
		getNewsDetails();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregisters both receivers registered in onCreate; each is registered exactly once
		// there, so each is removed once here.
		unregisterReceiver(mBroadcastReceive);
		unregisterReceiver(updateGraphicsReceiver);
		super.onDestroy();
	}

	private void initWebMessage() {
		TV_message = (TextView) findViewById(R.id.TV_message);
	}

	/**
	 * Wires up the included details block: the comments row opens the comment list, and the title,
	 * date and count views get their colors. The separator and arrow images are loaded as file
	 * URIs from the app's icons directory.
	 */
	private void initDetailView() {
		webHeader = (RelativeLayout) findViewById(R.id.detailsInclude);
		webHeader.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout commentRelative = (RelativeLayout) webHeader.findViewById(R.id.commentsView);
		commentRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps before the first fetch completes are ignored, since the intent needs the
				// comment count and status from newsItem.
				if (newsItem == null)
					return;
				Intent i = new Intent(NewDetails.this, Comments.class);
				i.putExtra("APP_ID", appID);
				i.putExtra("KEY_BACK_BUTTON_TEXT", "Back");
				i.putExtra("KEY_ITEM_ID", newsID);
				i.putExtra("KEY_COMMENT_COUNT", newsItem.getCommentCount());
				// Sends true only when the status equals CeoData.StatusOpen; a null or any other
				// status is sent as false.
				i.putExtra("CommentStatus", CeoData.StatusOpen.equals(newsItem.getCommentStatus()));
				startActivity(i);
			}
		});

		ImageView line1 = (ImageView) webHeader.findViewById(R.id.line1);
		line1.setImageURI(Uri.parse(iconpath + "line.png"));

		ImageView line2 = (ImageView) webHeader.findViewById(R.id.line2);
		line2.setImageURI(Uri.parse(iconpath + "line.png"));

		ImageView arrow = (ImageView) webHeader.findViewById(R.id.commentArrowImage);
		arrow.setImageURI(Uri.parse(iconpath + "right_trans.png"));

		ImageView comment = (ImageView) webHeader.findViewById(R.id.commentImage);
		comment.setImageURI(Uri.parse(iconpath + "comment.png"));

		TextView commentStaticText = (TextView) webHeader.findViewById(R.id.commentStaticText);
		commentStaticText.setTextColor(textColor);

		titleText = (TextView) webHeader.findViewById(R.id.titleText);
		titleText.setTextColor(textColor);

		dateText = (TextView) webHeader.findViewById(R.id.dateText);
		dateText.setTextColor(subTextColor);

		commentsCount = (TextView) webHeader.findViewById(R.id.commentCountText);
		commentsCount.setTextColor(subTextColor);
	}

	/**
	 * The four dialogs are built once here with the full-height style and reused. Their buttons
	 * are wired each time they are shown.
	 */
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
	private void initMain() {
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		mainimg = (ImageView) findViewById(R.id.mainimg);
		mainimg.setImageDrawable(AppColors.getMainBackground(this, appID));

		FrameLayout bgColor = (FrameLayout) findViewById(R.id.backgroundTtransperentColor);
		// mainTransperentColor is set in initColors, which runs before this method.
		bgColor.setBackgroundColor(mainTransperentColor);
	}

	private void initFooter() {
		// Footer
		footer = (RelativeLayout) findViewById(R.id.footerInclude);
		// Header and footer share the same gradient drawable instance from initColors.
		footer.setBackgroundDrawable(headerGradient);

		shareImageButton = (ImageView) footer.findViewById(R.id.shareImageButton);
		shareImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shardata();

			}
		});

		favoriteImageButton = (ImageView) footer.findViewById(R.id.favoriteImageButton);
		favoriteImageButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AddtoFavPopup();
			}
		});
		favoriteImageButton.setImageURI(Uri.parse(iconpath + "fave.png"));

		commentImageButton = (ImageView) footer.findViewById(R.id.commentImageButton);
		commentImageButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The constant is on the left, so a null comment status counts as closed instead
				// of throwing. Before the item has loaded the button does nothing.
				if (newsItem == null)
					return;
				if (CeoData.StatusOpen.equals(newsItem.getCommentStatus())) {
					Intent i = new Intent(NewDetails.this, CommentForm.class);
					i.putExtra("APP_ID", appID);
					i.putExtra("KEY_ITEM_ID", newsID);
					startActivity(i);
				} else {
					Tools.showDialog(NewDetails.this, R.string.show_commentStatus_Close);
				}
			}
		});
		commentImageButton.setImageURI(Uri.parse(iconpath + "comment.png"));
	}

	private void initHeader() {
		// Header
		header = (RelativeLayout) findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(headerGradient);

		backButton = (Button) header.findViewById(R.id.backButton);
		// Width is forced to wrap content so the back button grows with the back text taken from
		// the intent.
		backButton.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

		backButton.setBackgroundDrawable(buttonRound);
		backButton.setText(backText);
		// The preference must hold a color string that Color.parseColor accepts; parseColor throws
		// IllegalArgumentException for any other value, including the fallback given here.
		backButton.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));

		backButton.setSingleLine();
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		likeImageButton = (ImageView) header.findViewById(R.id.likeImageButton);
		likeImageButton.setImageURI(Uri.parse(iconpath + "special_like.png"));
		likeImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once the item is already liked, the like button shares the item instead of
				// sending a second like. Before the item has loaded it does nothing.
				if (newsItem == null)
					return;
				if (!newsItem.isLike()) {
					likeIt();
				} else {
					shardata();
				}
			}
		});

		likeCountText = (TextView) header.findViewById(R.id.likeImageButtonCount);

	}

	private void initColors() {
		subTextColor = AppColors.getSubTextColor(this, appID);
		buttonRound = AppColors.getButtomDravable(NewDetails.this, appID, buttonCornerRadius);

		textColor = AppColors.getMainTextColor(this, appID);

		// init background color ,transparent color
		mainColor = AppColors.getMainColor(this, appID);
		mainTransperentColor = AppColors.getMainTransperentColor(this, appID, AppColors.TRANSPERENT_LIGHT);
		headerGradient = AppColors.getMainGradient(this, appID);
	}

	private void initSizes() {
		height = application.getdevHeight();
		width = application.getdevWidth();
		// Radius is 1.46 percent of the device height, truncated. For example, a height of 800
		// gives 800 * 1.46 / 100 = 11.68, stored as 11.
		buttonCornerRadius = (int) (height * 1.46 / 100);
	}

	/**
	 * Shares the title as subject and the item URL as text through the system chooser; it does
	 * nothing before the item has loaded.
	 */
	public void shardata() {
		if (newsItem == null)
			return;
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, newsItem.getTitle());
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, newsItem.getUrl());
		startActivity(Intent.createChooser(shareIntent, "Share via"));
	}

	/**
	 * The dialog is shown first, then its title row and buttons are restyled and their listeners
	 * replaced. This work repeats on every open, so the same popup can be reused.
	 */
	public void AddtoFavPopup() {

		add_to_fav_popup.show();

		titlerow = (TableRow) add_to_fav_popup.findViewById(R.id.titlerow);
		// Fixed colors, independent of the app's color preferences. gradient1 has no corner
		// radius, while the two button gradients are rounded to 7 pixels.
		int colors1[] = { Color.rgb(0, 0, 0), Color.rgb(74, 77, 74) };
		GradientDrawable gradient1 = new GradientDrawable(Orientation.TOP_BOTTOM, colors1);

		titlerow.setBackgroundDrawable(gradient1);

		int colors2[] = { Color.rgb(255, 255, 255), Color.rgb(255, 255, 255), Color.rgb(167, 167, 167) };
		GradientDrawable gradient2 = new GradientDrawable(Orientation.TOP_BOTTOM, colors2);

		int colors3[] = { Color.rgb(167, 167, 167), Color.rgb(0, 0, 0), Color.rgb(0, 0, 0) };
		GradientDrawable gradient3 = new GradientDrawable(Orientation.TOP_BOTTOM, colors3);

		gradient3.setCornerRadius(7f);
		gradient2.setCornerRadius(7f);

		addToFavButton = (Button) add_to_fav_popup.findViewById(R.id.addtofav);
		addToFavButton.setBackgroundDrawable(gradient2);

		addToFavButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The popup closes before the upload starts, so the result dialog from
				// addToFavourite does not stack on top of it.
				add_to_fav_popup.dismiss();
				addToFavourite();
			}
		});

		nothanks = (Button) add_to_fav_popup.findViewById(R.id.nothanks);
		nothanks.setBackgroundDrawable(gradient3);
		nothanks.setTextColor(Color.WHITE);
		nothanks.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				add_to_fav_popup.dismiss();
			}
		});
	}

	/**
	 * Posts a like for this item and user to the app's server URL. On failure only a toast is
	 * shown.
	 */
	public void likeIt() {
		DataUploader.likeIt(application.getUrl(), appID, newsID, application.getUserID(), new DataUploader.DataUploaderCallback() {
			@Override
			public void onFailed() {
				Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String result) {
				Toast.makeText(getApplicationContext(), "You liked this successfully!", Toast.LENGTH_SHORT).show();
				// The count shown is bumped locally at once, for example from 4 to 5, then
				// getNewsDetails refetches. When that fetch completes it overwrites the text with
				// the server's count and replaces newsItem.
				likeCountText.setText("" + (newsItem.getLikeCount() + 1));
				getNewsDetails();

				Tools.showDialog(NewDetails.this, R.string.loke_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Tools.closeProgressDialog();
					}
				});
			}
		});
	}

	/**
	 * Sends the favorite request. Success and failure both reuse ok_popup with their own text and
	 * a fresh dismiss listener on its OK button.
	 */
	public void addToFavourite() {
		DataUploader.favoriteIt(application.getUrl(), appID, newsID, application.getUserID(), new DataUploader.DataUploaderCallback() {
			@Override
			public void onFailed() {
				Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();
				// The same dialog shows both answers, so each one sets its own text.
				ok_popup.show();
				((TextView) ok_popup.findViewById(R.id.ok_txt)).setText("Added to Favourites Fail");

				btncancel = (Button) ok_popup.findViewById(R.id.ok);
				btncancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ok_popup.dismiss();
					}
				});

			}

			@Override
			public void onComplete(String result) {
				ok_popup.show();
				((TextView) ok_popup.findViewById(R.id.ok_txt)).setText("Added to Favourites");
				btncancel = (Button) ok_popup.findViewById(R.id.ok);
				btncancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ok_popup.dismiss();
					}
				});
			}
		});

	}

	/**
	 * Creates a new progress dialog on every call. On failure it is dismissed here; on success it
	 * stays open until MessageHandler has set the rendered message.
	 */
	public void getNewsDetails() {
		process_dialog = new ProgressDialog(this);
		process_dialog.setMessage("Please Wait....");
		process_dialog.setCancelable(true);
		process_dialog.show();

		DataFetcher.fetchNewsDetails(application.getUrl(), appID, newsID, application.getUserID(),
				new DataFetcher.DataFetcherCallback<NewsDetailsItem>() {

					@Override
					public void onFailed() {
						Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_LONG).show();
						process_dialog.dismiss();
					}

					@Override
					public void onComplete(ArrayList<NewsDetailsItem> arrayList) {
						// Only the first element is used. An empty list throws
						// IndexOutOfBoundsException before any view is updated.
						newsItem = arrayList.get(0);
						titleText.setText(newsItem.getTitle());
						commentsCount.setText(newsItem.getCommentCount() + "");
						likeCountText.setText(newsItem.getLikeCount() + "");

						// Phone numbers in the message are turned into links before it is wrapped
						// in a minimal HTML page. The page, action string and app id are then
						// handed to htmlThread, which runs off the UI thread.
						String finishString = Utils.replcacePhoneOnLinks(newsItem.getMessage());
						final String htmlData = "<html><head></head><body style=\"color:blue\">" + finishString + "</body></html>";
						gHtmlThread = new htmlThread(NewDetails.this, htmlData, Intent_NewDetails, appID);
						gHtmlThread.start();

						Date date = newsItem.getDate();
						// Formats as two-digit day, abbreviated English month, comma and
						// four-digit year, followed by a trailing space, then italicises the whole
						// "Posted ..." string.
						SimpleDateFormat formatter = new SimpleDateFormat("dd MMM, yyyy ", Locale.ENGLISH);
						String text = "Posted " + formatter.format(date);
						SpannableString spanString = new SpannableString(text);
						spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), 0);

						dateText.setText((spanString));

						// Share Message or Full message
						if (newsItem.getShareMessage() != null) {
							senddetail = newsItem.getShareMessage();
						} else {
							senddetail = Html.fromHtml(newsItem.getMessage()).toString();
						}
						senddetail += " - Uploaded using CEO App Maker";
					}
				});
	}
	/**
	 * Static helper that sends one recipient, one CC address, a text body and a file attachment
	 * through the chooser. The subject parameter is not put on the intent. Any exception raised
	 * while building or starting the intent is caught and ignored, so the caller gets no signal.
	 */
	public static void email(Context context, String emailTo, String emailCC, String subject, String emailText, String filePath) {
		try {

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailTo });
			emailIntent.putExtra(Intent.EXTRA_CC, new String[] { emailCC });
			emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
			File fileIn = new File(filePath);
			Uri u = Uri.fromFile(fileIn);
			emailIntent.putExtra(Intent.EXTRA_STREAM, u);
			context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

		} catch (Exception e) {
		}

	}

	private void sendSMS(String phoneNumber, String message) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		// Both PendingIntents use request code 0 but different actions, so they are distinct
		// broadcasts.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);

		// ---when the SMS has been sent---
		registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(getBaseContext(), "Generic failure for sending SMS", Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(getBaseContext(), "No service for sending SMS", Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(getBaseContext(), "Null PDU for sending SMS", Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(getBaseContext(), "Radio off for sending SMS", Toast.LENGTH_SHORT).show();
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

		SmsManager sms = SmsManager.getDefault();
		// Sends a single text part. The sent and delivered reports come back through the two
		// receivers registered just above.
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);

	}

	public void setReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent_NewDetails);
		registerReceiver(mBroadcastReceive, intentFilter);
	}
	
	/**
	 * Runs on the main thread when the html thread's broadcast arrives. It reads the rendered
	 * Spanned from gHtmlThread, so it relies on getNewsDetails having started that thread. The
	 * action check ignores any other action delivered to this receiver.
	 */
	private class NewDetailsBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent_NewDetails.equals(action)) {
				// The Handler is created here on the main thread, so its handleMessage also runs
				// there and may touch views.
				messageHandler = new MessageHandler();
				messageHandler.setHtml(gHtmlThread.getHtml());
				messageHandler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * Carries the rendered message from the receiver to the UI. setHtml must be called before the
	 * message is sent, or handleMessage sets a null text.
	 */
	class MessageHandler extends Handler {
		Spanned html;

		public void setHtml(Spanned html) {
			this.html = html;
		}

		@Override
		public void handleMessage(Message msg) {
			TV_message.setText(html);

			TV_message.setTextSize(16.0f);
			// Same preference key as the back button's text color, but with a parseable fallback
			// of "white".
			TV_message.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "white")));

			TV_message.setClickable(true);
			// LinkMovementMethod makes the links in the rendered HTML, including the phone links
			// added in getNewsDetails, respond to taps.
			TV_message.setMovementMethod(LinkMovementMethod.getInstance());

			// Closes whichever progress dialog the latest getNewsDetails call created.
			process_dialog.dismiss();
		}

	}

}
