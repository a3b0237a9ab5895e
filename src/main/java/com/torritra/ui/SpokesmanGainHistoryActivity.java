/*
 * Shows the user's gains in three action-bar tabs (won, to finish and invalid) and fetches each
 * tab's list from a history proxy. Results come back through objectDataPrepared, which stores the
 * arrays keyed by the request status strings and then redraws the selected tab. Each redraw shows
 * one of three views: a loading view, the list, or a per-tab placeholder. List rows can ask to
 * attach a photo to a remark or to give up a gain. The photo flow goes through an image dialog and
 * then a REST notification, the gallery picker or the camera, ending in an upload service whose
 * bus events reload the list. The remark, the chosen image type and the attachment URI are kept in
 * the saved-instance bundle, because the picker or camera result can reach a recreated activity.
 */
package com.torritra.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.R;
import com.torritra.events.BusProvider;
import com.torritra.events.posts.ImageUploadEvents;
import com.torritra.events.receives.ImageUploadedEvent;
import com.torritra.model.Place;
import com.torritra.model.Remark;
import com.torritra.model.SpokesmanMessage;
import com.torritra.model.SpokesmanSponsorshipGain;
import com.torritra.model.SpokesmanStatus;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.PlaceProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.SpokesmanHistoryProxy;
import com.torritra.proxy.SpokesmanMsgProxy;
import com.torritra.rest.ApiProvider;
import com.torritra.rest.RestCallback;
import com.torritra.rest.api.RestApi;
import com.torritra.service.ImageUploadService;
import com.torritra.ui.views.LoadingEmptyView;
import com.torritra.ui.views.SpokesmanImageDialog;
import com.torritra.utils.AccountUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Acts as listener for tab changes, proxy results, adapter row actions and the image dialog, so
 * all these callbacks run on this one instance and share its fields.
 */
public class SpokesmanGainHistoryActivity extends BaseActivity implements ActionBar.TabListener, ProxyListener, SpokesmanHistoryAdapterListener, SpokesmanImageDialog.SpokesmanImageDialogListener {
    //Objects
    private SpokesmanGainHistoryAdapter mSpokesmanGainHistoryAdapter = null;
    /**
     * Holds the three tabs; the selected tab's Integer tag decides which status is requested and
     * which stored array is displayed.
     */
    private ActionBar mActionBar = null;
    private ListView mListView = null;
    /**
     * After notifyEmptyView, updateSelectedTab or SetEmptyGain, exactly one of this loading view,
     * mListView and mEmptyGainLayout is visible.
     */
    private LoadingEmptyView mEmptyView = null;
    /**
     * Placeholder shown when the selected tab has nothing to list; SetEmptyGain rewrites its
     * texts, action and image for each tab.
     */
    private View mEmptyGainLayout = null;
    private TextView mEmptyGainTv1 = null;
    private TextView mEmptyGainTv2 = null;
    private TextView mEmptyGainActionTv = null;
    private ImageView mEmptyGainIm = null;

    //Arrays
    private ArrayList<Object> mGainAlreadyWonArray;
    /**
     * Filled only in objectDataPrepared, and only for keys present in the reply, so a reply for
     * one status leaves the other two arrays as they were.
     */
    private ArrayList<Object> mGainToFinishArray;
    private ArrayList<Object> mGainInvalidArray;

    //View
    private View mHeaderExplain;

    //Const
    //Actionbar tabs
    public static final int GAIN_ALREADY_WON_TAG = 1;
    /**
     * The tab tags are the same numbers as the "gain_history_tab_extra" values read in onCreate:
     * 1, 2 and 3 select tab indexes 0, 1 and 2.
     */
    public static final int GAIN_TO_VALIDATE_TAG = 2;
    public static final int GAIN_CANCELED_TAG = 3;

