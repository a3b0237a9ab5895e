/*
 * Uploads one image per start intent. onStart reads the message id, user mail and file path,
 * decodes the file into a downsampled Bitmap in bm, shows an ongoing notification and starts an
 * AsyncTask. The task JPEG-compresses bm and POSTs it as multipart data to a message upload URL,
 * or to the user's profile URL when the message id is 0. Each stage reports through
 * showUploadNotification. A finished profile upload also starts a LoginProxy request, whose
 * account result comes back through objectDataPrepared and is saved.
 */
package com.torritra.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.torritra.R;
import com.torritra.model.TorritraAccount;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.LoginProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.ui.TorritraTabActivity;
import com.torritra.utils.AccountUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileUpload extends Service implements ProxyListener {

	// Upload constants
	public static final String UPLOAD_USER_MAIL = "user_mail";
	public static final String UPLOAD_MESSAGE_ID = "message_id";
	public static final String UPLOAD_FILE_PATH = "path";
	public static final String UPLOAD_FILE_ACTION = "upload";

	// Notification states
	public static int FINISHED = 2;
	public static int ONGOING = 3;
	public static int ERROR = 4;

	/**
	 * 0 marks a profile-picture upload; any other value is the id of the message the image belongs
	 * to.
	 */
	private Long mMessageId;
	SharedPreferences mPreferences;
	private String mUserMail = null;
	/**
	 * Downsampled image from decodeFile, later compressed on the task's worker thread; decodeFile
	 * leaves it null if the file cannot be decoded.
	 */
	Bitmap bm;

	@Override
	public void onStart(Intent i, int startId) {
		if (i != null) {
			if (i.getAction().equals(UPLOAD_FILE_ACTION)) {
				// A missing message id extra defaults to 0, which routes the upload to the profile
				// URL.
				mMessageId = i.getLongExtra(UPLOAD_MESSAGE_ID, 0);
				mUserMail = i.getStringExtra(UPLOAD_USER_MAIL);
				String filepath = i.getStringExtra(UPLOAD_FILE_PATH);
				// Decoding runs here, before the task starts, so bm is already set when
				// doInBackground compresses it.
				decodeFile(filepath);
				showUploadNotification(ONGOING);
				UploadImageTask runner = new UploadImageTask();
				runner.execute();
			}
		} else {
			Toast.makeText(this, "Une erreur s'est produite, veuillez réessayer", Toast.LENGTH_SHORT).show();
		}
	}

	private class UploadImageTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			// A failed upload has already shown the error notification
			if (result != null) {
				showUploadNotification(FINISHED);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String postResponse = null;
			try {
				postResponse = executeMultipartPost();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			return postResponse;
		}

	}

	public String executeMultipartPost() throws Exception {
		try {
			if (TorritraTabActivity.DEBUG_LOG)
				Log.d("FeedbackApp", "Will execute post: ");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The whole JPEG, at quality 75, is held in memory and sent as one byte array.
			bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			byte[] data = bos.toByteArray();
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postRequest;
			// mMessageId is unboxed for this test. For id 42 the URL ends in "/api/upload/42/",
			// and for 0 it ends in "/api/user/profile/<mail>/".
			if (mMessageId != 0) {
				postRequest = new HttpPost("http://feedback.example/api/upload/"+mMessageId+"/");
			} else {
				postRequest = new HttpPost("http://feedback.example/api/user/profile/" + mUserMail + "/");
				if (TorritraTabActivity.DEBUG_LOG)
					Log.d("profile url", "http://feedback.example/api/user/profile/" + mUserMail + "/");
			}
			ByteArrayBody bab = new ByteArrayBody(data, "image");
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("image", bab);
			reqEntity.addPart("photoCaption", new StringBody("test"));
			postRequest.setEntity(reqEntity);
			HttpResponse response = httpClient.execute(postRequest);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String sResponse;
			StringBuilder s = new StringBuilder();

			// Lines are joined with no separator, so a body of "a\nb" comes back as "ab".
			while ((sResponse = reader.readLine()) != null) {
				s = s.append(sResponse);
			}
			return s.toString();
		} catch (Exception e) {
			// Any failure here, including a null bm or a network error, shows the ERROR
			// notification and returns null, which onPostExecute treats as failure.
			showUploadNotification(ERROR);
		}
		return null;
	}

	/**
	 * Shows notification for the upload observer
	 * 
	 * @param update
	 *            - Type of update to show to the user (Completed, Ongoing,
	 *            Error)
	 */
	@SuppressWarnings("deprecation")
	public void showUploadNotification(int update) {
		// Every call posts under id 3, so each new state replaces the previous notification
		// instead of stacking.
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this).setContentTitle(getText(R.string.app_name)).setSmallIcon(R.drawable.notification_icon).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon)).setAutoCancel(true);

		// Sets the ticker text
		if (update == FINISHED) {
			mNotifyBuilder.setTicker("Téléchargement terminé");
			mNotifyBuilder.setContentText("Téléchargement réussi");
			mNotifyBuilder.setAutoCancel(true);
			mNotifyBuilder.setOngoing(true);
			// Only profile uploads refresh the account. LoginProxy reports back to this service,
			// and objectDataPrepared stores the returned account.
			if (mMessageId == 0) {
				LoginProxy loginProxy = new LoginProxy(this, this);
				loginProxy.getRequest(true);
			}
		} else if (update == ONGOING) {
			mNotifyBuilder.setTicker("Téléchargement en cours...");
			mNotifyBuilder.setContentText("En cours...");
			mNotifyBuilder.setOngoing(true);
		} else if (update == ERROR) {
			mNotifyBuilder.setTicker("Erreur de téléchargement");
			mNotifyBuilder.setContentText("Le téléchargement a échoué");
			mNotifyBuilder.setAutoCancel(true);
			mNotifyBuilder.setOngoing(true);
		}

		Intent notificationIntent = new Intent(this, TorritraTabActivity.class);
		notificationIntent.setAction("com.torritra.force_refresh");
		notificationIntent.putExtra("activity_bundle", 2);

		PendingIntent contentIntent = null;
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
		// 3, and FLAG_ONE_SHOT lets it be sent only once.
		contentIntent = PendingIntent.getActivity(this, 3, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		mNotifyBuilder.setContentIntent(contentIntent);

		Notification notif = mNotifyBuilder.build();

		// Sets the notification
		mNotificationManager.notify(3, notif);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Decodes image and scales it to reduce memory consumption
	 */
	public void decodeFile(String filePath) {

		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and loads no
		// pixels.
		BitmapFactory.decodeFile(filePath, o);

		// The new size we want to scale to
		final int REQUIRED_SIZE = 1024;

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		// Halves both sides until both are under 1024. A 3000x2000 photo goes to 1500x1000 (scale
		// 2), then 750x500 (scale 4), so scale ends at 4. Images already under 1024 on both sides
		// keep scale 1.
		while (true) {
			if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		bm = BitmapFactory.decodeFile(filePath, o2);

	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> arrayData) {

	}

	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object objectData) {
		// The cast holds only for the TorritraAccount produced by the LoginProxy started in
		// showUploadNotification.
		TorritraAccount account = (TorritraAccount)objectData;
		AccountUtils.saveProfile(this, account);
	}

	/**
	 * A failed account refresh is ignored, and the notification stays as it is.
	 */
	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {

	}
}
