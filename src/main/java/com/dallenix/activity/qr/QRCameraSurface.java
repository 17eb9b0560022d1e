/*
 * Binds a camera owned by the caller to this surface. Once the surface exists, the preview display
 * is attached. On every size or format change, the preview is stopped, rotated 90 degrees, given
 * the frame callback and restarted with one auto-focus request. A null camera turns every callback
 * into a no-op, and errors are only logged.
 */
package com.dallenix.activity.qr;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera preview: shows the camera's picture, hands its frames to the preview callback and
 * asks for auto focus.
 */
public class QRCameraSurface extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "QRCameraSurface";

	private Camera mCamera;
	private PreviewCallback previewCallback;
	private AutoFocusCallback autoFocusCallback;

	public QRCameraSurface(Context context, Camera camera, PreviewCallback previewCb, AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (mCamera != null)
				mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Log.d(TAG, "Error setting camera preview: " + e.getMessage());
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null)
			return;
		try {
			// Stopping first lets the orientation and display be changed while no preview is
			// running.
			mCamera.stopPreview();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			// Focus is requested once per surface change. Any repeat has to come from the
			// callback.
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
