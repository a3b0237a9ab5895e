/*
 * Uploads an image, given as a content Uri, to Cloudinary under a public ID built from a type
 * prefix and an identifier. The Uri is opened through the context's content resolver. The stream
 * then goes either straight to the Cloudinary uploader on the calling thread, which returns its
 * response map, or into an AsyncTask that hands its result to the registered listener when it
 * completes. The listener field is read only when the task finishes, so it can be set or replaced
 * after an upload has started.
 */
package com.torritra.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.cloudinary.Cloudinary;
import com.cloudinary.android.Utils;
import com.cloudinary.utils.ObjectUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Cloudinary client.
 */
public class CloudinaryClient {
    
    /** the interface to get back the result */
    public interface OnCloudinaryResponseListener {
        void onCloudinaryResponse(Map response);
    }

    /**
     * Prefixes put in front of the identifier to form the public ID; for example "pp" with
     * identifier "42" gives "pp42".
     */
    public static final String IMAGE_TYPE_ATTACHMENT = "att";
    public static final String IMAGE_TYPE_ATTACHMENT_SPOKESMAN = "sp";
    public static final String IMAGE_TYPE_PROFILE_PICTURE = "pp";

    private Context mContext;
    private OnCloudinaryResponseListener mListener;

    public CloudinaryClient(Context context) {
        this.mContext = context;
    }

    public CloudinaryClient(Context context, OnCloudinaryResponseListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public OnCloudinaryResponseListener getOnCloudinaryResponseListener() {
        return mListener;
    }

    public void setOnCloudinaryResponseListener(OnCloudinaryResponseListener listener) {
        this.mListener = listener;
    }

    public void upload(Uri uri, String type, String identifier) throws FileNotFoundException {
        // Always takes the asynchronous path, so any result reaches only the listener.
        upload(uri, type, identifier, false);
    }

    /**
     * Upload an image from an Uri to Cloudinary
     */
    public Map upload(Uri uri, String type, String identifier, Boolean sequentially) throws FileNotFoundException {
        InputStream is;
        try {
            if (uri == null)  {
                Log.e("ICI", "IL Y A UN PROBLEME");
            }
            is = mContext.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            Log.e("CloudinaryClient", "file not found");
            throw e;
        }
        // A FileNotFoundException from the resolver is logged and rethrown to the caller before
        // any upload starts.
        return upload(is, type, identifier, sequentially);
    }

    /**
     * Upload an image Stream to Cloudinary
     */
    private Map upload(InputStream is, String type, String identifier, Boolean sequentially) {
        // The Cloudinary configuration is read from the context on every upload.
        Cloudinary cloud = new Cloudinary(Utils.cloudinaryUrlFromContext(mContext));

        Map result = null;
        if (sequentially) {
            result = doUpload(cloud, is, type, identifier);
        } else {
            UploadTask task = new UploadTask(cloud, is, type, identifier);
            task.execute();
        }

        // Null in asynchronous mode, since the task has only been started; in sequential mode it
        // is the uploader response, or null after an IOException.
        return result;
    }

    /**
     * Call the Cloudinary API
     */
    private static Map doUpload(Cloudinary cloud, InputStream is, String type, String identifier) {
            Map result = null;
        try {
            Map<String,String> options = ObjectUtils.asMap("public_id", type + identifier);

            Log.i("CloudinaryClient", "sequential image upload start");
            // Blocks until the upload finishes; in sequential mode this happens on the caller's
            // thread.
            result = cloud.uploader().upload(is, options);
            Log.i("CloudinaryClient", "sequential image upload success : " + result);

        } catch (IOException e) {
            Log.e("CloudinaryClient", "sequential image upload error");
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Asynchronous upload task
     */
    private class UploadTask extends AsyncTask<Void, Void, Map> {
        private Cloudinary mCloudinary;
        private InputStream mInputStream;
        private String mType, mIdentifier;

        public UploadTask(Cloudinary cloud, InputStream inputStream, String type, String identifier) {
            mCloudinary = cloud;
            mInputStream = inputStream;
            mType = type;
            mIdentifier = identifier;
        }

        @Override
        protected Map doInBackground(Void... params) {
            return doUpload(mCloudinary, mInputStream, mType, mIdentifier);
        }

        @Override
        protected void onPostExecute(Map result) {
            // Runs on the main thread after doInBackground; a null result from a failed upload is
            // still delivered, and when no listener is set the result is dropped.
            if (mListener != null) {
                mListener.onCloudinaryResponse(result);
            }
        }
    }
}
