/*
 * Scans QR codes from the live camera preview with a ZBar ImageScanner and passes the decoded text
 * to a new QRActivity as KEY_URL. onCreate opens the camera, configures the scanner and puts a
 * QRCameraSurface, built with the camera and both callbacks, into the content frame. Each preview
 * frame is scanned, and the first hit stops the preview and leaves this screen. The camera is
 * released in onPause and reopened with a fresh surface in onResume. The previewing flag, shared
 * by the frame callback, the focus loop and release, stops the repeating autofocus loop once it is
 * false.
 */
package com.dallenix.activity.qr;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallenix.data.AppColors;
import com.dallenix.yellowpagesapp.R;

import my.utils.Utils;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class QRCameraActivity extends Activity {
	private static final String TAG = "QRCameraActivity";
	
	private String appID;
	private GradientDrawable mainGradientDrawable;
	private int mainTextColor;
	private int mainColor;
	private Drawable backButtonGradient;
	private String backText;
	private Camera mCamera;
	private QRCameraSurface mPreview;
	private ImageScanner scanner;

	private boolean previewing = true;
	private Handler autoFocusHandler;
	
	static {
		// Loads the native iconv library when the class is first loaded, before any scanner is
		// created.
		System.loadLibrary("iconv");
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_camera_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (getIntent().getExtras() != null) {
			appID = getIntent().getExtras().getString("APP_ID");
			// Falls back to "back" when the caller passes no label.
			backText = getIntent().getExtras()
					.getString("KEY_BACK_BUTTON_TEXT") != null ? getIntent()
					.getExtras().getString("KEY_BACK_BUTTON_TEXT")
					: "back";
		}
		if (appID == null)
			finish();
		
		initColors();
		initHeader();
		
		autoFocusHandler = new Handler();
		mCamera = getCameraInstance();

		// Instance barcode scanner
		scanner = new ImageScanner();
		// Symbol type 0 applies the density setting to all symbol types; 3 sets the scan density
		// on both axes.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		// mCamera is null here if getCameraInstance could not open the camera; the surface
		// receives it as it is.
		mPreview = new QRCameraSurface(this, mCamera, previewCb,
				autoFocusCB);
		FrameLayout preview = (FrameLayout) findViewById(R.id.contentSurface);
		preview.addView(mPreview);
	}

	

	private void initHeader() {

	
		RelativeLayout header = (RelativeLayout) findViewById(R.id.headerInclude);
		header.setBackgroundDrawable(mainGradientDrawable);

		Button backButton = (Button) header.findViewById(R.id.backButton);
		backButton.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
		backButton.setText(backText);
		backButton.setTextColor(mainTextColor);
		backButton.setBackgroundDrawable(backButtonGradient);

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back starts a new QRActivity instead of only finishing, because QRActivity
				// finished itself when it opened this screen.
				Intent i = new Intent(QRCameraActivity.this, QRActivity.class);
				i.putExtra("APP_ID", appID);
				i.putExtra("KEY_TITLE", backText);
				startActivity(i);
				finish();
			}
		});

		TextView titleTextView = (TextView) header.findViewById(R.id.titleText);
		titleTextView.setText("");
		titleTextView.setTextColor(mainTextColor);

	}

	private void initColors() {

		// 7 dp converted to pixels for this device is passed as the back button drawable's corner
		// value.
		int corner = Utils.convertDpToPixel(7, this);

		// Generate colors for drawables
		backButtonGradient = AppColors.getButtomDravable(this, appID,
				corner);

		// Set text colors
		mainTextColor = AppColors.getMainTextColor(this, appID);
		mainColor = AppColors.getMainColor(this, appID);

		mainGradientDrawable = AppColors.getMainGradient(this, appID);

	}

/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		// Returns null instead of throwing when Camera.open fails, so every caller has to cope
		// with a null camera.
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing here frees the camera while the screen is hidden; onResume reopens it.
		releaseCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The camera released in onPause is opened again, with a new preview on it.
		if (mCamera == null) {
			// previewing is set again because releaseCamera cleared it, and the old surface is
			// replaced by one bound to the new camera.
			mCamera = getCameraInstance();
			previewing = true;
			FrameLayout preview = (FrameLayout) findViewById(R.id.contentSurface);
			preview.removeView(mPreview);
			mPreview = new QRCameraSurface(this, mCamera, previewCb, autoFocusCB);
			preview.addView(mPreview);
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// Cleared before release so a pending doAutoFocus run skips the camera. The preview
			// callback is detached so no more frames are delivered to this scanner.
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	private Runnable doAutoFocus = new Runnable() {
		// Runs one second after each focus attempt. Once previewing is false it does nothing, and
		// because no callback then posts it again, the loop ends.
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// The frame bytes are handed to ZBar as Y800 grayscale of the preview size, so only
			// the first width×height bytes are read.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);

			// A non-zero result means at least one symbol was decoded. The preview is stopped
			// first so no further frames are scanned.
			if (result != 0) {
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				
				SymbolSet syms = scanner.getResults();
				for (Symbol sym : syms) {
					// Handle QR code data
					Log.i(TAG, "barcode result "+sym.getData());
					// Each decoded symbol starts QRActivity with its text as KEY_URL together with
					// the app ID.
					Intent i = new Intent(QRCameraActivity.this,
							QRActivity.class);
					i.putExtra("APP_ID", appID);
					i.putExtra("KEY_URL", sym.getData());
					startActivity(i);
					finish();
				}
			}
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		// Every finished focus attempt, successful or not, schedules the next one 1000 ms later,
		// giving a repeating focus cycle.
		public void onAutoFocus(boolean success, Camera camera) {
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

}
