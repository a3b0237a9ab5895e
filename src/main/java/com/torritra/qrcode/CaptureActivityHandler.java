/*
 * Drives a camera scan from the UI thread. The constructor starts a DecodeThread and the preview,
 * then asks for one preview frame to be sent to the decode thread and for autofocus callbacks back
 * to this handler. Decode outcomes return as messages. An invalid frame requests another frame,
 * while a decoded result ends the activity with a result code. State gates the loops: autofocus
 * repeats only in PREVIEW, and quitSynchronously sets DONE, stops the preview and joins the decode
 * thread.
 */
package com.torritra.qrcode;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torritra.qrcode.camera.CameraManager;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureActivityHandler extends Handler {

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	public static final int DECODE_SUCEEDED = 6;
	public static final int RESTART_PREVIEW = 1;

	public static final int AUTO_FOCUS = 0;

	public static final int DECODE_INVALID = 7;
	public static final int DECODE_FAILED = 8;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	CaptureActivityHandler(CaptureActivity activity, String decodeFormats) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats);
		decodeThread.start();
		// Starting in SUCCESS lets the guard in restartPreviewAndDecode pass on this first call.
		state = State.SUCCESS;

		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// Re-arming autofocus only while in PREVIEW ends the focus loop once a result arrives
			// or the handler is shut down.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;

		case DECODE_SUCEEDED:
			state = State.SUCCESS;
			Log.d("FeedbackApp", "Success");
			// Only URI payloads count. A URI result is returned under the key "qrcode_data" with
			// result code DECODE_SUCEEDED, and any other content gives DECODE_FAILED.
			if ( ResultParser.parseResult((Result) message.obj) instanceof URIParsedResult ) {
				activity.setResult(DECODE_SUCEEDED, new Intent().putExtra("qrcode_data", 
						((URIParsedResult)ResultParser.parseResult((Result) message.obj)).getURI()));
			}
			else {
				activity.setResult(DECODE_FAILED);
			}
			
			activity.finish();
			
			break;
		case RESTART_PREVIEW:
			Log.d("Scan", "Got restart preview message");
			restartPreviewAndDecode();
			break;

		case DECODE_INVALID:
			state = State.PREVIEW;
			// Ask the decode thread for a new frame (decode message)
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), 4);
			break;

		case DECODE_FAILED:
			break;
		}

	}

	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		// Ask the decode thread to quit
		Message quit = Message.obtain(decodeThread.getHandler(), 5);
		quit.sendToTarget();
		try {
			// Waiting here means the decode thread has exited before pending result messages are
			// purged; an interrupt simply ends the wait.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}

		// Be absolutely sure we don't send any queued up messages
		removeMessages(DECODE_FAILED);
		removeMessages(DECODE_SUCEEDED);
		removeMessages(DECODE_INVALID);
	}

	private void restartPreviewAndDecode() {
		// The guard skips the request while a frame is already in flight (PREVIEW) or after DONE.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), 4);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
		}
	}

}
