/*
 * Checks the three ways the picture chooser sets a user's picture: an avatar from the grid, a
 * photo from the gallery and a photo from the camera. openChooser logs in, opens the settings and
 * follows the intent that their picture row starts. Each test then drives the chooser and hands
 * back, through receiveResult, the result the outside app would give. awaitPicture waits for the
 * chooser to finish and reads the URL from both the server record and the default shared
 * preferences. assertUploaded also checks that the stored upload and the bytes the URL serves
 * equal the photo that was written.
 */
package com.torritra.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.GridView;

import com.torritra.R;
import com.torritra.ui.ProfilePictureChooserActivity;
import com.torritra.ui.ProfileSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import server.Accounts;
import server.Places;

/** The picture chooser, opened from the profile settings. */
public class ProfilePictureTest extends AccountTestCase {

	/** A default avatar tapped and selected becomes the user's picture on the server and on the phone. */
	@Test
	public void chosenAvatarBecomesThePicture() throws Exception {
		ProfilePictureChooserActivity chooser = openChooser();
		((GridView) chooser.findViewById(R.id.profile_picture_chooser_gridview)).performItemClick(null, 20, 20);
		// The grid click at position 20 selects the avatar file numbered 021, because positions
		// count from 0 and files from 1; the select button then confirms the choice.
		chooser.findViewById(R.id.profile_picture_chooser_select_button).performClick();

		awaitPicture(chooser, "http://feedback.example/media/image/avatars/021.png");
	}

	/** A photo picked in the gallery is uploaded, and the URL made for it becomes the picture. */
	@Test
	public void pickedPhotoIsUploaded() throws Exception {
		ProfilePictureChooserActivity chooser = openChooser();
		chooser.findViewById(R.id.profile_picture_chooser_pick_button).performClick();
		// The app starts a chooser whose EXTRA_INTENT holds the gallery request; the shadow
		// records the chooser without starting anything.
		ShadowActivity.IntentForResult picker = shadowOf(chooser).getNextStartedActivityForResult();
		Intent wanted = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, wanted.getAction());
		assertEquals("image/*", wanted.getType());

		File photo = new File(mApp.getFilesDir(), "photo.png");
		byte[] png = writePicture(photo, Color.RED);
		// Delivers the answer a gallery gives: RESULT_OK with the photo's file URI as data,
		// matched to the same intent the chooser started.
		shadowOf(chooser).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertUploaded(chooser, png);
	}

	/** A photo taken with the camera is written where the app asked, uploaded, and becomes the picture. */
	@Test
	public void capturedPhotoIsUploaded() throws Exception {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		// Registers an activity for ACTION_IMAGE_CAPTURE, so that the capture intent resolves on
		// the test device.
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		ProfilePictureChooserActivity chooser = openChooser();
		chooser.findViewById(R.id.profile_picture_chooser_capture_button).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(chooser).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

		// The chooser picks the output URI, and the test writes the photo at that path before
		// answering, as a camera would.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] png = writePicture(new File(output.getPath()), Color.BLUE);
		// The camera's answer carries no data, so the chooser must read the photo from the output
		// URI it chose.
		shadowOf(chooser).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertUploaded(chooser, png);
	}

	private ProfilePictureChooserActivity openChooser() throws Exception {
		logIn("marie@example.com", "marie123");
		Activity settings = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();
		settings.findViewById(R.id.profile_picture_layout).performClick();
		return Robolectric.buildActivity(ProfilePictureChooserActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	/** The upload holds the photo's bytes, and the picture's URL, stored on the server, serves them. */
	private void assertUploaded(Activity chooser, byte[] png) throws Exception {
		// Passing null skips the exact-URL check, because the server makes the URL for an upload.
		String picture = awaitPicture(chooser, null);
		// The upload is stored under the key pp1, and the picture URL must end with that same key.
		assertArrayEquals(png, Places.UPLOADS.get("pp1"));
		assertTrue(picture, picture.startsWith("http://feedback.example/") && picture.endsWith("/pp1"));
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		// Opening the URL must give back exactly the bytes that were written to the photo file.
		try (InputStream in = new URL(picture).openStream()) {
			served.write(in.readAllBytes());
		}
		assertArrayEquals(png, served.toByteArray());
	}

	/** Waits for the chooser to close on the server's answer; the picture, stored on the server and on the phone. */
	private String awaitPicture(final Activity chooser, String expected) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The reads below run only after the chooser has finished; before that, the server
				// may still hold the old picture.
				return chooser.isFinishing();
			}
		});
		String picture = Accounts.user("marie@example.com").get("picture").getAsString();
		if (expected != null)
			assertEquals(expected, picture);
		// The app keeps its own copy of the URL under picto_prefs, and it must match the server's
		// copy.
		assertEquals(picture, PreferenceManager.getDefaultSharedPreferences(mApp).getString("picto_prefs", null));
		return picture;
	}

}
