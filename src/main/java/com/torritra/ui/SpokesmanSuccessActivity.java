/*
 * Shows the reward screen for a remark and place passed in the intent, and lets the user send
 * proof images. The two proof buttons open SpokesmanImageDialog with image type 1 or 2. The dialog
 * then calls back to reuse the existing image, pick one, or capture one with the camera. Picked or
 * captured images go to ImageUploadService with the remark id, after which TorritraTabActivity
 * starts. mAttachmentUri and mSpokesmanImageType are shared between the dialog callbacks and
 * onActivityResult, and both are saved across recreation.
 */
package com.torritra.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.R;
import com.torritra.model.Place;
import com.torritra.model.Remark;
import com.torritra.model.SpokesmanMessage;
import com.torritra.rest.ApiProvider;
import com.torritra.rest.RestCallback;
import com.torritra.rest.api.RestApi;
import com.torritra.service.ImageUploadService;
import com.torritra.ui.views.SpokesmanImageDialog;
import com.torritra.utils.AccountUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class SpokesmanSuccessActivity extends BaseActivity implements SpokesmanImageDialog.SpokesmanImageDialogListener {

	private Remark mRemark = null;
	private Place mPlace;
	private boolean mRemarkHasPic;
	@SpokesmanMessage.ImageType
	private int mSpokesmanImageType;

	/**
	 * Holds the camera output file or the picked content URI; it lives in a field and in saved
	 * state because the capture result does not carry it back.
	 */
	private Uri mAttachmentUri;

	private static final int REQUEST_IMAGE_PICK = 2;
	private static final int REQUEST_IMAGE_CAPTURE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out);
		setContentView(R.layout.spokesman_succes_remark_layout);

		TextView succesLabelTv = (TextView) findViewById(R.id.succes_header_speech_1);
		TextView subHeaderTv = (TextView) findViewById(R.id.succes_header_speech_2);

		mRemark = getIntent().getParcelableExtra("message_extra");
		mRemarkHasPic = getIntent().getBooleanExtra("message_has_pic_extra", false);
		mPlace = getIntent().getParcelableExtra("place_extra");

		// Restores what onSaveInstanceState stored, so a capture started before recreation still
		// uploads the right file with the right type.
		if (savedInstanceState != null) {
			mAttachmentUri = savedInstanceState.getParcelable("attachment_uri");
			mSpokesmanImageType = savedInstanceState.getInt("spokesman_image_type", mSpokesmanImageType);
		}

		// The price is formatted to two decimals in the default locale; for example, 1.5 becomes
		// 1.50, or 1,50 under a French locale.
		succesLabelTv.setText("Remportez vos " + 
				String.format("%.2f", AccountUtils.getSpokesmanUnitPrice(this)) + 
				"€ sur cette remarque");
		
		String subHeaderTv1 = "Envoyez une photo";
		String subHeaderTv2 = " qui certifie votre passage à ";
		String subHeaderTv3 = mPlace.getName();
		subHeaderTv.setText(subHeaderTv1+subHeaderTv2+subHeaderTv3);
		// The spans follow the three parts: the first 17 characters are dark, the middle phrase is
		// medium grey, and the place name is dark.
		Spannable txt = (Spannable) subHeaderTv.getText();
		
		txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_dark)),0, subHeaderTv1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_medium)),subHeaderTv1.length(), subHeaderTv1.length()+subHeaderTv2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_dark)),subHeaderTv1.length()+subHeaderTv2.length(), subHeaderTv1.length()+subHeaderTv2.length()+subHeaderTv3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		getActionBar().hide();
	}
	
	/**
	 * Click handler for the layout's buttons. The two proof buttons differ only in the image type
	 * given to the dialog, 1 or 2, and the remaining two buttons leave directly.
	 */
	public void onActionClick(View view) {
		if (view.getId() == R.id.add_proof_picture_layout) {
			SpokesmanImageDialog spokesmanImageDialog = new SpokesmanImageDialog(
					this,
					this,
					1,
					mRemarkHasPic);
			spokesmanImageDialog.show();

		} else if (view.getId() == R.id.add_proof_bill_layout) {
			SpokesmanImageDialog spokesmanImageDialog = new SpokesmanImageDialog(
					this,
					this,
					2,
					mRemarkHasPic);
			spokesmanImageDialog.show();
		} 
		else if (view.getId() == R.id.no_picture ||
				view.getId() == R.id.close_succes) {
			startTorritraTabActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("attachment_uri", mAttachmentUri);
		outState.putInt("spokesman_image_type", mSpokesmanImageType);
	}

	/**
	 * Back is ignored, so the screen is left only through the close buttons, an image flow or a
	 * successful reuse response.
	 */
	@Override
	public void onBackPressed() {
		// DO NOTHING
	}

	/**
	 * No upload starts here. The server is told to reuse the image stored under att plus the
	 * remark id, such as att42 for remark 42. The tab activity opens only on a response; a failure
	 * just logs and leaves the user on this screen.
	 */
	@Override
	public void onUseSameImageClicked(@SpokesmanMessage.ImageType int spokesmanImageType) {
		mSpokesmanImageType = spokesmanImageType;

		String publicId = "att" + mRemark.getId();

		// notify remote api that image with same publicId must be reused for different spokesman upload
		RestApi api = ApiProvider.getInstance(getApplicationContext());
		Call<Object> call = api.notifyCloudinarySpokesmanUpload(publicId, mSpokesmanImageType);
		call.enqueue(new RestCallback<Object>() {

			@Override
			public void onResponse(Response<Object> response, Retrofit retrofit) {
				Log.i("SpokesmanGainHistory", "use same image success");
				startTorritraTabActivity();
			}

			@Override
			public void onFailure(Throwable t) {
				Log.i("SpokesmanGainHistory", "use same image failure");
			}
		});
	}

	@Override
	public void onPickImageClicked(@SpokesmanMessage.ImageType int spokesmanImageType) {
		// The type is stored before the chooser opens so uploadImage can attach it once the result
		// arrives.
		mSpokesmanImageType = spokesmanImageType;

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_IMAGE_PICK);
	}

	@Override
	public void onCaptureImageClicked(@SpokesmanMessage.ImageType int spokesmanImageType) {
		mSpokesmanImageType = spokesmanImageType;

		// Nothing happens if no camera app can handle the intent or if the file cannot be created.
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// create File to store captured image
			File photoFile = createImageFile();
			if (photoFile != null) {
				// The URI is stored before launching because onImageCaptured reads it from this
				// field, not from the result intent.
				mAttachmentUri = Uri.fromFile(photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent,
						REQUEST_IMAGE_CAPTURE);
			}
		}
	}

	/**
	 * Creates an empty, uniquely named file such as JPEG_<timestamp>_<suffix>.jpg in the app's
	 * external pictures directory; on IOException it shows a toast and returns null.
	 */
	private File createImageFile() {

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File image = null;

		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		try {
			image = File.createTempFile(
					imageFileName,
					".jpg",
					storageDir
					);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Impossible d'accéder au système de fichiers de votre téléphone, veuillez réessayer plus tard", Toast.LENGTH_SHORT).show();
		}

		return image;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, leaving the user on this screen.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_IMAGE_PICK:
				onImagePicked(data);
				break;
			case REQUEST_IMAGE_CAPTURE:
				onImageCaptured();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Both paths start the upload and then leave; the upload runs in a started service, so
	 * finishing with this screen does not stop it.
	 */
	private void onImagePicked(Intent data) {
		mAttachmentUri = data.getData();
		uploadImage();
		startTorritraTabActivity();
	}

	private void onImageCaptured() {
		uploadImage();
		startTorritraTabActivity();
	}

	/**
	 * Sends the image as a string URI along with the remark id, the fixed type sp and the
	 * spokesman image type; mAttachmentUri must be set first.
	 */
	private void uploadImage() {
		Intent cloudinaryServiceIntent = new Intent(this, ImageUploadService.class);
		Log.i("IMAGE_URI", "Pass uri to intent " + mAttachmentUri.toString());
		cloudinaryServiceIntent.putExtra("extra_image_uri",
				mAttachmentUri.toString());
		cloudinaryServiceIntent.putExtra("extra_image_identifier",
				String.valueOf(mRemark.getId()));
		cloudinaryServiceIntent.putExtra("extra_image_type", 
				"sp");
		cloudinaryServiceIntent.putExtra("extra_spokesman_type", mSpokesmanImageType);
		startService(cloudinaryServiceIntent);	
	}

	/**
	 * Asks the tab activity to refresh its feed and passes the image type, which is 0 if no dialog
	 * choice was made.
	 */
	private void startTorritraTabActivity() {
		Intent launchHomeActivityIntent = new Intent(this, TorritraTabActivity.class);
		launchHomeActivityIntent.putExtra("refresh_activity_feed", true);
		launchHomeActivityIntent.putExtra("extra-typepic_sp", mSpokesmanImageType);
		startActivity(launchHomeActivityIntent);
		this.overridePendingTransition(android.R.anim.fade_in, R.anim.push_down_out);
	}
}
