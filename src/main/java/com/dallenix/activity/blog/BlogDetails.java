/*
 * Shows the details of a single blog post. onCreate reads the item id and back-button label from
 * the launching intent, loads this app's sizes, colors and icon paths, builds the views, then asks
 * DataFetcher for the post. The fetch callback fills the title, counts and date and starts an
 * htmlThread on the post body. A broadcast whose action is the same Intent_BlogDetails name given
 * to that thread makes BlogDetailsBroadcastReceive pass the thread's Spanned to a MessageHandler,
 * which shows it and closes the progress dialog. The like, favorite, comment and share actions all
 * read the shared blogItem field, so each does nothing or is limited until a fetch has succeeded.
 */
package com.dallenix.activity.blog;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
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
import com.dallenix.data.items.BlogItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import my.utils.CeoData;
import my.utils.Tools;
import my.utils.Utils;
import my.utils.htmlThread;

public class BlogDetails extends Activity implements OnClickListener {
	private GradientDrawable		buttonRound;
	private SharedPreferences		preferences;
	private String					appID;
	private int						textColor;
	private SeoApplication			application;
	static int						ScreenWidth;
	int								ScreenHeight;
	private int						width;
	protected static final String	TAG	= "BlogDetails";
	private String					blogID;
	private BlogItem				blogItem;
	private String					backText;
	private String					path;
	private String					iconpath;
	private Button					backButton;
	private int						height;
	private RelativeLayout			webHeader;
	private RelativeLayout			mainRelative;
	private ProgressDialog			process_dialog;
	private TableRow				titlerow;

