/*
 * Lets the user preview an image file, type a caption and upload it to the server for a show item.
 * onCreate reads the app id, file path, back-button text and item id from the intent extras, takes
 * the device size, styles the header and upload button in the app's colours, and decodes a
 * downsampled preview sized from the screen width. Pressing upload copies the caption into a field
 * and calls uploadPhoto. uploadPhoto shows a progress dialog and hands everything to DataUploader
 * with a callback that either closes the screen or shows a failure toast.
 */
package com.dallenix.activity.shows;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallenix.data.AppColors;
import com.dallenix.data.DataUploader;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.yellowpagesapp.R;

import globaldata.SeoApplication;

import my.utils.Utils;

public class Addphoto extends Activity {
	private SeoApplication application;
	private ProgressDialog process_dialog;
	private String appID;
	private String showID;
	private String path;
	private String caption = "";
	private String backText;
	private String filepath;
	private RelativeLayout mainRelative;
	private int width;
	private int height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_photo_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		application = (SeoApplication) getApplicationContext();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appID = extras.getString("APP_ID");
			filepath = extras.getString("filepath");
			backText = extras.getString("KEY_BACK_BUTTON_TEXT");
			showID = extras.getString("KEY_ITEM_ID");
		}

		path = GrathicFetcher.getMainPath(appID);

		initSizes();
		initMain();
		initHeader();

		ImageView image = (ImageView) findViewById(R.id.image);

		// Read the image bounds first, then decode a scaled-down copy
		BitmapFactory.Options o = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
		// outHeight, so the image size is known without allocating its pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, o);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The sample size is how many screen widths fit in the image, minus one. A 2400-pixel-wide
		// photo on a 480-pixel screen gives 2400 / 480 - 1 = 4, a quarter-width decode of 600
		// pixels. An image narrower than twice the screen width gives 0 or less, which the decoder
		// treats as 1, a full-size decode.
		opts.inSampleSize = o.outWidth / width - 1;
		Bitmap picture = BitmapFactory.decodeFile(filepath, opts);
		image.setImageBitmap(picture);

		final EditText captionEdit = (EditText) findViewById(R.id.captionEdit);

		Button uploadButton = (Button) findViewById(R.id.uploadButton);
		uploadButton.setTextColor(AppColors.getMainTextColor(this, appID));
		uploadButton.setSingleLine();
		uploadButton.setBackgroundDrawable(AppColors.getButtomDravable(this, appID,
				Utils.convertDpToPixel(7, this)));
		uploadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The caption is read when the button is pressed, so uploadPhoto gets whatever the
				// field holds at that moment.
				caption = captionEdit.getText().toString();
				uploadPhoto();
			}
		});
	}

	/**
	 * Styles the shared header include. The back button shows the text passed in by the caller,
	 * sizes itself to that text and closes this screen. The title is a fixed string resource.
	 */
	private void initHeader() {
		RelativeLayout header = (RelativeLayout) findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(AppColors.getMainGradient(this, appID));

		Button backButton = (Button) header.findViewById(R.id.backButton);
		backButton.setText(backText);
		backButton.setTextColor(AppColors.getMainTextColor(this, appID));
		backButton.setSingleLine();
		backButton.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		backButton.setBackgroundDrawable(AppColors.getButtomDravable(this, appID,
				Utils.convertDpToPixel(7, this)));
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView titleText = (TextView) header.findViewById(R.id.titleText);
		titleText.setText(getString(R.string.show_add_photos));
		titleText.setTextColor(AppColors.getMainTextColor(this, appID));
	}

	/**
	 * Width must be set before onCreate decodes the preview, because the sample size divides by
	 * it.
	 */
	private void initSizes() {
		width = application.getdevWidth();
		height = application.getdevHeight();
	}

	private void initMain() {
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
	}

	/**
	 * The dialog stays up until DataUploader reports back. Success closes this screen, and failure
	 * keeps it open with a toast so the user can press upload again.
	 */
	public void uploadPhoto() {
		process_dialog = new ProgressDialog(this);
		process_dialog.setMessage("Please Wait....");
		// Cancelling the dialog only hides it. The upload call keeps its callback, so a later
		// success still closes the screen.
		process_dialog.setCancelable(true);
		process_dialog.show();

		DataUploader.uploadPhoto(application.getUrl(), appID, showID,
				application.getUserID(), caption, filepath,
				new DataUploader.DataUploaderCallback() {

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
						finish();
					}
				});
	}
}