    //Gain status
    public static final int GAIN_STATUS_TO_VALIDATE = 1;
    public static final int GAIN_STATUS_TO_FINISH = 2;
    public static final int GAIN_STATUS_VALIDATED = 3;
    public static final int GAIN_STATUS_REFUSED = 4;
    public static final int GAIN_STATUS_CANCELED = 5;
    public static final int GAIN_STATUS_PAID = 6;

    //status for send request
    public static final String GAIN_WON = "won";
    /**
     * These strings are both the type passed to SpokesmanHistoryProxy and the keys read from its
     * result map in objectDataPrepared.
     */
    public static final String GAIN_INVALID = "invalid";
    public static final String GAIN_TO_FINISH = "to_finish";

    public static final String GAIN_TYPE_WON = "won";
    public static final String GAIN_TYPE_TO_FINISH = "to_finish";
    public static final String GAIN_TYPE_INVALID = "invalid";

    //dashboard types
    public static final String TOTAL_AMOUNT_WON = "total_amount_won";
    public static final String IMAGE_URL = "imageURL";
    public static final String BASELINE = "baseline";

    //variable
    private int mTabToSelect = 1;
    //Attachment
    private Uri mAttachmentUri;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to route to
     * onImagePicked or onImageCaptured.
     */
    private static final int REQUEST_IMAGE_PICK = 1;
    private static final int REQUEST_IMAGE_CAPTURE = 2;

