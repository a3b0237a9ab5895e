package com.torritra.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torritra.qrcode.camera.CameraManager;

/**
 * Shows the camera preview and scans it for a QR code. CaptureActivityHandler finishes this
 * activity with the decoded URI under "qrcode_data" (result DECODE_SUCEEDED) or with
 * DECODE_FAILED when the code holds no URI.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private CaptureActivityHandler mHandler;
	private boolean mHasSurface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		mHasSurface = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// The camera can only be opened on a created surface; otherwise surfaceCreated does it.
		if (mHasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mHandler != null) {
			mHandler.quitSynchronously();
			mHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	/**
	 * The handler that receives the decode results.
	 */
	public Handler getHandler() {
		return mHandler;
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (Exception e) {
			// No camera, or it is in use: there is nothing to scan with.
			Log.w("Scan", "camera unavailable", e);
			finish();
			return;
		}
		if (mHandler == null) {
			// Null formats mean QR codes only.
			mHandler = new CaptureActivityHandler(this, null);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!mHasSurface) {
			mHasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}
}
