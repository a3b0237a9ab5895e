/*
 * Shows the confirmation screen after a remark is written: it posts the remark once, shows a
 * loading slide for at least five seconds, then switches to a success message. Meanwhile it walks
 * the user through optional place questions on a pager, posting each rating as it is given. Two
 * flags, mRemarkSent and mDelayedTimerFinished, let either the server response or the five-second
 * timer arrive first, and mSuccessSlideShown keeps the success slide from showing twice. When the
 * response arrives, it also sends analytics and advertiser campaign completions and starts the
 * attachment upload.
 */
package com.torritra.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.torritra.R;
import com.torritra.model.Place;
import com.torritra.model.PlaceQuestion;
import com.torritra.model.Remark;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.PlaceQuestionsProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.RemarkProxy;
import com.torritra.service.ImageUploadService;
import com.torritra.service.LocationServiceHelper;
import com.torritra.ui.views.CustomViewPager;
import com.torritra.ui.views.LoadingGreyLoader;
import com.torritra.utils.AccountUtils;
import com.torritra.utils.AnalyticsHelper;
import com.sponsorpay.advertiser.SponsorPayAdvertiser;
import com.tapjoy.TapjoyConnect;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SuccessRemarkActivity extends BaseFragmentActivity implements QuizListener, ProxyListener {

    /**
     * Pager of question pages; paging by swipe is turned off, so only anwserNotify and skipNotify
     * move it.
     */
    private CustomViewPager mPager;

    private ScreenSlidePagerAdapter mPagerAdapter;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why SetSendingRemarkSucceded checks it
     * before showing it.
     */
    private MenuItem mItemButton = null;

    private View mEmptyQuizLayout = null;

    private View mViewPagerLayout = null;

    private View mSuccesLoadingLayout = null;

    private View mSuccesLayout = null;

    private LoadingGreyLoader mSuccesProgress = null;

    private TextView mStatusSendRemarkTitle = null;

    private TextView mStatusSendRemarkContent = null;

    private ViewSwitcher mSwitcher = null;

    private SharedPreferences mysharedPrefs = null;

    private String mRemarkContent = null;

    private String mRemarkType = null;

    private Uri mAttachmentUri = null;

    /**
     * Built from the server response in objectDataPrepared; it is null until the remark post
     * succeeds.
     */
    private Remark mRemark = null;

    private Place mPlace = null;

    /**
     * Questions received through the intent; a null or empty list shows the empty-quiz layout
     * instead of the pager.
     */
    private ArrayList<PlaceQuestion> mQuestions;

    /**
     * Set only by a successful remark response and cleared again on failure; the delayed runnable
     * reads it to decide whether to show success.
     */
    private boolean mRemarkSent = false;

    /**
     * Guards onResume so that returning to the activity, for example after the failure dialog
     * closes, does not post the remark again.
     */
    private boolean mRemarkRequested = false;

    /**
     * Set by the five-second runnable; if the response arrives later, objectDataPrepared shows
     * success itself and clears this flag.
     */
    private boolean mDelayedTimerFinished = false;

    private boolean mSuccessSlideShown = false;

    /**
     * Number of remaining questions at which anwserNotify shows the "5 left" toast.
     */
    private static final int LAST_QUESTIONS_NUMEBER = 5;

    public static final String MESSAGE_EXTRA = "message_extra";
    public static final String MESSAGE_HAS_PIC_EXTRA = "message_has_pic_extra";
    public static final String PLACE_EXTRA = "place_extra";

    /**
     * Preference key holding 0 by default and -1 once the one-time send-remark action has been
     * reported.
     */
    public static final String COUNTING_TAPJOY = "counting_tapjoy";
    public static final int DEFAULT_COUNTING_TAPJOY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.popup_effect, android.R.anim.fade_out);
        setContentView(R.layout.success_remark_layout);
        mysharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Get place object from intent extra
        mPlace = getIntent().getParcelableExtra("extra_places");
        mRemarkContent = getIntent().getStringExtra("extra_remark_text_content");
        mRemarkType = getIntent().getStringExtra("extra_remark_string_type");
        // The URI travels as a string extra, so it is parsed only when present; mAttachmentUri
        // stays null otherwise, and that null later means no picture.
        if (getIntent().hasExtra("extra_attachment_uri")) {
            mAttachmentUri = Uri.parse(getIntent().getStringExtra("extra_attachment_uri"));
        }
        mQuestions = getIntent().getParcelableArrayListExtra("extra_place_questions");

        mPager = (CustomViewPager)findViewById(R.id.pager);
        // Slows page transitions by a factor of 4, so moving to the next question animates
        // visibly.
        mPager.setScrollDurationFactor(4);

        mSuccesLoadingLayout = findViewById(R.id.success_loading_layout);
        mSuccesLayout = findViewById(R.id.success_layout);
        mSuccesProgress = (LoadingGreyLoader) findViewById(R.id.succes_progress);
        mStatusSendRemarkTitle = (TextView) findViewById(R.id.status_send_remark_title);
        mStatusSendRemarkContent = (TextView) findViewById(R.id.status_send_remark_content);
        mSwitcher = (ViewSwitcher) findViewById(R.id.profileSwitcher);
        mEmptyQuizLayout = findViewById(R.id.empty_quiz_layout);
        mViewPagerLayout = findViewById(R.id.viewpager_layout);

        //verify if we have questions available
        if (mQuestions != null && mQuestions.size() > 0) {
            mEmptyQuizLayout.setVisibility(View.GONE);
            mViewPagerLayout.setVisibility(View.VISIBLE);
            // The adapter gets the pager itself and reports answers, skips and the end of the quiz
            // back through the listener set below.
            mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), mQuestions, mPager);
            mPager.setPagingEnabled(false);
            mPager.setAdapter(mPagerAdapter);
            mPagerAdapter.setListener(this);
        } else {
            mEmptyQuizLayout.setVisibility(View.VISIBLE);
            mViewPagerLayout.setVisibility(View.GONE);
        }

        homeButtonEnabled("Envoi...");
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void homeButtonEnabled(String title) {
        final ActionBar ab = getActionBar();
        ab.setTitle(title);
        // Display the logo in the action bar
        if (Build.VERSION.SDK_INT >= 14) {
            ab.setLogo(getResources().getDrawable(R.drawable.send_cr));
            ab.setHomeButtonEnabled(true);
        } else {
            ab.setDisplayUseLogoEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //first launch: we had to set the remark
        if (!mRemarkSent && !mRemarkRequested) {
            mRemarkRequested = true;
            mSuccesLoadingLayout.setVisibility(View.VISIBLE);
            mSuccesProgress.startAnimation();
            mSuccesLayout.setVisibility(View.GONE);
            mSuccessSlideShown = false;
            //send the remark
            sendRemark();

            //wait 5 sec before displaying success
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    if (mRemarkSent)
                        SetSendingRemarkSucceded();
                    mDelayedTimerFinished = true;
                }
            };
            // The Handler is created on the main thread, so the runnable runs there and can touch
            // the views directly.
            handler.postDelayed(r, 5000);
        }
    }

    @Override
    public void onBackPressed() {
        //do nothing, disable back button
        return;
    }

    /**
     * Advances the switcher from the loading view to the success view, reveals the OK menu item
     * and fills the texts with the place name; mSuccessSlideShown makes later calls do nothing,
     * because a second showNext would move the switcher past the success view.
     */
    private void SetSendingRemarkSucceded() {
        //update view display next: loading bar and display success remark message, then back button
        //but need to check if it's not already been displayed (twice has a bug)
        if (!mSuccessSlideShown) {
            mSwitcher.showNext();
            if (mItemButton != null)
                mItemButton.setVisible(true);
            homeButtonEnabled("REMARQUE ENVOYÉE !");
            mStatusSendRemarkTitle.setText("Remarque envoyée !");
            mStatusSendRemarkContent.setText("Nous la transmettons au responsable de " + mPlace.getName() + " dans les plus brefs délais.");
            mSuccessSlideShown = true;
        }
    }

    /**
     * Shows a non-cancelable dialog, so the user must pick one: retry posts the remark again
     * through the same callbacks, and cancel finishes the activity. With the back button disabled,
     * this is the only way out after a failure.
     */
    private void SetSendingRemarkFailed() {
        //alert menu retry/cancel
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sending_error_title);
        builder.setMessage(R.string.sending_error_content);
        builder.setCancelable(false).setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendRemark();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
     * Inflate menu and set visibility of button
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.success_menu, menu);
        // The OK item stays hidden until the success slide makes it visible.
        mItemButton = menu.findItem(R.id.ok_item);
        mItemButton.setVisible(false);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ok_item:
                // Finishes this screen, then opens the spokesman success screen when the spokesman
                // status is 3, passing the remark, whether a picture was attached, and the place;
                // for any other status it opens the tab activity and asks it to refresh the feed.
                finish();
                //redirect the user to dedicated view, stream or wall
                if (AccountUtils.getSpokesmanStatus(SuccessRemarkActivity.this) == 3) {
                    startActivity(new Intent(this, SpokesmanSuccessActivity.class).putExtra(MESSAGE_EXTRA,
                            mRemark).putExtra(MESSAGE_HAS_PIC_EXTRA, mAttachmentUri != null).putExtra(PLACE_EXTRA, mPlace));
                } else {
                    startActivity(new Intent(this, TorritraTabActivity.class).putExtra("refresh_activity_feed", true));
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void anwserNotify(float rating) {
        // Analytics label shaped like "CLIENT : name" or "NON CLIENT : name", or "UNKNOWN" while
        // the remark response has not arrived yet.
        String label = "UNKNOWN";
        if (mRemark != null && mRemark.getPlace() != null)
            label = String.format("%s : %s", (mRemark.getPlace().isPartner() ? "CLIENT" : "NON CLIENT"), mRemark.getPlace().getName());
        // A participation event is sent only for the first question; every answer sends a rating
        // event.
        if (mPager.getCurrentItem() == 0)
            AnalyticsHelper.sendRatingParticipationEvent(getDefaultTracker(), label);
        AnalyticsHelper.sendRatingEvent(getDefaultTracker(), label);

        //check last question
        if (mPagerAdapter.getCount() - 1 - mPager.getCurrentItem() - 1 == LAST_QUESTIONS_NUMEBER) {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout,
                    (ViewGroup) findViewById(R.id.toast_layout_root));

            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText("Plus que 5 !");

            Toast toast = new Toast(getApplicationContext());
            toast.setView(layout);
            toast.show();
        }

        //check if there is still question to be answered
        int ind = mPager.getCurrentItem();
        // Only indices inside the question list have a question id to rate; each answer posts its
        // rating on its own before moving one page ahead.
        if (ind < mQuestions.size()) {
            //send the rating to server
            sendRating(mQuestions.get(ind).getId(), rating);
            //display next question
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void skipNotify() {
        int ind = mPager.getCurrentItem();
        // Moves ahead without posting a rating.
        if (ind < mQuestions.size()) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    private void sendRating(int qid, float rating) {
        // Each rating is its own request with this activity as listener; its success and failure
        // reach the callbacks below, which act only on RemarkProxy results.
        PlaceQuestionsProxy prQProxy = new PlaceQuestionsProxy(SuccessRemarkActivity.this, this, mPlace.getId(), qid, rating);
        prQProxy.postRequest(true);
    }

    private void sendRemark() {
        RemarkProxy remarkProxy = null;
        // Without a known location, latitude and longitude are sent as 0.
        Location loc = LocationServiceHelper.getInstance(getApplicationContext()).getLocation();
        double lat=0;
        double lon=0;
        if (loc !=null) {
            lat= loc.getLatitude();
            lon= loc.getLongitude();
        }

        // The stored campaign source is compared without regard to case, so at most one of the two
        // flags ends up true, and both stay false when none is stored.
        String campainSource = mysharedPrefs.getString("campaign_source", null);
        boolean hasTapjoy = false;
        boolean hasSponsorpay = false;
        if (campainSource != null) {
            hasTapjoy = campainSource.equalsIgnoreCase("tapjoy");
            hasSponsorpay = campainSource.equalsIgnoreCase("sponsorpay");
        }


        //send remak with place id if exists and only foursquare id if we do not have one
        if (mPlace.getId() != 0) {
            remarkProxy = new RemarkProxy(this, this, mRemarkContent, mRemarkType, mPlace.getId(), hasTapjoy, hasSponsorpay,lat, lon);
        } else if (mPlace.getFoursquareId() != null)  {
            remarkProxy = new RemarkProxy(this, this, mRemarkContent, mRemarkType, mPlace.getFoursquareId(), hasTapjoy, hasSponsorpay,lat, lon);
        }
        if (remarkProxy != null)
            remarkProxy.postRequest(true);
    }

    @Override
    public void quizFinishNotify() {
        //redirect to spokesman success view or stream directly
        finish();
        // Same routing as the OK menu item, triggered when the adapter reports that the quiz has
        // ended.
        if (AccountUtils.getSpokesmanStatus(SuccessRemarkActivity.this) == 3) {
            startActivity(new Intent(this, SpokesmanSuccessActivity.class).putExtra(MESSAGE_EXTRA,
                    mRemark).putExtra(MESSAGE_HAS_PIC_EXTRA, mAttachmentUri != null).putExtra(PLACE_EXTRA, mPlace));
        } else {
            startActivity(new Intent(this, TorritraTabActivity.class).putExtra("refresh_activity_feed", true));
        }
    }

    @Override
    public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {

    }

    @Override
    @DebugLog
    public void objectDataPrepared(AbstractProxy proxy, Object object) {
        // Handles only the remark post; rating responses also arrive here and are ignored.
        if (proxy instanceof RemarkProxy) {
            boolean send_sectorial_camp_action = false;
            try {

                //send activity status to spokesman if necessary
                if (AccountUtils.getSpokesmanStatus(SuccessRemarkActivity.this) == 2) {
                    AccountUtils.increaseSpokesmanMessagesCount(SuccessRemarkActivity.this);
                    AccountUtils.SpokesmanCheckGateState(SuccessRemarkActivity.this);
                }
                // The remark counts as sent before the JSON is parsed, so a JSONException below
                // still leaves the success display in place.
                mRemarkSent = true;

                if (mDelayedTimerFinished) {
                    SetSendingRemarkSucceded();
                    mDelayedTimerFinished = false;
                }
                JSONObject result = (JSONObject) object;

                String camp_id = null;
                String sponsorpay_camp_id = null;


                //create remark from current remark
                if (result.has("message"))
                    mRemark = new Remark(result.getJSONObject("message"));
                else
                    mRemark = new Remark(result);
                if (result.has("is_first_message") && result.getBoolean("is_first_message"))
                    AnalyticsHelper.sendActivationEvent(getDefaultTracker());

                String label = String.format("%s : %s", (mRemark.getPlace().isPartner() ? "CLIENT" : "NON CLIENT"), mRemark.getPlace().getName());
                // Types 0 to 3 map to compliment, problem, question and suggestion events; any
                // other type sends no event.
                switch (mRemark.getType()) {
                    case 0:
                        AnalyticsHelper.sendComplimentEvent(getDefaultTracker(), label);
                        break;
                    case 1:
                        AnalyticsHelper.sendProblemEvent(getDefaultTracker(), label);
                        break;
                    case 2:
                        AnalyticsHelper.sendQuestionEvent(getDefaultTracker(), label);
                        break;
                    case 3:
                        AnalyticsHelper.sendSuggestionEvent(getDefaultTracker(), label);
                        break;
                }

                send_sectorial_camp_action = mysharedPrefs.getBoolean("send_sector_camp_action", false);
                if (result.has("tapjoy_campaign")) {
                    camp_id = result.getString("tapjoy_campaign");
                    if (TorritraTabActivity.DEBUG_LOG)
                        Log.d("PPE partner", "has tapjoy" + camp_id);
                }

                if (result.has("sponsorpay_campaign")) {
                    sponsorpay_camp_id = result.getString("sponsorpay_campaign");
                    if (TorritraTabActivity.DEBUG_LOG)
                        Log.d("PPE partner", "has sponsorpay" + sponsorpay_camp_id);
                }

                // if remark is from a sectorial tapjoy campaign, we complete the action in tapjoy and reset the flag
                if (send_sectorial_camp_action) {
                    try {
                    /* COMPLETE CAMPAIGN */
                        String actionID = mysharedPrefs.getString("campaign_ID", null);
                        TapjoyConnect.getTapjoyConnectInstance().actionComplete(actionID);
                        if (TorritraTabActivity.DEBUG_LOG)
                            Log.d("tapjoy PPE partner", actionID);
                        final SharedPreferences.Editor editor = mysharedPrefs.edit();

                         /* UPDATE FLAG */
                        editor.putBoolean("send_sector_camp_action", false);
                        // The flag is cleared only after actionComplete returns; if it throws, the
                        // flag stays set and the action is tried again on the next remark.
                        editor.commit();
                    } catch (Exception e) {
                    }
                }

                //if remark is from a tapjoy campain action is completed
                if (camp_id != null) {
                    try {
                    /* COMPLETE CAMPAIGN */
                        TapjoyConnect.getTapjoyConnectInstance().actionComplete(camp_id);
                        if (TorritraTabActivity.DEBUG_LOG)
                            Log.d("tapjoy PPE partner", camp_id);
                    } catch (Exception e) {
                    }
                }

                //if remark is from a sponsorpay campain action is completed
                if (sponsorpay_camp_id != null) {
                    try {
                    /* COMPLETE CAMPAIGN */
                        SponsorPayAdvertiser.reportActionCompletion(sponsorpay_camp_id);
                        if (TorritraTabActivity.DEBUG_LOG)
                            Log.d("SponsorPay PPE partner", sponsorpay_camp_id);
                    } catch (Exception e) {
                    }
                }

                // the send remark event is sent to tapjoy only once, then the counter is set to -1
                int counting_tapjoy = mysharedPrefs.getInt(COUNTING_TAPJOY, DEFAULT_COUNTING_TAPJOY);
                if (counting_tapjoy != -1) {
                    try {
                        TapjoyConnect.getTapjoyConnectInstance().actionComplete(getResources().getString(R.string.tapjoy_action_send_remark_id));
                    } catch (Exception e) {
                    }

                    counting_tapjoy = -1;
                    final SharedPreferences.Editor editor = mysharedPrefs.edit();
                    editor.putInt(COUNTING_TAPJOY, counting_tapjoy);
                    editor.commit();
                }

                //Launch image uplaod service if needed
                if (mAttachmentUri != null) {
                    Intent cloudinaryUploadService = new Intent(this, ImageUploadService.class);
                    cloudinaryUploadService.putExtra("extra_image_uri", mAttachmentUri.toString());
                    cloudinaryUploadService.putExtra("extra_image_identifier", String.valueOf(mRemark.getId()));
                    cloudinaryUploadService.putExtra("extra_image_type", "att");
                    startService(cloudinaryUploadService);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
        if (proxy instanceof RemarkProxy) {
            // Only a failed remark post opens the retry dialog; failed rating posts are ignored.
            mRemarkSent = false;
            SetSendingRemarkFailed();
        }
    }
}