    //Remark object for push
    private Remark mRemark;
    //Image type for push (place or environnement)
    @SpokesmanMessage.ImageType
    private int mSpokesmanImageType;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spokesman_gain_history_layout);
        // uploadImage reads mRemark and mAttachmentUri, and the picker or camera result can arrive
        // after the activity was recreated, so these values are restored here.
        if (savedInstanceState != null) {
            mAttachmentUri = savedInstanceState.getParcelable("attachment_uri");
            mRemark = savedInstanceState.getParcelable("remark");
            // Falls back to the field's current value, 0 on a fresh instance, when the key is
            // absent.
            mSpokesmanImageType = savedInstanceState.getInt("spokesman_image_type", mSpokesmanImageType);
        }

        //Views
        mListView = (ListView) findViewById(R.id.listview);
        mEmptyView = (LoadingEmptyView)findViewById(R.id.empty_view);
        mEmptyGainLayout = findViewById(R.id.empty_gain_layout);
        mEmptyGainTv1 = (TextView)findViewById(R.id.textview1);
        mEmptyGainTv2 = (TextView)findViewById(R.id.textview2);
        mEmptyGainActionTv = (TextView)findViewById(R.id.action_tv);
        mEmptyGainIm = (ImageView)findViewById(R.id.money_bag_imageview);
        // Inflated against the list for layout params but not attached; it is then added as a
        // non-selectable header that stays in the list, and setHeadersView only toggles its
        // visibility.
        mHeaderExplain = LayoutInflater.from(this).inflate(R.layout.spokesman_gain_history_contact_header, mListView, false);
        mListView.addHeaderView(mHeaderExplain, null, false);
        // Initialize adapter
        mSpokesmanGainHistoryAdapter = new SpokesmanGainHistoryAdapter(this,this);
        // The adapter gets this activity both in its constructor and as listener, so row actions
        // come back as onPictureAdded and onRemoveMessageAsked.
        mSpokesmanGainHistoryAdapter.setListener(this);
        mListView.setAdapter(mSpokesmanGainHistoryAdapter);

        //Initialize Actionbar
        //Use tabs of the action bar
        mActionBar = getActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        //Add the tabs
        mActionBar.addTab(mActionBar.newTab().setText(R.string.gain_already_won).setTabListener(this).setTag(GAIN_ALREADY_WON_TAG));
        mActionBar.addTab(mActionBar.newTab().setText(R.string.gain_to_validate).setTabListener(this).setTag(GAIN_TO_VALIDATE_TAG));
        mActionBar.addTab(mActionBar.newTab().setText(R.string.gain_canceled).setTabListener(this).setTag(GAIN_CANCELED_TAG));

        //Get tab to select
        if(getIntent() != null) {
            // Defaults to 1 when the extra is missing; any value other than 1, 2 or 3 leaves the
            // tab selection to the action bar.
            mTabToSelect = getIntent().getIntExtra("gain_history_tab_extra", 1);
            //Select gain tabs
            if(mTabToSelect == 1) {
                mActionBar.getTabAt(0).select();
            } else if(mTabToSelect == 2) {
                mActionBar.getTabAt(1).select();
            }else if(mTabToSelect == 3) {
                mActionBar.getTabAt(2).select();
            }
        }

        //Call API to retrieve arrays gain with status
        spokesmanGetHistory(getTabTypeForProxy());

        homeButtonEnabled("HISTORIQUE DES GAINS");
    }

    /**
     * get the actionbar tab type for proxy
     * @return the tab type
     */
    private String getTabTypeForProxy(){
        String type = null;
        // The cast requires a selected tab whose tag is a non-null Integer.
        int tagValue = (Integer)mActionBar.getSelectedTab().getTag();
        if(tagValue == GAIN_ALREADY_WON_TAG){
            type = GAIN_WON;
        }
        else if(tagValue == GAIN_TO_VALIDATE_TAG){
            type = GAIN_TO_FINISH;
        }
        else if(tagValue == GAIN_CANCELED_TAG){
            type = GAIN_INVALID;
        }
        // Example: a tag of 2 gives "to_finish". A tag outside 1 to 3 leaves the type null.
        return type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onButonHomePressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume(){
        super.onResume();
        final ActionBar.Tab tab = mActionBar.getSelectedTab();
        // Unsure if we always have a TAB selected
        if(tab == null){
            mActionBar.getTabAt(0).select();
        }

    }

    /**
     * Show the loading view and call the api
     */
    private void spokesmanGetHistory(String tabType){
        // Shows the loading view before every request, so the previous tab's list is not visible
        // while the new one is fetched.
        notifyEmptyView();
        //Call API to retrieve arrays gain with status
        final SpokesmanHistoryProxy proxy = new SpokesmanHistoryProxy(this, this, tabType);
        proxy.getRequest(true);
    }

    /**
     * Set the header view according to the selected tab
     *
     * @param tab
     *          the current tab of gain
     */
    private void setHeadersView(ActionBar.Tab tab){
        // The header is visible only on the canceled and to-validate tabs; the won tab hides it.
        if (tab.getTag().equals(GAIN_CANCELED_TAG) || tab.getTag().equals(GAIN_TO_VALIDATE_TAG)){
            mHeaderExplain.setVisibility(View.VISIBLE);
            TextView HeaderTv = (TextView)mHeaderExplain.findViewById(R.id.contact_header_tv);

            if(tab.getTag().equals(GAIN_CANCELED_TAG)){
                String greyText = "Ces remarques n'ont pas pu d\u00e9clencher de gains. Des questions? ";
                String blueText = "Contactez Avisly !";

                // SPANNABLE makes getText return a Spannable, which the cast below needs so spans
                // can be set on the displayed text in place.
                HeaderTv.setText(greyText + blueText, TextView.BufferType.SPANNABLE);

                Spannable txt = (Spannable)HeaderTv.getText();
                // Without LinkMovementMethod, taps on the ClickableSpan would not be delivered.
                HeaderTv.setMovementMethod(LinkMovementMethod.getInstance());
                ClickableSpan clickableSpanContact = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        // The place fetched here comes back in the PlaceProxy branch of
                        // objectDataPrepared, which opens RemarkActivity.
                        retrieveTorritraPlace();
                    }
                };

                // The span starts at greyText.length() and ends after blueText, so only the second
                // string is tappable; with 10 grey and 5 blue characters it covers 10 to 15.
                txt.setSpan(clickableSpanContact, greyText.length(), greyText.length() + blueText.length(),
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                //Charge different colors in one text view
                txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_medium)), 0, greyText.length(),
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                //Charge different colors in one text view
                txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_text_1)), greyText.length(), blueText.length() + greyText.length(),
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if(tab.getTag().equals(GAIN_TO_VALIDATE_TAG)) {
                HeaderTv.setText("Pour remporter des gains, merci de fournir une photo sur les remarques suivantes :");
            }

        }
        else{
            mHeaderExplain.setVisibility(View.GONE);
        }
    }

    /**
     * Start a proxy to retrieve the company's own place
     */
    private void retrieveTorritraPlace(){
        // Builds a fixed place URL and fetches it without the flag the history requests pass.
        StringBuilder sb = new StringBuilder();
        sb.append("http://reviews.example/api/places/");
        sb.append(42);
        sb.append("/");
        final String url = sb.toString();
        final PlaceProxy proxy = new PlaceProxy(this,this,url);
        proxy.getRequest(false);
    }

    /**
     * On tab selected request the gains of the selected tab
     *
     * @param tab
     *          the selected tab
     * @param ft
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        //send request
        spokesmanGetHistory(getTabTypeForProxy());

    }

    /**
     * Check if there are gains in the array
     * @return true if there are gains false otherwise
     */
    private boolean hasGains(ArrayList<Object> array){
        // Returns true at the first SpokesmanMessage or SpokesmanSponsorshipGain. A list holding
        // only objects of other types, or an empty list, gives false.
        boolean hasGains = false;
        for(Object object : array){
            if(object instanceof SpokesmanMessage || object instanceof SpokesmanSponsorshipGain){
                hasGains = true;
                break;
            }
        }
        return hasGains;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Do nothing
    }

    @Override
    public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> arrayObject) {

    }

    @Override
    public void objectDataPrepared(AbstractProxy proxy, Object object) {
        // All three proxy types report here, so the result object is cast according to which proxy
        // produced it.
        if(proxy instanceof SpokesmanHistoryProxy){
            // Unchecked cast: the history result must be a map from status strings to lists.
            final HashMap<String, Object> gainListContent = (HashMap)object;
            //Get the arrays under category
            if(gainListContent.containsKey(GAIN_WON)){
                mGainAlreadyWonArray = (ArrayList<Object>)gainListContent.get(GAIN_WON);
            }
            if(gainListContent.containsKey(GAIN_TO_FINISH)) {
                mGainToFinishArray =(ArrayList<Object>) gainListContent.get(GAIN_TO_FINISH);
            }
            if(gainListContent.containsKey(GAIN_INVALID)) {
                mGainInvalidArray = (ArrayList<Object>) gainListContent.get(GAIN_INVALID);
            }
            // Redraws whichever tab is selected when the reply arrives, using the arrays just
            // stored.
            updateSelectedTab(mActionBar.getSelectedTab());
        }
        else if(proxy instanceof SpokesmanMsgProxy){
            //Update SpokesmanStatus object
            SpokesmanStatus spokesmanStatusObjet = (SpokesmanStatus) object;
            AccountUtils.saveSpokesmanInfo(this, spokesmanStatusObjet);
            //Update view
            final SpokesmanHistoryProxy historyProxy = new SpokesmanHistoryProxy(this, this, getTabTypeForProxy());
            historyProxy.getRequest(true);
        }
        else if(proxy instanceof PlaceProxy){
            final Place place = (Place) object;
            // The fetched place is passed to RemarkActivity under "extra_places".
            startActivity(new Intent(this, RemarkActivity.class).putExtra("extra_places", place));

        }
    }

    /**
     * Source a selected tab, it update the visibility of each view and charge
     * or not the good gain array for the adapter
     *
     * @param tab
     *          the selected tab
     */
    private void updateSelectedTab(ActionBar.Tab tab){
        // For each tab, a null or empty array shows the placeholder; only the won tab also
        // requires at least one gain object through hasGains.
        if (tab.getTag().equals(GAIN_ALREADY_WON_TAG)) {
            //Check array content
            if(mGainAlreadyWonArray == null || mGainAlreadyWonArray.isEmpty() || !hasGains(mGainAlreadyWonArray) ){
                SetEmptyGain(tab);
            }
            else{
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mEmptyGainLayout.setVisibility(View.GONE);
                setHeadersView(tab);
                // Hands the stored list to the adapter; onRemoveMessageAsked later edits
                // mGainToFinishArray itself and calls replace again.
                mSpokesmanGainHistoryAdapter.replace(mGainAlreadyWonArray);
            }
        } else if (tab.getTag().equals(GAIN_TO_VALIDATE_TAG)) {
            //Check array content
            if(mGainToFinishArray == null || mGainToFinishArray.isEmpty() ){
                SetEmptyGain(tab);
            }
            else{
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mEmptyGainLayout.setVisibility(View.GONE);
                setHeadersView(tab);
                mSpokesmanGainHistoryAdapter.replace(mGainToFinishArray);
            }

        }else if (tab.getTag().equals(GAIN_CANCELED_TAG)){
            //Check array content
            if(mGainInvalidArray == null || mGainInvalidArray.isEmpty() ){
                SetEmptyGain(tab);
            }
            else{
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mEmptyGainLayout.setVisibility(View.GONE);
                setHeadersView(tab);
                mSpokesmanGainHistoryAdapter.replace(mGainInvalidArray);
            }

        }

    }

    /**
     * Set the empty gain layout with the good texte and visibility according to the actual tab
     *
     * @param tab
     *          the selected tab
     */
    private void SetEmptyGain(ActionBar.Tab tab){
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mEmptyGainLayout.setVisibility(View.VISIBLE);

        // Only the won tab sets both texts and shows an underlined action that opens
        // PlacesActivity.
        if(tab.getTag().equals(GAIN_ALREADY_WON_TAG)){
            mEmptyGainTv1.setText(R.string.empty_won_gain_tv1);
            mEmptyGainTv2.setText(R.string.empty_won_gain_tv2);
            mEmptyGainActionTv.setVisibility(View.VISIBLE);
            // The underline comes from wrapping the string in <u> and rendering it with
            // Html.fromHtml.
            final String htmlString = "<u>" + getResources().getString(R.string.empty_won_gain_action_tv) +"</u>";
            mEmptyGainActionTv.setText(Html.fromHtml(htmlString));

            mEmptyGainActionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(SpokesmanGainHistoryActivity.this, PlacesActivity.class));
                }
            });

            mEmptyGainIm.setImageResource(R.drawable.disc_money_bag);
        }
        else if(tab.getTag().equals(GAIN_TO_VALIDATE_TAG)){
            // The to-validate and canceled tabs hide the first text and the action view and only
            // change the second text and the image.
            mEmptyGainTv1.setVisibility(View.GONE);
            mEmptyGainTv2.setText(R.string.empty_to_validate_gain_tv2);
            mEmptyGainIm.setImageResource(R.drawable.disc_photo_place);
            mEmptyGainActionTv.setVisibility(View.GONE);
        }
        else if(tab.getTag().equals(GAIN_CANCELED_TAG)){
            mEmptyGainTv1.setVisibility(View.GONE);
            mEmptyGainTv2.setText(R.string.empty_canceled_gain_tv2);
            mEmptyGainActionTv.setVisibility(View.GONE);
            mEmptyGainIm.setImageResource(R.drawable.disc_sunshine);
        }
    }

    /**
     * Set the white loading empty view and make invisible list and without gain view
     */
    private void notifyEmptyView(){
        mEmptyView.setVisibility(View.VISIBLE);
        // Starts the loading animation each time a request begins.
        mEmptyView.startAnimation();
        mEmptyGainLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
        // A failed history request shows the placeholder for the selected tab whatever the status
        // code; failures from other proxies change nothing here.
        if(proxy instanceof SpokesmanHistoryProxy){
            SetEmptyGain(mActionBar.getSelectedTab());
        }
    }

    @Override
    public void onPictureAdded(int imageType, Remark remark) {
        //Save remark for webservice call
        mRemark = remark;
        // The last argument tells the dialog whether the remark already has an image URL.
        final SpokesmanImageDialog spokesmanImageDialog = new SpokesmanImageDialog(this, this, imageType, mRemark.getImageUrl() != null);
        spokesmanImageDialog.show();
    }

    @Override
    public void onRemoveMessageAsked(final long msgId, final int position) {
        // Inflate the Alert to confirm giving up the gains.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Abandonner les gains?");
        builder.setMessage("\u00cates-vous s\u00fbr de vouloir abandonner d\u00e9finitivement vos gains sur cette remarque ?");
        builder.setCancelable(true)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })

                .setPositiveButton("Abandonner les gains", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Saving the first visible position and restoring it after replace keeps
                        // the scroll position when a row disappears.
                        int firstItemVisible = mListView.getFirstVisiblePosition();
                        // Removes the entry locally before the server call, using the position the
                        // adapter reported, so the row disappears at once.
                        mGainToFinishArray.remove(position);
                        mSpokesmanGainHistoryAdapter.replace(mGainToFinishArray);
                        mListView.setSelection(firstItemVisible);

                        // Asks the server to delete message msgId; the reply is handled in the
                        // SpokesmanMsgProxy branch of objectDataPrepared.
                        final SpokesmanMsgProxy proxy = new SpokesmanMsgProxy(SpokesmanGainHistoryActivity.this, SpokesmanGainHistoryActivity.this, msgId, true);
                        proxy.deleteRequest(true);
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onTellMeMoreAsked() {

    }

    @Override
    public void onUseSameImageClicked(@SpokesmanMessage.ImageType int spokesmanImageType) {
        // Stored so that the saved state and any later upload use the type picked in the dialog.
        mSpokesmanImageType = spokesmanImageType;
        // The id is "att" followed by the remark id; remark 17 gives "att17".
        final String publicId = "att"+mRemark.getId();
        final RestApi api = ApiProvider.getInstance(getApplicationContext());
        Call<Object> call = api.notifyCloudinarySpokesmanUpload(publicId, mSpokesmanImageType);
        // Asynchronous: success reloads the current tab; failure is only logged.
        call.enqueue(new RestCallback<Object>() {
            @Override
            public void onResponse(Response<Object> response, Retrofit retrofit) {
                Log.i("SpokesmanGainHistory", "use same image success");

                spokesmanGetHistory(getTabTypeForProxy());
            }

            @Override
            public void onFailure(Throwable t) {
                Log.i("SpokesmanGainHistory", "use same image failure");

            }
        });
    }

    @Override
    public void onPickImageClicked(@SpokesmanMessage.ImageType int spokesmanImageType) {
        mSpokesmanImageType = spokesmanImageType;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_IMAGE_PICK);
    }

    @Override
    public void onCaptureImageClicked(@SpokesmanMessage.ImageType int spokesmanImageType) {
        mSpokesmanImageType = spokesmanImageType;

        final Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (captureImageIntent.resolveActivity(getPackageManager()) != null) {

            // Create the File where the photo should go
            File photoFile = createImageFile();

            // The file has been successfully created continue
            if (photoFile != null) {
                // The camera writes to this file and returns no data, so the URI is stored before
                // launch for onImageCaptured. Nothing starts if no camera app resolves the intent
                // or the file could not be created.
                mAttachmentUri = Uri.fromFile(photoFile);
                captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(captureImageIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three values are read back in onCreate.
        outState.putParcelable("attachment_uri", mAttachmentUri);
        outState.putParcelable("remark", mRemark);
        outState.putInt("spokesman_image_type", mSpokesmanImageType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,final Intent data) {
        // Results other than RESULT_OK are ignored, but super still receives every result.
        if(resultCode == Activity.RESULT_OK){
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
     * Get intent data from the image picker
     * @param data from which corresponding file should be retrieved
     */
    private void onImagePicked(Intent data){
        // The picked content URI replaces any earlier attachment before the upload starts.
        mAttachmentUri = data.getData();
        uploadImage();
    }

    /**
     * Handle request from camera
     */
    private void onImageCaptured(){
        // Uses the URI stored in onCaptureImageClicked, or restored from the bundle, because the
        // capture result has no data.
        uploadImage();
    }

    /**
     * Create a file, to store a camera image, before to start a camera intent
     * @return the created file or null if not possible
     */
    private File createImageFile(){
        // Create an image file name
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix is "JPEG_", then the timestamp, then "_"; createTempFile adds a unique part
        // and the ".jpg" suffix.
        final String imageFileName = "JPEG_" + timeStamp + "_";
        // Uses the app-specific pictures directory on external storage.
        final File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            // On IOException the user sees a toast and null is returned, so the caller does not
            // launch the camera.
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Impossible d'acc\u00e9der au syst\u00e8me de fichiers de votre t\u00e9l\u00e9phone, veuillez r\u00e9essayer plus tard", Toast.LENGTH_SHORT).show();
        }
        return image;
    }

    /**
     * Start the cloudinary service to upload the picture
     */
    private void uploadImage(){
        // The service receives the URI as a string, the remark id as identifier, the type "sp" and
        // the chosen image type.
        final Intent cloudinaryServiceIntent = new Intent(this, ImageUploadService.class);
        Log.i("IMAGE_URI","Pass uri to intent "+mAttachmentUri.toString());
        cloudinaryServiceIntent.putExtra("extra_image_uri",mAttachmentUri.toString());
        cloudinaryServiceIntent.putExtra("extra_image_identifier",String.valueOf(mRemark.getId()));
        cloudinaryServiceIntent.putExtra("extra_image_type", "sp");
        cloudinaryServiceIntent.putExtra("extra_spokesman_type",mSpokesmanImageType);
        startService(cloudinaryServiceIntent);
    }

    /**
     * Used to tell if image is being uploaded
     *
     * @param messageId
     *      the message identifier
     *
     * @return true if the image of the specified message is being uploaded
     */
    public boolean isImageUploading(long messageId){
        // The sticky event keeps its last value, so the check works even if the event was posted
        // before this call.
        final ImageUploadEvents event = BusProvider.getInstance().getStickyEvent(ImageUploadEvents.class);
        boolean isImageUploading=false;
        if(event != null){
            // Matches on the "sp" type together with the message id as a string.
            isImageUploading =  event.contains("sp",String.valueOf(messageId));
            Log.i("SpokesmanGainHistoryAct","isImageUploading " + messageId+" "+ isImageUploading);
        }
        return isImageUploading;
    }


    /**
     * Used to refresh listview when an image upload started
     * @param event Sticky event to handle
     */
    public void onEventMainThread(ImageUploadEvents event){
        // Both upload events reload the current tab, so the rows can show the new state through
        // isImageUploading.
        Log.i("SpokesmanGainHistoryAct","ImageUploadEvents");
        spokesmanGetHistory(getTabTypeForProxy());
    }

    /**
     * Used to refresh listview when an image upload finished
     * @param event Sticky event to handle
     */
    public void onEventMainThread(ImageUploadedEvent event){
        Log.i("SpokesmanGainHistoryAct","ImageUploadedEvent");
        // Reloads the current tab so the list shows the server's state after the upload.
        spokesmanGetHistory(getTabTypeForProxy());
    }
}