	private RelativeLayout			header;
	private GradientDrawable		headerGradient;
	private Dialog					sharedetails;
	private Button					sharemessage;
	private Dialog					sendsmsdialog;
	private Button					btnsms;
	private EditText				txtnumber;
	private EditText				txtmessage;
	private Dialog					add_to_fav_popup;
	private Dialog					ok_popup;
	private Button					addToFavButton;
	private Button					sharetwitter;
	private Button					shareemail;
	private Button					nothanks;
	private Button					btncancel;
	private String					senddetail;
	public Spanned					html;
	private int						mainTransperentColor;
	private ImageView				mainimg;
	private ImageView				commentImageButton;
	private ImageView				likeImageButton;
	private ImageView				shareImageButton;
	private ImageView				favoriteImageButton;
	private BroadcastReceiver		updateGraphicsReceiver;
	/**
	 * Set by initSizes and read by initColors to build buttonRound, so initSizes has to run first.
	 */
	private int						buttonSize;
	private RelativeLayout			footer;
	private int						subTextColor;
	private TextView				dateText;
	private TextView				titleText;
	private TextView				commentsCount;
	private TextView				likeCountText;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_details_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Without extras, blogID and backText stay null, so the fetch is sent with a null id and
		// the back button shows no label.
		if (getIntent().getExtras() != null) {
			blogID = getIntent().getExtras().getString("KEY_ITEM_ID");
			backText = getIntent().getExtras().getString("KEY_BACK_BUTTON_TEXT");
		}
		// The application context must be a SeoApplication, or this cast throws ClassCastException
		// before any view is set up.
		application = (SeoApplication) getApplicationContext();
		appID = application.getAppID();
		// Preferences are stored per app id, so each app id has its own colors under the same
		// keys.
		preferences = getSharedPreferences(appID, MODE_PRIVATE);
		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);

		// The receiver object must exist before setReceiver registers it, and onDestroy
		// unregisters this same instance.
		mBroadcastReceive = new BlogDetailsBroadcastReceive();
		setReceiver();

		// The order matters: initSizes sets buttonSize for initColors, and initColors sets
		// textColor, the gradients and the transparent color that the later init methods apply.
		// Every view that the fetch callback writes to is looked up before getBlogDetails runs.
		initSizes();
		initColors();
		initMain();
		initDialogs();
		initHeader();
		initFooter();
		initWebMessage();
		initDetailView();

		getBlogDetails();
		registerGraphicsReceiver();
	}

	@Override
	protected void onDestroy() {
		// Both receivers registered in onCreate are removed here, before the activity is torn
		// down.
		unregisterReceiver(mBroadcastReceive);
		unregisterReceiver(updateGraphicsReceiver);
		super.onDestroy();
	}

	/**
	 * Only UPDATE_TYPE_MAIN has an effect: it reloads the background image from AppColors. The
	 * button and icon update types are matched but change nothing.
	 */
	private void registerGraphicsReceiver() {
		IntentFilter filter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");
		updateGraphicsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				// The broadcast must carry a KEY_UPDATE_TYPE extra. A compareTo result of 0 means
				// the two strings are equal.
				String updateType = intent.getExtras().getString("KEY_UPDATE_TYPE");
				Log.i(TAG, "Receive message: " + updateType);
				if (updateType.compareTo("UPDATE_TYPE_MAIN") == 0) {
					mainimg.setImageDrawable(AppColors.getMainBackground(BlogDetails.this, appID));
				}
				if (updateType.compareTo("UPDATE_TYPE_BUTTONS") == 0) {
				}
				if (updateType.compareTo("UPDATE_TYPE_ICONS") == 0) {
				}
			}
		};
		// Only senders that hold GrathicFetcher.UPDATE_PERMISSION can reach this receiver.
		registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
	}

	private TextView TV_message;

	private void initWebMessage() {
		TV_message = (TextView) findViewById(R.id.TV_message);
	}

	private void initDetailView() {
		webHeader = (RelativeLayout) findViewById(R.id.detailsInclude);
		webHeader.setBackgroundColor(Color.TRANSPARENT);
		// Tapping the comments row opens the comment list, while the footer comment button opens
		// the comment form.
		RelativeLayout commentRelative = (RelativeLayout) webHeader.findViewById(R.id.commentsView);
		// The CommentStatus extra is true only when the loaded item's status equals
		// CeoData.StatusOpen; until getBlogDetails has set blogItem the row does nothing.
		commentRelative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (blogItem == null)
					return;
				Intent i = new Intent(BlogDetails.this, Comments.class);
				i.putExtra("APP_ID", appID);
				i.putExtra("KEY_BACK_BUTTON_TEXT", "Back");
				i.putExtra("KEY_ITEM_ID", blogID);
				i.putExtra("CommentStatus", CeoData.StatusOpen.equals(blogItem.getCommentStatus()));
				startActivity(i);
			}
		});
		ImageView line1 = (ImageView) webHeader.findViewById(R.id.line1);
		// Icons are loaded from files in the icons directory that GrathicFetcher.getIconsPath
		// returns for this app id, not from packaged resources.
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

	private void initDialogs() {
		// The four dialogs are built once here and reused. Their buttons are looked up and wired
		// each time a dialog is shown.
		sharedetails = new Dialog(BlogDetails.this, R.style.FullHeightDialog);
		sharedetails.setContentView(R.layout.sharingpopup);
		sendsmsdialog = new Dialog(BlogDetails.this, R.style.FullHeightDialog);
		sendsmsdialog.setContentView(R.layout.smsscreen);
		ok_popup = new Dialog(BlogDetails.this, R.style.FullHeightDialog);
		ok_popup.setContentView(R.layout.ok_popup);
		add_to_fav_popup = new Dialog(BlogDetails.this, R.style.FullHeightDialog);
		add_to_fav_popup.setContentView(R.layout.add_to_fav_popup);

	}

	private void initMain() {
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		mainimg = (ImageView) findViewById(R.id.mainimg);
		mainimg.setImageDrawable(AppColors.getMainBackground(BlogDetails.this, appID));
		FrameLayout bgColor = (FrameLayout) findViewById(R.id.backgroundTtransperentColor);
		// This depends on mainTransperentColor, which initColors sets with the light transparency
		// level.
		bgColor.setBackgroundColor(mainTransperentColor);
	}

	private void initFooter() {
		footer = (RelativeLayout) findViewById(R.id.footerInclude);
		// The footer uses the same GradientDrawable instance as the header.
		footer.setBackgroundDrawable(headerGradient);

		shareImageButton = (ImageView) footer.findViewById(R.id.shareImageButton);
		shareImageButton.setOnClickListener(this);

		favoriteImageButton = (ImageView) footer.findViewById(R.id.favoriteImageButton);
		favoriteImageButton.setOnClickListener(this);
		favoriteImageButton.setImageURI(Uri.parse(iconpath + "fave.png"));

		commentImageButton = (ImageView) footer.findViewById(R.id.commentImageButton);
		commentImageButton.setOnClickListener(this);
		commentImageButton.setImageURI(Uri.parse(iconpath + "comment.png"));

	}

	private void initHeader() {
		header = (RelativeLayout) findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(headerGradient);
		backButton = (Button) header.findViewById(R.id.backButton);
		// With WRAP_CONTENT width, the back button grows to fit its label text.
		backButton.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		backButton.setBackgroundDrawable(buttonRound);
		backButton.setText(backText);
		// The stored value must be a color string that Color.parseColor accepts, or parseColor
		// throws IllegalArgumentException.
		backButton.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
		backButton.setSingleLine();
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		likeImageButton = (ImageView) header.findViewById(R.id.likeImageButton);
		likeImageButton.setImageURI(Uri.parse(iconpath + "special_like.png"));
		likeImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the item is liked this sends a like; once liked, the same button opens
				// the share chooser instead. Before the item has loaded it does nothing.
				if (blogItem == null)
					return;
				// The like button does two things: on an item that is not yet liked it sends a
				// like, and on one already liked it opens the share chooser.
				if (!blogItem.isLike())
					likeIt();
				else
					shardata();
			}

		});
		// The like count sits in the header, next to the like button, not in the footer.
		likeCountText = (TextView) header.findViewById(R.id.likeImageButtonCount);
	}

	private void initColors() {
		subTextColor = AppColors.getSubTextColor(this, appID);
		// buttonSize must already be set, so this follows initSizes.
		buttonRound = AppColors.getButtomDravable(BlogDetails.this, appID, buttonSize);
		textColor = AppColors.getMainTextColor(BlogDetails.this, appID);
		mainTransperentColor = AppColors.getMainTransperentColor(this, appID, AppColors.TRANSPERENT_LIGHT);
		headerGradient = AppColors.getMainGradient(this, appID);

	}

	private void initSizes() {
		height = application.getdevHeight();
		width = application.getdevWidth();
		// buttonSize is 1.46% of the device height, truncated. For example, a height of 1280 gives
		// 1280 × 1.46 / 100 = 18.688, which becomes 18.
		buttonSize = (int) (height * 1.46 / 100);

	}

	BlogDetailsBroadcastReceive			mBroadcastReceive;
	/**
	 * This action name links three places: it is passed to each htmlThread, used in the
	 * setReceiver filter and checked again in BlogDetailsBroadcastReceive.
	 */
	private String						Intent_BlogDetails	= "Intent_BlogDetails";
	MessageHandler						messageHandler;
	/**
	 * Holds the most recently started render thread. The broadcast receiver reads its result.
	 */
	htmlThread							gHtmlThread;

	@Override
	public void onClick(View v) {

		// Before the item has loaded, the comment button is ignored. After that, the comment form
		// opens only when the item's comment status equals CeoData.StatusOpen, and otherwise a
		// notice dialog appears.
		if (v == commentImageButton && blogItem != null) {
			if (CeoData.StatusOpen.equals(blogItem.getCommentStatus())) {
				Intent i = new Intent(BlogDetails.this, CommentForm.class);
				i.putExtra("APP_ID", appID);
				i.putExtra("KEY_ITEM_ID", blogID);
				startActivity(i);
			} else {
				Tools.showDialog(this, R.string.show_commentStatus_Close);
			}
		}
		if (v == favoriteImageButton) {
			AddtoFavPopup();
		}
		if (v == shareImageButton) {
			shardata();
		}

	}

	/**
	 * The chooser shares plain text: the post title as the subject and, as the body, the URL that
	 * the application builds from the item id.
	 */
	public void shardata() {
		if (blogItem == null)
			return;
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, blogItem.getTitle());
		i.putExtra(Intent.EXTRA_TEXT, application.getUrlbyId(blogItem.getId()));
		startActivity(Intent.createChooser(i, "Share via"));
	}

	/**
	 * On success the shown count becomes the local count plus one (4 becomes 5). getBlogDetails
	 * then reloads the item, so the server's count replaces it and blogItem is replaced too, which
	 * is how isLike can change for the next tap. The reload also opens a new progress dialog.
	 */
	private void likeIt() {
		DataUploader.likeIt(application.getUrl(), appID, blogID, application.getUserID(), new DataUploader.DataUploaderCallback() {

			@Override
			public void onFailed() {
				Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String result) {
				Toast.makeText(getApplicationContext(), "You liked this successfully!", Toast.LENGTH_SHORT).show();
				likeCountText.setText("" + (blogItem.getLikeCount() + 1));
				getBlogDetails();
				Tools.showDialog(BlogDetails.this, R.string.loke_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Tools.closeProgressDialog();
					}
				});

			}
		});
	}

	/**
	 * The popup is restyled and its listeners are set again on every show. setOnClickListener
	 * replaces the old listener rather than adding one, so repeated opens do not stack actions.
	 */
	public void AddtoFavPopup() {
		add_to_fav_popup.show();
		titlerow = (TableRow) add_to_fav_popup.findViewById(R.id.titlerow);

		int[] colors3 = { Color.rgb(0, 0, 0), Color.rgb(74, 77, 74) };
		// The title row is a vertical gradient from black to dark gray.
		GradientDrawable gd3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors3);
		titlerow.setBackgroundDrawable(gd3);

		int[] colors1 = { Color.rgb(255, 255, 255), Color.rgb(255, 255, 255), Color.rgb(167, 167, 167) };
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);

		int[] colors2 = { Color.rgb(167, 167, 167), Color.rgb(0, 0, 0), Color.rgb(0, 0, 0) };
		GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2);

		// The "add" button is white fading to light gray at the bottom, and "no thanks" is light
		// gray fading to black. Both have corners of 7 pixels.
		gd1.setCornerRadius(7.0f);

		gd.setCornerRadius(7.0f);

		addToFavButton = (Button) add_to_fav_popup.findViewById(R.id.addtofav);
		addToFavButton.setBackgroundDrawable(gd);
		addToFavButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The popup closes before the request is sent, so the result is reported only
				// through ok_popup and the toast.
				add_to_fav_popup.dismiss();
				AddtoFavourite();
			}
		});

		nothanks = (Button) add_to_fav_popup.findViewById(R.id.nothanks);
		nothanks.setBackgroundDrawable(gd1);
		nothanks.setTextColor(Color.WHITE);
		nothanks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				add_to_fav_popup.dismiss();
			}
		});
	}

	/**
	 * Both outcomes show ok_popup and rebind its OK button to dismiss it. Only the failure path
	 * sets the message text, and it also shows a toast.
	 */
	public void AddtoFavourite() {
		DataUploader.favoriteIt(application.getUrl(), appID, blogID, application.getUserID(), new DataUploader.DataUploaderCallback() {

			@Override
			public void onFailed() {
				Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();
				ok_popup.show();
				TextView message = (TextView) ok_popup.findViewById(R.id.ok_txt);
				message.setText("Added to Favourites Fail");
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

	/**
	 * Each call creates and shows a new ProgressDialog in process_dialog. A failed fetch dismisses
	 * it, but a successful one leaves it open until MessageHandler finishes showing the rendered
	 * body.
	 */
	public void getBlogDetails() {
		process_dialog = new ProgressDialog(BlogDetails.this);
		process_dialog.setMessage("Please Wait....");
		process_dialog.setCancelable(true);
		process_dialog.show();
		DataFetcher.fetchBlogDetails(application.getUrl(), appID, blogID, application.getUserID(), new DataFetcher.DataFetcherCallback<BlogItem>() {
			@Override
			public void onFailed() {
				Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();
				process_dialog.dismiss();
			}

			@Override
			public void onComplete(ArrayList<BlogItem> as) {
				// Only the first item of the result list is used, and the list must hold at least
				// one item.
				blogItem = as.get(0);
				titleText.setText(blogItem.getTitle());
				commentsCount.setText("" + blogItem.getCommentCount());
				likeCountText.setText("" + blogItem.getLikeCount());
				// Phone numbers in the body are rewritten by Utils.replcacePhoneOnLinks, and the
				// result is wrapped in a minimal HTML page for the render thread.
				String finishString = Utils.replcacePhoneOnLinks(blogItem.getMessage());
				String htmlData = "<html><head></head><body style=\"color:blue\">" + finishString + "</body></html>";
				BlogDetails.this.gHtmlThread = new htmlThread(BlogDetails.this, htmlData, BlogDetails.this.Intent_BlogDetails, appID);
				BlogDetails.this.gHtmlThread.start();
				// This shows whatever html currently holds. The thread's output replaces it when
				// MessageHandler runs.
				TV_message.setText(html);
				TV_message.setTextSize(16f);
				TV_message.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "white")));

				// Gives text like "Posted" plus a two-digit day, an English short month name, a
				// comma and a four-digit year, with a trailing space. The whole string is set in
				// italics.
				SpannableString spanString = new SpannableString("Posted " + new SimpleDateFormat("dd MMM, yyyy ", Locale.ENGLISH).format(blogItem.getDate()));
				spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), 0);

				dateText.setText(spanString);
				// Keeps a plain-text copy of the body, with HTML tags removed by Html.fromHtml.
				senddetail = Html.fromHtml(blogItem.getMessage()).toString();
			}
		});

	}

	/**
	 * Builds a send intent with one To address, one CC address, body text and the file at filePath
	 * attached as a file URI, then opens a chooser. Any exception, including one from a null
	 * filePath, is caught and ignored.
	 */
	public static void email(Context context, String emailTo, String emailCC, String subject, String emailText, String filePath) {
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailTo });
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { emailCC });
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
			File fileIn = new File(filePath);
			Uri u = Uri.fromFile(fileIn);
			emailIntent.putExtra(Intent.EXTRA_STREAM, u);
			context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

		} catch (Exception e) {
		}
	}

	/**
	 * Each call registers two new receivers, one for the sent result and one for delivery, under
	 * fixed action names. Both PendingIntents use request code 0.
	 */
	private void sendSMS(String phoneNumber, String message) {

		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);

		// for the sent status
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Only the four listed error codes show a toast. A successful send or any other
				// code shows nothing.
				switch (getResultCode()) {
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(getBaseContext(), "Generic failure for sending SMS", Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(getBaseContext(), "Radio off for sending SMS", Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(getBaseContext(), "Null PDU for sending SMS", Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(getBaseContext(), "No service for sending SMS", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(SENT));

		// for delivery
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Delivery results are matched, but neither case does anything.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					break;
				case Activity.RESULT_CANCELED:
					break;
				}
			}
		}, new IntentFilter(DELIVERED));

		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}

	public void setReceiver() {

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(Intent_BlogDetails);

		// The filter matches only the Intent_BlogDetails action, and this registration needs no
		// permission.
		registerReceiver(mBroadcastReceive, intentFilter);
	}

	/**
	 * BroadCast Receiver
	 * 
	 **/
	private class BlogDetailsBroadcastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent_BlogDetails.equals(action)) {

				// A receiver registered without a handler runs on the main thread, so this Handler
				// attaches to the main looper and handleMessage can update views.
				messageHandler = new MessageHandler();
				messageHandler.setHtml(BlogDetails.this.gHtmlThread.getHtml());
				messageHandler.sendEmptyMessage(0);
			}
		}

	}

	/**
	 * MessageHandler
	 */
	class MessageHandler extends Handler {
		/**
		 * The rendered Spanned, set by setHtml before the message is sent.
		 */
		Spanned	html;

		public void setHtml(Spanned html) {
			this.html = html;
		}

		@Override
		public void handleMessage(Message msg) {

			Html.fromHtml("<font color=\"#145A14\">text</font>");
			TV_message.setText(html);
			TV_message.setTextSize(16f);
			TV_message.setClickable(true);
			TV_message.setMovementMethod(LinkMovementMethod.getInstance());
			process_dialog.dismiss();

		}
	}

}
