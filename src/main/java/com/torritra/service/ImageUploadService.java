/*
 * Uploads one image per start intent to Cloudinary, tells the REST API about the stored public id,
 * and reports progress on the EventBus. onStartCommand runs for every start request: it validates
 * the extras, builds an ImageUploadEvent, keeps it in mEvents keyed by the intent, and adds it to
 * a sticky ImageUploadEvents list so subscribers can see pending uploads. onHandleIntent later
 * runs on the IntentService worker thread, one intent at a time. It re-reads the extras, takes
 * that intent's event out of mEvents, uploads the image and notifies the server for "att" and "sp"
 * types. It then removes the event from the sticky list and posts an ImageUploadedEvent with the
 * upload result.
 */
package com.torritra.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.torritra.events.BusProvider;
import com.torritra.events.posts.ImageUploadEvent;
import com.torritra.events.posts.ImageUploadEvents;
import com.torritra.events.receives.ImageUploadedEvent;
import com.torritra.rest.ApiProvider;
import com.torritra.rest.api.RestApi;
import com.torritra.utils.AccountUtils;
import com.torritra.utils.CloudinaryClient;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.Call;
import retrofit.Response;

public class ImageUploadService extends IntentService {

    /**
     * The intent extra keys
     */
    public static final String EXTRA_IMAGE_URI = "extra_image_uri";
    /**
     * checkIntentExtras accepts only "pp", "att" or "sp" for this extra.
     */
    public static final String EXTRA_IMAGE_TYPE = "extra_image_type";
    public static final String EXTRA_IMAGE_IDENTIFIER = "extra_image_identifier";
    /**
     * Read as an int extra, with -1 when it is absent.
     */
    public static final String EXTRA_SPOKESMAN_IMAGE_TYPE = "extra_spokesman_type";

    /**
     * The image's URI
     */
    private Uri mUri;

    /**
     * The image's identifier
     */
    private String mIdentifier;

    /**
     * The image's type
     * Available types :
     * 'att' for a message attachment
     * 'pp' for a profile picture
     * 'sp' for a spokesman picture
     */
    private String mType;

    /**
     * The spokesman photo type if type is 'sp', -1 if not given
     */
    private int mSpokesmanType;

    /**
     * The event fired on the bus while the service is running
     */
    private ImageUploadEvent mEvent;

    /**
     * The events fired on the bus for each queued intent
     */
    private final Map<Intent, ImageUploadEvent> mEvents = new ConcurrentHashMap<>();

