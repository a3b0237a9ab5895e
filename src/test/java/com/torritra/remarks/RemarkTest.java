/*
 * Writes remarks on a place's remark screen and checks what the send button hands to the sending
 * screen, or the dialog that refuses the send. The photo test fakes the camera. install makes an
 * image-capture handler available, and attach returns the capture intent. picture writes an image
 * to the file that intent names, and receiveResult returns the camera's answer to the screen.
 */
package com.torritra.remarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.torritra.R;
import com.torritra.ui.RemarkActivity;
import com.torritra.ui.SuccessRemarkActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class RemarkTest extends RemarkTestCase {

	/** A type, the text written in the editor, a photo from the camera then removed: the send hands them on. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void writeRemarkWithTypeTextAndPhoto() throws Exception {
		// Native graphics mode gives the bitmap real pixels, so the preview's colour can be read.
		RemarkActivity remark = writeRemark("Torritra", R.id.make_idea, "Un coin lecture serait vraiment apprécié");
		// The chosen type sets the action bar title.
		assertEquals("VOTRE SUGGESTION", remark.getActionBar().getTitle());
		assertEquals("Un coin lecture serait vraiment apprécié", text(remark, R.id.edit_remark));

		install(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
		Intent capture = attach(remark, 0);
		// The capture intent names its output file, and the test writes the photo there itself
		// before returning RESULT_OK.
		picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(remark).receiveResult(capture, Activity.RESULT_OK, null);
		ImageView preview = (ImageView) remark.findViewById(R.id.attach_pic_icon);
		// The preview shows the written picture: its top-left pixel has the picture's colour.
		assertEquals(PICTURE_COLOR, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));

		// Tapping the attach row again removes the photo and restores the add label.
		remark.findViewById(R.id.attach_pic).performClick();
		assertEquals("Ajouter une photo", text(remark, R.id.attach_pic_text));
		remark.findViewById(R.id.send_button).performClick();
		Intent sending = shadowOf(remark).getNextStartedActivity();
		assertEquals(SuccessRemarkActivity.class.getName(), sending.getComponent().getClassName());
		assertEquals("id", sending.getStringExtra(RemarkActivity.EXTRA_REMARK_STRING_TYPE));
		assertEquals("Un coin lecture serait vraiment apprécié", sending.getStringExtra(RemarkActivity.EXTRA_REMARK_TEXT_CONTENT));
		// After removal no attachment extra is sent at all.
		assertFalse(sending.hasExtra(RemarkActivity.EXTRA_ATTACHMENT_URI));
	}

	/** The camera left without a photo: the remark is sent with no attachment. */
	@Test
	public void cancelledCameraSendsNoAttachment() throws Exception {
		RemarkActivity remark = writeRemark("Torritra", R.id.make_idea, "Un coin lecture serait vraiment apprécié");
		install(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
		// A cancelled capture returns no data, and the screen must keep no attachment.
		shadowOf(remark).receiveResult(attach(remark, 0), Activity.RESULT_CANCELED, null);
		remark.findViewById(R.id.send_button).performClick();
		assertFalse(shadowOf(remark).getNextStartedActivity().hasExtra(RemarkActivity.EXTRA_ATTACHMENT_URI));
	}

	/** An empty text gets its dialog, so does one of four words; neither is sent. */
	@Test
	public void emptyOrShortTextIsRefused() throws Exception {
		RemarkActivity remark = writeRemark("Torritra", R.id.send_problem, "");
		remark.findViewById(R.id.send_button).performClick();
		assertEquals("Votre remarque est vide.", message(ShadowAlertDialog.getLatestAlertDialog()));
		// Four words, one short of the five the message asks for.
		write(remark, "Trop d'attente ce midi");
		remark.findViewById(R.id.send_button).performClick();
		assertEquals("Votre remarque doit compter au moins cinq mots pour être transmise.",
				message(ShadowAlertDialog.getLatestAlertDialog()));
		// Neither refused text started the sending screen.
		assertNull(shadowOf(remark).getNextStartedActivity());
	}
}
