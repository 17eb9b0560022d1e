/*
 * Shows the detail screen for one video and the comments posted on it. onCreate reads the ids from
 * the launching intent, works out sizes and colours, builds the fixed views and dialogs, and
 * starts listening for graphics updates. Every onResume then fetches the video item and, in the
 * same chain, its comments. The first successful fetch adds the preview and tab views as headers
 * of the comment list. Header and footer taps are routed through one onClick: they open the video,
 * share it, like or favourite it through DataUploader, or open the comment form. The file also
 * holds a static email helper and an SMS sender.
 */
package com.dallenix.activity.video;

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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.activity.comment.CommentActivity;
import com.dallenix.activity.comment.CommentForm;
import com.dallenix.adapters.CommentsAdapter;
import com.dallenix.data.AppColors;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.DataUploader;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.CommentItem;
import com.dallenix.data.items.VideoItem;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import java.io.File;
import java.util.ArrayList;

import my.utils.Tools;

public class VideoDetails extends Activity implements OnClickListener {

	private SeoApplication application = null;
	/**
	 * Stays null until the first details fetch completes. onClick checks it so that taps which
	 * need the video are ignored before then.
	 */
	protected VideoItem videoDetails;

	private static final String TAG = "VideoDetails";

	private Button backButton;
	private Button btnsms;
	private Button btncancel;

	private Dialog ok_popup;
	private Dialog sendsmsdialog;

	private Button sharemessage;
	private Button shareemail;
	private Button sharetwitter;
	private EditText txtnumber;

	private EditText txtmessage;
	private RelativeLayout mainRelative;
	private Dialog sharedetails;
	private RelativeLayout header;
	private RelativeLayout footer;
	private ImageView mainimg;
	private ImageView likeImageButton;
	private TextView likeCountText;
	private ImageView shareImageButton;
	private ImageView favoriteImageButton;
	private ImageView commentImageButton;

	private TableRow titlerow;
	private Button addToFavButton;

	private Button nothanks;

	private Dialog add_to_fav_popup;

	/**
	 * Not read by any method shown here.
	 */
	private String senddetail = "hello";
	private ListView commentList;

	private ImageView ps;
	private View overlay;
	private TableLayout VideoList;

	private SharedPreferences preferences;

	/**
	 * The list handed to the comments adapter. Index i here is row i + 2 of the list, because the
	 * two header views come first.
	 */
	protected ArrayList<CommentItem> videocomment;
	private TextView playbackCountText;
	private TextView detaillikeCountText;
	private RelativeLayout listHeader;
	private TextView commentCountText;

	private GradientDrawable mainGradientDrawable;
	private int textColor;
	private String appID;
	private String backText;
	private float buttonCornerRadius;

	private String iconpath;
	private String path;
	private CommentsAdapter adapter;

	private ProgressDialog process_dialog;
	private BroadcastReceiver updateGraphicsReceiver;

