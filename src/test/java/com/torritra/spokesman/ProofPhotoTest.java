package com.torritra.spokesman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.torritra.R;
import com.torritra.model.Remark;
import com.torritra.model.SpokesmanMessage;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.RemarkProxy;
import com.torritra.service.ImageUploadService;
import com.torritra.ui.SpokesmanGainHistoryActivity;
import com.torritra.ui.SpokesmanSuccessActivity;
import com.torritra.ui.TorritraTabActivity;
import com.torritra.utils.AccountUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.Places;
import server.Spokesman;

/** Proof photos of Paul's remarks: each one, once on the server, takes the remark out of the "to provide" list. */
public class ProofPhotoTest extends SpokesmanTestCase {

	/** Right after a remark with a picture, that picture is reused as the receipt proof. */
	@Test
	public void successScreenReusesTheRemarkPhoto() throws Exception {
		logIn("paul@example.com", "paul123");
		Remark remark = sendRemark();
		File attachment = photo("attachment.png");
		// The remark's own picture, uploaded as the remark screens do.
		Intent att = new Intent(mApp, ImageUploadService.class).putExtra("extra_image_uri", Uri.fromFile(attachment).toString())
				.putExtra("extra_image_identifier", String.valueOf(remark.getId())).putExtra("extra_image_type", "att");
		runUpload(att);
		final Activity success = openSuccess(remark, true);

		success.findViewById(R.id.add_proof_bill_layout).performClick();
		assertTrue(choose(R.id.spokesman_image_dialog_use_same_layout));
		assertHome(nextStarted(success), 2);
		JsonObject proof = gain(remark.getId());
		assertEquals(1, proof.get("status").getAsInt());
		assertEquals(2, proof.get("photo_type").getAsInt());
		assertEquals(Places.UPLOAD_URLS.get("att" + remark.getId()), proof.get("imageURL").getAsString());
	}

	/** Right after a remark, an in-store photo is taken with the camera and uploaded. */
	@Test
	public void successScreenUploadsACameraPhoto() throws Exception {
		logIn("paul@example.com", "paul123");
		Remark remark = sendRemark();
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		Activity success = openSuccess(remark, false);

		success.findViewById(R.id.add_proof_picture_layout).performClick();
		assertFalse(choose(R.id.spokesman_image_dialog_capture_layout));
		Intent capture = shadowOf(success).getNextStartedActivity();
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] photo = writePicture(new File(output.getPath()), Color.BLUE);
		shadowOf(success).receiveResult(capture, Activity.RESULT_OK, null);
		assertHome(shadowOf(success).getNextStartedActivity(), 1);

		upload(remark.getId());
		assertEquals(1, gain(remark.getId()).get("photo_type").getAsInt());
		assertEquals(photo.length, Places.UPLOADS.get("sp" + remark.getId()).length);
	}

	/** From the "to provide" tab, a picked receipt photo is uploaded and the remark leaves the tab. */
	@Test
	public void historyUploadsAPickedPhoto() throws Exception {
		logIn("paul@example.com", "paul123");
		final SpokesmanGainHistoryActivity history = GainHistoryTest.openHistory(2, "[103]");
		GainHistoryTest.row(history, SpokesmanMessage.class, 0).findViewById(R.id.add_proof).performClick();
		choose(R.id.spokesman_image_dialog_pick_layout);
		Intent chooser = shadowOf(history).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(history).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo("receipt.png"))));

		upload(103);
		assertEquals(2, gain(103).get("photo_type").getAsInt());
		waitShown(history.findViewById(R.id.empty_gain_layout));
	}

	/** A proof that the server refuses, its gain given up meanwhile, leaves the count of remarks to finish. */
	@Test
	public void refusedProofKeepsTheCountToFinish() throws Exception {
		logIn("paul@example.com", "paul123");
		Remark remark = sendRemark();
		Spokesman.MESSAGES.remove(gain(remark.getId()));
		AccountUtils.setSpokesmanMsgToFinishCount(mApp, 1);
		runUpload(new Intent(mApp, ImageUploadService.class).putExtra("extra_image_uri", Uri.fromFile(photo("receipt.png")).toString())
				.putExtra("extra_image_identifier", String.valueOf(remark.getId())).putExtra("extra_image_type", "sp"));
		assertEquals(1, AccountUtils.getSpokesmanMsgToFinishCount(mApp));
	}

	/** Taps a choice of the photo dialog once it is drawn; tells whether it offered to reuse the remark's picture. */
	private static boolean choose(int choice) {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean reuse = dialog.findViewById(R.id.spokesman_image_dialog_use_same_layout).isShown();
		dialog.findViewById(choice).performClick();
		return reuse;
	}

	/** Paul sends a remark to the bakery, as the remark screens do; the server then waits for its proof. */
	private Remark sendRemark() throws Exception {
		final ArrayList<Object> reply = new ArrayList<Object>();
		new RemarkProxy(mApp, new ProxyListener() {
			@Override
			public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> listData) {
			}

			@Override
			public void objectDataPrepared(AbstractProxy proxy, Object objectData) {
				reply.add(objectData);
			}

			@Override
			public void onFailure(AbstractProxy proxy, int errorCode) {
			}
		}, "Des baguettes toujours croustillantes.", "thx", 1, false, false, LATITUDE, LONGITUDE).postRequest(true);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !reply.isEmpty();
			}
		});
		return new Remark(((JSONObject) reply.get(0)).getJSONObject("message"));
	}

	/** The screen after a sent remark, with the extras that the remark's success screen gives it. */
	private Activity openSuccess(Remark remark, boolean hasPicture) {
		Intent intent = new Intent(mApp, SpokesmanSuccessActivity.class).putExtra("message_extra", remark)
				.putExtra("message_has_pic_extra", hasPicture).putExtra("place_extra", remark.getPlace());
		return Robolectric.buildActivity(SpokesmanSuccessActivity.class, intent).setup().get();
	}

	/** Runs the upload service that the app started, as the host would, until the server has the proof. */
	private void upload(final long remarkId) throws Exception {
		Intent started = shadowOf(mApp).getNextStartedService();
		assertEquals("sp", started.getStringExtra("extra_image_type"));
		runUpload(started);
		assertEquals(1, gain(remarkId).get("status").getAsInt());
		assertEquals(Places.UPLOAD_URLS.get("sp" + remarkId), gain(remarkId).get("imageURL").getAsString());
	}

	private static void assertHome(Intent home, int photoType) {
		assertEquals(TorritraTabActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(photoType, home.getIntExtra("extra-typepic_sp", 0));
	}

	private static JsonObject gain(long remarkId) {
		for (JsonObject m : Spokesman.MESSAGES)
			if (m.get("remark").getAsLong() == remarkId)
				return m;
		throw new AssertionError("No gain for remark " + remarkId);
	}

	private File photo(String name) throws Exception {
		File file = new File(mApp.getCacheDir(), name);
		writePicture(file, Color.BLUE);
		return file;
	}
}