    public ImageUploadService() {
        super("ImageUploadService");
        // With redelivery on, the inherited onStartCommand returns START_REDELIVER_INTENT, so the
        // system redelivers an intent whose handling had not finished when the process was killed.
        setIntentRedelivery(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("ImageUploadService", "onStart");

        // Runs before anything is parsed or posted, so a rejected intent throws
        // IllegalArgumentException and never gets an event on the bus or in mEvents.
        checkIntentExtras(intent);

        Log.i("IMAGE_URI", "Retrieve string URI from intent " + intent.getStringExtra(EXTRA_IMAGE_URI));
        mUri = Uri.parse(intent.getStringExtra(EXTRA_IMAGE_URI));
        Log.i("IMAGE_URI", "Parse URI from intent " + (mUri != null ? mUri.toString() : "null"));
        mIdentifier = intent.getStringExtra(EXTRA_IMAGE_IDENTIFIER);
        mType = intent.getStringExtra(EXTRA_IMAGE_TYPE);
        mSpokesmanType = intent.getIntExtra(EXTRA_SPOKESMAN_IMAGE_TYPE, -1);

        // Send the type of service to the bus
        EventBus bus = BusProvider.getInstance();
        mEvent = new ImageUploadEvent(mType, mIdentifier); // Save to object to remove it later
        // Keyed by the intent so onHandleIntent can find the event created for the intent it is
        // handling.
        mEvents.put(intent, mEvent);

        // The first pending upload creates the sticky list and later ones append to it. Posting it
        // again as sticky replaces the stored one and delivers the updated list to subscribers.
        ImageUploadEvents events = bus.getStickyEvent(ImageUploadEvents.class);
        if (events == null) {
            events = new ImageUploadEvents(mEvent);
        } else {
            events.add(mEvent); // Put into the list
        }
        bus.postSticky(events);

        // Intent re-delivery
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @DebugLog
    protected void onHandleIntent(Intent intent) {

        // Upload the image to Cloudinary
        Uri uri = Uri.parse(intent.getStringExtra(EXTRA_IMAGE_URI));
        String identifier = intent.getStringExtra(EXTRA_IMAGE_IDENTIFIER);
        String type = intent.getStringExtra(EXTRA_IMAGE_TYPE);
        int spokesmanType = intent.getIntExtra(EXTRA_SPOKESMAN_IMAGE_TYPE, -1);
        // Removing the entry here leaves mEvents holding only intents that have not been handled
        // yet.
        ImageUploadEvent event = mEvents.remove(intent);

        Map result = uploadImage(uri, identifier, type);
        String publicID = (String) result.get("public_id");
        RestApi api = ApiProvider.getInstance(getApplicationContext());
        Call<Object> call = null;
        // Only "att" and "sp" have a notify call, so for any other type call stays null.
        switch (type) {
            case "att":
                call = api.notifyCloudinaryAttachmentUpload(publicID);
                break;
            case "sp":
                // A spokesman type of -1 is sent as null, so the server gets no type; a value such
                // as 2 is boxed and sent as 2.
                call = api.notifyCloudinarySpokesmanUpload(publicID,
                        spokesmanType == -1 ? null : (Integer) spokesmanType);
                break;
        }

        boolean notified = false;
        if (call != null) {
            try {
                Response<Object> response = call.execute();
                Log.i("ImageUploadService", response.toString());
                // notified is true only when the call ran and the response was a success; an
                // IOException leaves it false.
                notified = response.isSuccess();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ImageUploadService", "Warning : call was null and shouldn't");
        }

        // Decrement spokesman_msg_to_finish if the server took a new spokesman pp
        if ("sp".equals(type) && notified) {
            // Runs only for "sp" uploads the server accepted, for example turning a stored count
            // of 3 into 2.
            int spokesmanMsgToFinish = AccountUtils.getSpokesmanMsgToFinishCount(getApplicationContext());
            spokesmanMsgToFinish--;
            AccountUtils.setSpokesmanMsgToFinishCount(getApplicationContext(), spokesmanMsgToFinish);
        }

        // Remove current event from sticky list
        EventBus bus = BusProvider.getInstance();
        // The list was posted as sticky in onStartCommand before this intent was queued. Removing
        // the event changes that sticky object in place without posting it again, and the
        // completion event is then posted as non-sticky.
        ImageUploadEvents events = bus.getStickyEvent(ImageUploadEvents.class);
        events.remove(event);

        // Fire an event once the upload is done
        bus.post(new ImageUploadedEvent(event, result));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i("ImageUploadService", "onDestroy");
    }

    /**
     * Returns the map from CloudinaryClient.upload, whose "public_id" entry onHandleIntent reads,
     * or null when the file behind the URI cannot be found.
     */
    private Map uploadImage(Uri uri, String identifier, String type) {

        Log.i("IMAGE_URI", "Upload image in thread " + (uri != null ? uri.toString() : "null"));

        Map result = null;
        CloudinaryClient client = new CloudinaryClient(getApplicationContext());
        try {
            result = client.upload(uri, type, identifier, true);
        } catch (FileNotFoundException e) {
            Log.e("ImageUploadService", "file not found");
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each required string extra must be present, non-null and non-empty. The image type must then
     * be one of the three known codes.
     */
    private void checkIntentExtras(Intent extras) {

        // TODO These exceptions cause a crash, we should avoid that
        if (!extras.hasExtra(EXTRA_IMAGE_URI) || extras.getStringExtra(EXTRA_IMAGE_URI) == null || extras.getStringExtra(EXTRA_IMAGE_URI).isEmpty()) {
            throw new IllegalArgumentException("Data EXTRA_IMAGE_URI is missing");
        }
        if (!extras.hasExtra(EXTRA_IMAGE_IDENTIFIER) || extras.getStringExtra(EXTRA_IMAGE_IDENTIFIER) == null || extras.getStringExtra(EXTRA_IMAGE_IDENTIFIER).isEmpty()) {
            throw new IllegalArgumentException("Data EXTRA_IMAGE_IDENTIFIER is missing");
        }
        if (!extras.hasExtra(EXTRA_IMAGE_TYPE) || extras.getStringExtra(EXTRA_IMAGE_TYPE) == null || extras.getStringExtra(EXTRA_IMAGE_TYPE).isEmpty()) {
            throw new IllegalArgumentException("Data EXTRA_IMAGE_TYPE is missing");
        }
        String imageType = extras.getStringExtra(EXTRA_IMAGE_TYPE);
        if (!imageType.equals("pp") && !imageType.equals("att") && !imageType.equals("sp")) {
            throw new IllegalArgumentException("Data EXTRA_IMAGE_TYPE is missing");
        }
    }
}