	private RelativeLayout tabPanel;
	private int thumbnailHeight;
	private int subButtonColor;
	private String thumbnailFilePath;
	private String videoID;
	private int width;
	private int height;
	/**
	 * Starts true. When extras are present but lack KEY_STATUS, getBoolean returns false and
	 * comments are closed.
	 */
	private boolean CommentStatus = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_details);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (SeoApplication) getApplicationContext();

		Bundle b = getIntent().getExtras();

		if (b != null) {
			backText = b.getString("KEY_BACK_BUTTON_TEXT");
			videoID = b.getString("KEY_ITEM_ID");
			// The local thumbnail path arrives under the "message" key. It is copied onto every
			// fetched VideoItem in getVideoDetails.
			thumbnailFilePath = b.getString("message");
			appID = b.getString("APP_ID");
			CommentStatus = b.getBoolean("KEY_STATUS");
		}

		// Per-app preferences, named by the app id. initHeader reads the back button's text colour
		// from them.
		preferences = getSharedPreferences(appID, MODE_PRIVATE);

		path = GrathicFetcher.getMainPath(appID);
		iconpath = GrathicFetcher.getIconsPath(appID);

		// The order matters. initSizes and initColors fill thumbnailHeight, buttonCornerRadius and
		// mainGradientDrawable, which the init methods and initDetailView read afterwards.
		initSizes();
		initColors();

		initMain();
		initDialogs();
		initFooter();
		initHeader();
		initList();

		registerGraphicsReceiver();
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, for example back from CommentForm or
		// CommentActivity. This reloads the counts and the comment list. Passing true chains
		// getComments after the details arrive.
		getVideoDetails(true);
		super.onResume();
	}

	private void initColors() {
		subButtonColor = AppColors.getButtonColor(this, appID);
		mainGradientDrawable = AppColors.getMainGradient(this, appID);
		textColor = AppColors.getMainTextColor(this, appID);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver in registerGraphicsReceiver, which ran in onCreate.
		unregisterReceiver(updateGraphicsReceiver);
		super.onDestroy();
	}

	private void registerGraphicsReceiver() {
		IntentFilter filter = new IntentFilter("com.dallenix.action.UPDATE_GRAPHICS");
		updateGraphicsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the UPDATE_TYPE_MAIN value changes anything here. It reloads the background
				// image from AppColors. The other two types match but do nothing.
				String updateType = intent.getExtras().getString("KEY_UPDATE_TYPE");
				Log.i(TAG, "Receive message: " + updateType);

				// UPDATE MAIN
				if (updateType.compareTo("UPDATE_TYPE_MAIN") == 0) {
					mainimg.setImageDrawable(AppColors.getMainBackground(VideoDetails.this, appID));
				}

				// UPDATE BUTTONS
				if (updateType.compareTo("UPDATE_TYPE_BUTTONS") == 0) {
				}

				// UPDATE ICONS
				if (updateType.compareTo("UPDATE_TYPE_ICONS") == 0) {
				}
			}
		};
		// Passing the permission means only senders holding GrathicFetcher.UPDATE_PERMISSION can
		// deliver this broadcast to the receiver.
		registerReceiver(updateGraphicsReceiver, filter, GrathicFetcher.UPDATE_PERMISSION, null);
	}

	private void initMain() {
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		mainimg = (ImageView) findViewById(R.id.mainimg);
		mainimg.setImageDrawable(AppColors.getMainBackground(this, appID));
	}

	private void initHeader() {
		header = (RelativeLayout) findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(mainGradientDrawable);

		likeCountText = (TextView) header.findViewById(R.id.likeImageButtonCount);

		backButton = (Button) header.findViewById(R.id.backButton);
		backButton.setText(backText);
		// The colour is stored as a string under "main_text_and_button" and converted with
		// Color.parseColor. The literal "nothing" is the value used when the key is missing.
		backButton.setTextColor(Color.parseColor(preferences.getString("main_text_and_button", "nothing")));
		backButton.setSingleLine();
		// Overrides the layout's width so the button grows to fit backText, which comes from the
		// caller's extras.
		backButton.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(AppColors.getButtomDravable(this, appID, buttonCornerRadius));

		likeImageButton = (ImageView) header.findViewById(R.id.likeImageButton);
		// The icons are image files under the per-app icons path, loaded as URIs rather than as
		// resources. The same pattern is used in the footer and the preview header.
		likeImageButton.setImageURI(Uri.parse(iconpath + "special_like.png"));
		likeImageButton.setOnClickListener(this);
	}

	private void initList() {
		commentList = (ListView) findViewById(R.id.comments);

		Bitmap bmp = BitmapFactory.decodeFile(iconpath + "line.png");
		commentList.setDivider(new BitmapDrawable(this.getResources(), bmp));
		commentList.setHeaderDividersEnabled(false);
		commentList.setFooterDividersEnabled(false);
		// The divider height is set to zero after the drawable, so rows are laid out with no gap
		// between them.
		commentList.setDividerHeight(0);

		commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// the list has two header views before the comments
				int i = position - 2;

				Intent intent = new Intent(VideoDetails.this, CommentActivity.class);
				intent.putExtra("APP_ID", appID);
				intent.putExtra("KEY_ITEM_ID", videoID);
				// Every extra is read from the same CommentItem. For example, a tap on list
				// position 3 opens comment 1. The header views are added as non-selectable, so
				// item clicks are expected only on comment rows.
				intent.putExtra("KEY_PARENT_ID", videocomment.get(i).getId());
				intent.putExtra("KEY_NAME", videocomment.get(i).getAuthor());
				intent.putExtra("message", videocomment.get(i).getMessage());
				intent.putExtra("KEY_DATE", videocomment.get(i).getDate().getTime());
				intent.putExtra("KEY_URL", videocomment.get(i).getAvatarUrl());
				// The back button text of the next screen is fixed as "Comments" and not taken
				// from this screen.
				intent.putExtra("KEY_BACK_BUTTON_TEXT", "Comments");

				// The replies are passed along with the parent comment, so CommentActivity gets
				// them without a new fetch.
				intent.putExtra("KEY_REPLIES", videocomment.get(i).getReplies());

				startActivity(intent);

			}
		});

	}

	private void initFooter() {
		footer = (RelativeLayout) findViewById(R.id.footerInclude);
		footer.setBackgroundDrawable(mainGradientDrawable);

		shareImageButton = (ImageView) footer.findViewById(R.id.shareImageButton);
		shareImageButton.setOnClickListener(this);

		favoriteImageButton = (ImageView) footer.findViewById(R.id.favoriteImageButton);
		favoriteImageButton.setOnClickListener(this);
		favoriteImageButton.setImageURI(Uri.parse(iconpath + "fave.png"));

		commentImageButton = (ImageView) footer.findViewById(R.id.commentImageButton);
		commentImageButton.setOnClickListener(this);
		commentImageButton.setImageURI(Uri.parse(iconpath + "comment.png"));
	}

	private void initDialogs() {
		// All four dialogs are built once here and reused. AddtoFavPopup and AddtoFavourite look
		// up their buttons only after calling show.
		sharedetails = new Dialog(this, R.style.FullHeightDialog);
		sharedetails.setContentView(R.layout.sharingpopup);

		sendsmsdialog = new Dialog(this, R.style.FullHeightDialog);
		sendsmsdialog.setContentView(R.layout.smsscreen);

		ok_popup = new Dialog(this, R.style.FullHeightDialog);
		ok_popup.setContentView(R.layout.ok_popup);

		add_to_fav_popup = new Dialog(this, R.style.FullHeightDialog);
		add_to_fav_popup.setContentView(R.layout.add_to_fav_popup);
	}

	private void getVideoDetails(final boolean comment) {
		// A new dialog is created on each call and replaces the field. The callback that finishes
		// the chain dismisses it: here when comment is false, otherwise in getComments.
		process_dialog = new ProgressDialog(VideoDetails.this);
		process_dialog.setCancelable(false);
		process_dialog.setMessage("Please Wait....");
		process_dialog.setCancelable(true);
		process_dialog.show();
		DataFetcher.fetchVideoDetails(application.getUrl(), appID, videoID, application.getUserID(),
				new DataFetcher.DataFetcherCallback<VideoItem>() {

					@Override
					public void onFailed() {
						Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();
						process_dialog.dismiss();
					}

					@Override
					public void onComplete(ArrayList<VideoItem> items) {
						// Only the first item is used, so a success callback must deliver at least
						// one item.
						videoDetails = items.get(0);

						videoDetails.setThumbnailFilePath(thumbnailFilePath);

						likeCountText.setText("" + videoDetails.getLikeCount());
						// Must run before the three count lines below. It is what assigns
						// commentCountText, playbackCountText and detaillikeCountText on the first
						// fetch.
						initDetailView();

						commentCountText.setText("" + videoDetails.getCommentCount());
						playbackCountText.setText("" + videoDetails.getPlaybackCount());
						detaillikeCountText.setText("" + videoDetails.getLikeCount());

						// False is used by likeIt, which only needs the counts refreshed. The
						// comment list is then left as it is.
						if (comment) {
							getComments();
						} else {
							process_dialog.dismiss();
						}

					}
				});
	}

	private void initDetailView() {
		// The null check makes the headers get built and added only once. Later fetches just
		// rewrite the count texts. The thumbnail and caption keep the values from the first fetch.
		if (listHeader == null) {
			LayoutInflater inflater = getLayoutInflater();
			listHeader = (RelativeLayout) inflater.inflate(R.layout.video_preview, commentList, false);

			// A tap anywhere on the preview header reaches onClick, which opens the video URL.
			listHeader.setOnClickListener(this);

			RelativeLayout imageRelative = (RelativeLayout) listHeader.findViewById(R.id.imageRelative);
			// Fixes the thumbnail area to 37.5% of the device height, as computed in initSizes.
			imageRelative.getLayoutParams().height = thumbnailHeight;

			ImageView thumbnailImage = (ImageView) listHeader.findViewById(R.id.thumbnailImage);
			thumbnailImage.setImageURI(Uri.parse(videoDetails.getThumbnailFilePath()));

			ImageView overlayImage = (ImageView) listHeader.findViewById(R.id.overlayImage);
			overlayImage.setImageURI(Uri.parse(iconpath + "video_glare.png"));

			ImageView playImage = (ImageView) listHeader.findViewById(R.id.playIconImage);
			playImage.setImageURI(Uri.parse(iconpath + "video_play.png"));

			TextView captionText = (TextView) listHeader.findViewById(R.id.captionText);
			captionText.setText(videoDetails.getCaption());

			ImageView playbackIcon = (ImageView) listHeader.findViewById(R.id.playbackIconImage);
			playbackIcon.setImageURI(Uri.parse(iconpath + "play.png"));

			ImageView likeIcon = (ImageView) listHeader.findViewById(R.id.likeIconImage);
			likeIcon.setImageURI(Uri.parse(iconpath + "like_thumb.png"));

			ImageView commentIcon = (ImageView) listHeader.findViewById(R.id.commentIconImage);
			commentIcon.setImageURI(Uri.parse(iconpath + "comment.png"));

			playbackCountText = (TextView) listHeader.findViewById(R.id.playbackCountText);
			detaillikeCountText = (TextView) listHeader.findViewById(R.id.likeCountText);
			commentCountText = (TextView) listHeader.findViewById(R.id.commentCountText);

			tabPanel = (RelativeLayout) inflater.inflate(R.layout.detail_tab_panel, commentList, false);
			tabPanel.setBackgroundDrawable(mainGradientDrawable);

			FrameLayout line = (FrameLayout) tabPanel.findViewById(R.id.bottomLineFrame);
			line.setBackgroundColor(subButtonColor);

			LinearLayout tabContainer = (LinearLayout) tabPanel.findViewById(R.id.containerLinear);

			Button commentButtonTab = new Button(this);
			// The padding spaces give the single tab its width, because its layout width is
			// WRAP_CONTENT.
			commentButtonTab.setText("        Comments        ");
			commentButtonTab.setTextColor(textColor);
			commentButtonTab.setBackgroundDrawable(AppColors.getButtomDravable(this, appID, buttonCornerRadius));
			LinearLayout.LayoutParams commentsLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			tabContainer.addView(commentButtonTab, commentsLayoutParams);

			// Order matters. The preview is added first and the tab panel second, which is why
			// onItemClick subtracts 2. The false flag keeps both headers from being treated as
			// selectable list items.
			commentList.addHeaderView(listHeader, null, false);
			commentList.addHeaderView(tabPanel, null, false);
		}
	}

	private void initSizes() {
		width = application.getdevWidth();
		height = application.getdevHeight();

		// For a 1280-pixel-high device: 1280 × 37.5 / 100 = 480 pixels of thumbnail height.
		thumbnailHeight = (int) (height * 37.5 / 100);
		// For the same 1280-pixel height: 1280 × 1.46 / 100 = 18.688. The int cast makes it 18,
		// which is stored as 18.0 in the float field.
		buttonCornerRadius = (int) (height * 1.46 / 100);
	}

	private void getComments() {

		// Runs only as the second step of getVideoDetails(true), so process_dialog is already
		// showing. Both callbacks dismiss it.
		DataFetcher.fetchComments(application.getUrl(), appID, videoID, 1,
				new DataFetcher.DataFetcherCallback<CommentItem>() {

			@Override
			public void onFailed() {
				Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();
				process_dialog.dismiss();
			}

			@Override
			public void onComplete(ArrayList<CommentItem> items) {

				// A new adapter is built on every load, and the field points at the same list it
				// holds. This keeps onItemClick's indices in step with the rows shown.
				videocomment = items;
				// android.R.id.text1 is passed as the adapter's resource argument.
				adapter = new CommentsAdapter(VideoDetails.this, android.R.id.text1, items, appID);
				commentList.setAdapter(adapter);
				process_dialog.dismiss();
			}
		});
	}

	private void shareData() {
		// Uses videoDetails, so onClick calls it only once getVideoDetails has completed. The
		// caption becomes the subject and the video URL the body.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, videoDetails.getCaption());
		sharingIntent.putExtra(Intent.EXTRA_TEXT, videoDetails.getVideoUrl());
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	@Override
	public void onClick(View v) {

		// Until getVideoDetails has completed, the taps that need the video do nothing.
		if (videoDetails == null && (v == ps || v == VideoList || v == overlay || v == listHeader
				|| v == shareImageButton || v == likeImageButton))
			return;

		// Any of these views opens the video URL with ACTION_VIEW, so the user picks whichever app
		// can handle it.
		if (v == ps || v == VideoList || v == overlay || v == listHeader) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoDetails.getVideoUrl())));
		}

		if (v == backButton) {
			finish();
		}

		if (v == shareImageButton) {

			shareData();
		}

		if (v == favoriteImageButton) {
			AddtoFavPopup();
		}

		if (v == likeImageButton) {

			// The like button likes the video only once. When isiLike is already true, a tap
			// shares the video instead.
			if (!videoDetails.isiLike()) {
				likeIt();
			} else {
				shareData();
			}
		}

		if (v == commentImageButton) {
			// CommentStatus comes from the launching intent. When it is false, a dialog with the
			// comments-closed string is shown instead of the form.
			if (CommentStatus) {
				Intent i = new Intent(VideoDetails.this, CommentForm.class);
				i.putExtra("APP_ID", appID);
				i.putExtra("KEY_ITEM_ID", videoID);
				startActivity(i);
			} else {
				Tools.showDialog(VideoDetails.this, R.string.show_commentStatus_Close);
			}

		}
	}

	private void likeIt() {

		// Uses the same server URL, app id, video id and user id as the details fetch. A failure
		// only shows a toast and changes nothing on screen.
		DataUploader.likeIt(application.getUrl(), appID, videoID, application.getUserID(),
				new DataUploader.DataUploaderCallback() {

			@Override
			public void onFailed() {
				Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String result) {
				// Refetches the details without comments, so the like counts in the header and the
				// preview pick up the new value.
				getVideoDetails(false);
				Tools.showDialog(VideoDetails.this, R.string.loke_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tapping the dialog's button also calls Tools.closeProgressDialog, the
						// progress helper in Tools. That is separate from this activity's
						// process_dialog.
						Tools.closeProgressDialog();
					}
				});

			}
		});
	}

	private void AddtoFavPopup() {

		int color1 = Color.rgb(0, 0, 0);
		int color2 = Color.rgb(74, 77, 74);
		// The dialog is shown before its views are looked up. Every call rebuilds the drawables
		// and replaces the click listeners on the same buttons.
		add_to_fav_popup.show();
		titlerow = (TableRow) add_to_fav_popup.findViewById(R.id.titlerow);
		int[] gradColor = { color1, color2 };
		// Draws the title row as a top-to-bottom gradient from black to dark grey.
		GradientDrawable gradDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradColor);
		titlerow.setBackgroundDrawable(gradDrawable);

		int favColor1 = Color.rgb(255, 255, 255);
		int favColor2 = Color.rgb(255, 255, 255);
		int favColor3 = Color.rgb(167, 167, 167);
		int[] favColor = { favColor1, favColor2, favColor3 };
		// The add button uses a white-to-light-grey gradient. The no-thanks button below uses grey
		// to black with white text. Both have a 7-pixel corner radius.
		GradientDrawable favDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, favColor);

		int favnoColor1 = Color.rgb(167, 167, 167);
		int favnoColor2 = Color.rgb(0, 0, 0);
		int favnoColor3 = Color.rgb(0, 0, 0);
		int[] favnoColor = { favnoColor1, favnoColor2, favnoColor3 };
		GradientDrawable favnoDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, favnoColor);

		favnoDrawable.setCornerRadius(7);
		favDrawable.setCornerRadius(7);

		addToFavButton = (Button) add_to_fav_popup.findViewById(R.id.addtofav);
		addToFavButton.setBackgroundDrawable(favDrawable);
		addToFavButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the choice popup before the upload starts, so only ok_popup shows the
				// result.
				add_to_fav_popup.dismiss();
				AddtoFavourite();

			}
		});

		nothanks = (Button) add_to_fav_popup.findViewById(R.id.nothanks);
		nothanks.setBackgroundDrawable(favnoDrawable);
		nothanks.setTextColor(Color.WHITE);
		nothanks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				add_to_fav_popup.dismiss();
			}
		});
	}

	private void AddtoFavourite() {

		// Both outcomes reuse ok_popup and only change its message. A failure also shows a toast
		// first.
		DataUploader.favoriteIt(application.getUrl(), appID, videoID, application.getUserID(),
				new DataUploader.DataUploaderCallback() {

					@Override
					public void onFailed() {
						Toast.makeText(getApplicationContext(), "Sorry something wrong...", Toast.LENGTH_SHORT).show();

						ok_popup.show();
						TextView message = (TextView) ok_popup.findViewById(R.id.ok_txt);
						message.setText("Added to Favourites Fail");
						// The OK button's listener is set again on each result. It only closes the
						// popup.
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
						((TextView) ok_popup.findViewById(R.id.ok_txt)).setText("Added to Favourites");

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
	 * Builds a plain-text ACTION_SEND intent with one To and one CC address, fixed body text, and
	 * the file at filePath attached as a file URI. The subject and emailText arguments are not put
	 * on the intent. It is static, so the caller supplies the Context used to start the chooser.
	 */
	public static void email(Context context, String emailTo, String emailCC, String subject, String emailText,
			String filePath) {

		try {
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailTo });
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { emailCC });
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"This is email is generated using EmailIntent Demo application to sow how we can directly compose a mail from our application.");

			File fileIn = new File(filePath);
			Uri u = Uri.fromFile(fileIn);

			emailIntent.putExtra(Intent.EXTRA_STREAM, u);

			context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (Exception e) {
		}

	}

	private void sendSMS(String number, String message) {
		// ---sends an SMS message to another device---
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		// Both PendingIntents are broadcasts of the plain SENT and DELIVERED actions, with request
		// code 0 and no flags. The receivers registered below pick them up through matching
		// IntentFilters.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);
		// A new pair of receivers is registered on every call to sendSMS.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// The sent report reads the result code set by the SMS service. Success is silent,
				// and each of the four listed errors gets its own toast. Other codes are ignored.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					break;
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
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// The delivery report does nothing for either a delivered or a cancelled result.
				switch (getResultCode()) {
				case Activity.RESULT_OK:

					break;
				case Activity.RESULT_CANCELED:

					break;
				}
			}
		}, new IntentFilter(DELIVERED));
		SmsManager sms = SmsManager.getDefault();
		// No service-centre address is given, so the default one is used. The text goes out as a
		// single message, along with the sent and delivered PendingIntents.
		sms.sendTextMessage(number, null, message, sentPI, deliveredPI);
	}
}
