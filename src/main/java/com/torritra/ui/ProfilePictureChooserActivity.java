/*
 * Sets the user's profile picture in one of two ways. Tapping a preset image in the grid and
 * pressing select sends that image's URL to ProfileEditProxy. Capturing or picking a photo instead
 * uploads it through CloudinaryClient; the upload response is then turned into a 128x128
 * fill-cropped URL and sent through the same proxy. For a capture, the temp file's Uri is kept in
 * mCurrentImageUri and saved in instance state so it survives recreation while the camera app
 * runs. Proxy data callbacks end in onSuccess, which subclasses override, while proxy failure
 * shows a toast.
 */
package com.torritra.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudinary.Cloudinary;
import com.cloudinary.Transformation;
import com.cloudinary.android.Utils;
import com.torritra.R;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProfileEditProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.ui.views.MyCustomProgressDialog;
import com.torritra.utils.CloudinaryClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * ProfilePictureChooserActivity allows the user to upload his picture (either
 * by picking one from gallery or by taking a new picture) or to select a predefined profile
 * icon.
 */
public class ProfilePictureChooserActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		CloudinaryClient.OnCloudinaryResponseListener, ProxyListener
{
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int REQUEST_IMAGE_PICK = 1;
	private static final int REQUEST_IMAGE_CAPTURE = 2;
	private SharedPreferences mSharedPreferences;
	private DefaultImageProfileAdapter mDefaultImageProfileAdapter;
	@Bind(R.id.profile_picture_chooser_gridview)
	GridView mGridView;
	@Bind(R.id.profile_picture_chooser_select_button)
	Button mSelectButton;
	private ProgressDialog mProgressDialog;
	/**
	 * Null until a grid cell is tapped; onItemClick sets it and enables the select button.
	 */
	private String mGridImageUrl;
	private Uri mCurrentImageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_picture_chooser_layout);
		if (savedInstanceState != null)
		{
			// Restores the capture target so onImageCaptured can still find the photo after the
			// activity was recreated.
			mCurrentImageUri = savedInstanceState.getParcelable("current_image_uri");
		}
		ButterKnife.bind(this);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ProfilePictureChooserActivity.this);
		mDefaultImageProfileAdapter = new DefaultImageProfileAdapter(ProfilePictureChooserActivity.this);
		mGridView.setAdapter(mDefaultImageProfileAdapter);
		mGridView.setOnItemClickListener(ProfilePictureChooserActivity.this);
	}

	@OnClick(R.id.profile_picture_chooser_capture_button)
	public void onCaptureButtonClicked()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera is only launched when some app can handle the capture intent; otherwise the
		// tap does nothing.
		if (intent.resolveActivity(getPackageManager()) != null)
		{
			File photoFile = createImageFile();
			if (photoFile != null)
			{
				// The Uri is kept in a field because the camera writes to EXTRA_OUTPUT, and
				// onImageCaptured uploads from this stored location rather than from the result
				// intent.
				mCurrentImageUri = Uri.fromFile(photoFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
			}
		}
	}

	@OnClick(R.id.profile_picture_chooser_pick_button)
	public void onPickButtonClicked()
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_IMAGE_PICK);
	}

	@OnClick(R.id.profile_picture_chooser_select_button)
	public void onSelectButtonClicked()
	{
		// Sends the preset grid URL chosen in onItemClick; no upload happens on this path.
		ProfileEditProxy proxy = new ProfileEditProxy(ProfilePictureChooserActivity.this,
				ProfilePictureChooserActivity.this, mGridImageUrl);
		proxy.putRequest(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Marks the chosen cell in the adapter, then turns the select button on and restyles it.
		mDefaultImageProfileAdapter.setSelectedItem(position);
		mGridImageUrl = mDefaultImageProfileAdapter.getItem(position);
		mSelectButton.setEnabled(true);
		mSelectButton.setBackgroundResource(R.drawable.blue_turquoise_btn_bg);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("current_image_uri", mCurrentImageUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and unknown request codes are ignored.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case REQUEST_IMAGE_PICK:
				onImagePicked(data);
				break;
			case REQUEST_IMAGE_CAPTURE:
				onImageCaptured();
				break;
			}
		}
	}

	private void onImagePicked(Intent data)
	{
		Uri pickedImageUri = data.getData();
		uploadImage(pickedImageUri);
	}

	private void onImageCaptured()
	{
		uploadImage(mCurrentImageUri);
	}

	@Override
	@SuppressWarnings({ "unchecked" })
	public void onCloudinaryResponse(Map response)
	{
		// The dialog may be null if no upload was started from this instance, hence the check.
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
		}
		// A null response only closes the dialog; no message is shown and no profile update is
		// sent.
		if (response != null)
		{
			String publicId = (String) response.get("public_id");
			Cloudinary cloudinary = new Cloudinary(Utils.cloudinaryUrlFromContext(this));
			// The version segment comes from the current time formatted to the second, so URLs
			// generated at different seconds differ even for the same public id.
			Transformation options = new Transformation().width(128).height(128).crop("fill");
			String imageUrl = cloudinary.url().transformation(options)
					.version(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).generate(publicId);

			ProfileEditProxy profileEditProxy = new ProfileEditProxy(ProfilePictureChooserActivity.this,
					ProfilePictureChooserActivity.this, imageUrl);
			profileEditProxy.putRequest(true);
		}
	}

	/**
	 * Default completion closes the screen; the sign-up subclass overrides it to move on instead.
	 */
	public void onSuccess()
	{
		finish();
	}

	/**
	 * Both proxy data callbacks ignore their payload and count the request as a success.
	 */
	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array)
	{
		onSuccess();
	}

	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object)
	{
		onSuccess();
	}

	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse)
	{
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
		Toast.makeText(ProfilePictureChooserActivity.this, "Une erreur est survenue, veuillez réessayer plus tard",
				Toast.LENGTH_SHORT).show();
	}

	private File createImageFile()
	{
		// The name is "JPEG_" + timestamp + "_", and createTempFile adds a unique part and the
		// ".jpg" suffix, so repeated captures within one second do not collide.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = null;
		try
		{
			image = File.createTempFile(imageFileName, /* prefix */
					".jpg", /* suffix */
					storageDir /* directory */
					);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Toast.makeText(ProfilePictureChooserActivity.this,
					"Impossible d'accéder au système de fichiers de votre téléphone, veuillez réessayer plus tard",
					Toast.LENGTH_SHORT).show();
		}
		// Returns null when the file could not be created, which makes onCaptureButtonClicked skip
		// launching the camera.
		return image;
	}

	private void uploadImage(Uri uri)
	{
		// A stored id of 0, the default when the key is absent, means no upload starts and no
		// feedback is shown.
		final long userId = mSharedPreferences.getLong("id_prefs", 0L);
		if (userId != 0L)
		{
			CloudinaryClient cloudinaryClient = new CloudinaryClient(this, this);
			try
			{
				cloudinaryClient.upload(uri, "pp", String.valueOf(userId));
			}
			catch (FileNotFoundException e)
			{
				Toast.makeText(ProfilePictureChooserActivity.this, "Fichier image invalide, veuillez réessayer plus tard",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				// Returning here keeps the progress dialog from showing for an upload that never
				// started.
				return;
			}
			// The dialog is created once and reused across uploads, then dismissed in
			// onCloudinaryResponse or onFailure.
			if (mProgressDialog == null)
			{
				mProgressDialog = MyCustomProgressDialog.ctor(this);
			}
			mProgressDialog.show();
		}
	}
}
