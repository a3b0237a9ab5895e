/*
 * Prepares every app test under Robolectric. setUpDevice starts and resets the test backend,
 * grants the location and contacts permissions, and sets a GPS and network fix. It also reports a
 * running task whose top activity is the tab screen. The static helpers then drive the app:
 * waitUntil pumps the main looper while answers arrive from other threads, and runUpload and the
 * subclasses' waits build on it. logIn writes the preferences and saved profile that a logged-in
 * app reads, so a test must call it before building a screen that needs a user.
 */
package com.torritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torritra.events.BusProvider;
import com.torritra.events.receives.ImageUploadedEvent;
import com.torritra.model.TorritraAccount;
import com.torritra.service.ImageUploadService;
import com.torritra.ui.SpokesmanVerifyChildCodeActivity;
import com.torritra.ui.TorritraTabActivity;
import com.torritra.utils.AccountUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import server.Accounts;
import server.Backend;

/**
 * Base of the job tests: the backend stand-in started and reset to its seed, the device with a
 * location fix in the seed's town and a running task, as a phone has.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** The device's position: Nantes, where the seed's places are. */
	protected static final double LATITUDE = 47.2150;
	protected static final double LONGITUDE = -1.5550;

	protected Application mApp;

	@Before
	public void setUpDevice() throws Exception {
		Backend.start();
		Backend.reset();
		mApp = RuntimeEnvironment.getApplication();
		shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LATITUDE);
		fix.setLongitude(LONGITUDE);
		fix.setAccuracy(20);
		// The fix is stamped with the current time, so a check on its age finds it fresh.
		fix.setTime(System.currentTimeMillis());
		LocationManager locationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are enabled and given the same fix, so the app finds the position
		// whichever provider it asks.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// A single task whose top activity is the tab screen, so code that asks the
		// ActivityManager for running tasks sees the app in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = 1;
		task.topActivity = new ComponentName(mApp, TorritraTabActivity.class);
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/**
	 * Runs the main looper until the condition holds, as the app's replies from the backend
	 * stand-in arrive on other threads; fails after ten seconds.
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time. Each turn runs every due main-looper task, tests the
		// condition and then sleeps 20 ms, so a condition that is already true returns after one
		// idle.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends both the loop and the test.
				fail("The condition did not hold within ten seconds");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Runs the upload service on an image, as startService does, until the app has heard that it
	 * is done: an end that the main looper has not handled when a test ends never reaches any later test.
	 */
	protected static void runUpload(Intent upload) throws Exception {
		final UploadDone done = new UploadDone();
		// The listener is registered before the service starts, so an early end event is not
		// missed. It is unregistered afterwards, so no later test keeps it.
		BusProvider.getInstance().register(done);
		// Runs onCreate and then onStartCommand, with flags 0 and start id 1, as the system would
		// for one startService call.
		Robolectric.buildService(ImageUploadService.class, upload).create().startCommand(0, 1);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done.mHeard;
			}
		});
		BusProvider.getInstance().unregister(done);
	}

	/** Hears the end of an upload on the app's bus, as its screens do. */
	public static class UploadDone {
		boolean mHeard;

		public void onEventMainThread(ImageUploadedEvent event) {
			mHeard = true;
		}
	}

	/** Logs the seed's user in as LoginActivity does: its credentials, then the account it fetches. */
	protected void logIn(String email, String password) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("email_prefs", email)
				.putString("password_prefs", password).commit();
		// The account JSON is built from the server's own user record and turned into text, then
		// parsed into an org.json object, so the saved profile matches what the server would send
		// for that e-mail.
		JSONObject account = new JSONObject(Accounts.account(Accounts.user(email)).toString());
		AccountUtils.saveProfile(mApp, new TorritraAccount(account));
	}

	/** The sponsor-code popup that a valid e-mail sign-up opens, closed with "Je n'ai pas de code"; the form is then sent. */
	protected static void noSponsorCode(Activity signUp) {
		// Must follow a sign-up that started the popup; getNextStartedActivity removes that intent
		// from the queue, so it can't be taken again.
		Intent ask = shadowOf(signUp).getNextStartedActivity();
		assertEquals(SpokesmanVerifyChildCodeActivity.class.getName(), ask.getComponent().getClassName());
		Activity popup = Robolectric.buildActivity(SpokesmanVerifyChildCodeActivity.class, ask).setup().get();
		assertEquals("Je n'ai pas de code", text(popup, R.id.child_code_back_btn));
		popup.findViewById(R.id.child_code_back_btn).performClick();
		// Hands the popup's result code and data back to the sign-up screen, as the host would
		// when the popup returns.
		shadowOf(signUp).receiveResult(ask, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
	}

	/** A finger's tap (down, move, up) at (x, y) on the view. */
	protected static void touch(View view, float x, float y) {
		long time = SystemClock.uptimeMillis();
		// All three events share one down time and an event time 50 ms later at the same point, so
		// the view sees a tap with no movement.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, x, y, 0));
	}

	/** Writes a small picture of one colour, as the host's camera or picker does; returns its bytes. */
	protected static byte[] writePicture(File file, int color) throws Exception {
		// An 8 by 8 bitmap keeps the file small; PNG is lossless, so the quality of 100 is ignored
		// and the returned bytes are exactly the ones written.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(png.toByteArray());
		out.close();
		return png.toByteArray();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
