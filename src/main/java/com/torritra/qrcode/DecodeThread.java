package com.torritra.qrcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Decodes preview frames off the main thread. Its handler takes message 4 (a frame: obj is the
 * YUV data, arg1 and arg2 its width and height) and message 5 (quit). Each frame is answered to
 * the activity's handler with DECODE_SUCEEDED and the zxing Result, or with DECODE_INVALID.
 */
final class DecodeThread extends Thread {

	private static final int DECODE = 4;
	private static final int QUIT = 5;

	private final CaptureActivity mActivity;
	private final MultiFormatReader mReader = new MultiFormatReader();
	private final CountDownLatch mHandlerInitLatch = new CountDownLatch(1);
	private Handler mHandler;

	/**
	 * decodeFormats is a comma-separated list of zxing BarcodeFormat names; null means QR codes.
	 */
	DecodeThread(CaptureActivity activity, String decodeFormats) {
		mActivity = activity;
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		if (decodeFormats == null) {
			formats.add(BarcodeFormat.QR_CODE);
		} else {
			for (String format : decodeFormats.split(",")) {
				formats.add(BarcodeFormat.valueOf(format.trim()));
			}
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		mReader.setHints(hints);
	}

	/**
	 * Waits until the thread has made its handler.
	 */
	Handler getHandler() {
		try {
			mHandlerInitLatch.await();
		} catch (InterruptedException e) {
			// continue
		}
		return mHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == DECODE) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == QUIT) {
					Looper.myLooper().quit();
				}
			}
		};
		mHandlerInitLatch.countDown();
		Looper.loop();
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			mReader.reset();
		}
		Handler activityHandler = mActivity.getHandler();
		if (activityHandler == null) {
			return;
		}
		if (result != null) {
			Message.obtain(activityHandler, CaptureActivityHandler.DECODE_SUCEEDED, result).sendToTarget();
		} else {
			Message.obtain(activityHandler, CaptureActivityHandler.DECODE_INVALID).sendToTarget();
		}
	}
}
