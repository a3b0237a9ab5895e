/*
 * Builds and animates one page of the six-page spokesman onboarding, chosen by a page number
 * stored in the fragment arguments. onCreate reads that number. onCreateView inflates the matching
 * layout and keeps the views that animate() later moves, so animate() only works after the view
 * exists. The hosting activity calls animate() with the page index to play that page's entrance
 * animation. The daily notification toggle and the start button report to a listener that the
 * adapter sets; clicks do nothing while it is null.
 */
package com.torritra.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.ui.views.RoundedImageView;
import com.torritra.utils.AccountUtils;
import com.torritra.utils.ImageUtils;

public class SpokesmanOnboardingPageFragment extends Fragment {

    public static final String BUNDLE_QUESTION = "bundl_question";
    public static final String BUNDLE_PAGE = "bundle_page";
    public static final String ARG_PAGE = "page";
    public static final String ARG_QUESTION = "question";
    private int mPageNumber;
    private SharedPreferences mPreferences;
    private View spokesmanBadgeView;
    private View layoutTopView;
    private View layoutBottomView;
    private View mailView;
    private View photoView;
    private View textPhotoView;
    private View briefBottomView;
    private View amountYearView;
    private View notifView;
    private TextView startButton;
    private SpokesmanOnboardingListener listener;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why the page number goes through create() and not a constructor.
     */
    public SpokesmanOnboardingPageFragment() {
    }//Fragment

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static SpokesmanOnboardingPageFragment create(int pageNumber) {
        // The page number travels in the arguments bundle, which the framework keeps when it
        // recreates the fragment, so onCreate can read it back.
        SpokesmanOnboardingPageFragment fragment = new SpokesmanOnboardingPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }//create

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was built without arguments, so instances must come from
        // create().
        mPageNumber = getArguments().getInt(ARG_PAGE);
        // Page 0 reads the user's name and picture from these default preferences.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }//onCreate

    /**
     * Plays the entrance animation for the given page. The argument must match this fragment's own
     * page, because each branch uses only the views that onCreateView stored for that page; page 5
     * and unknown values do nothing.
     */
    public void animate(int pageNumber){
        if(pageNumber == 0) {
            // These zero-duration animators snap the badge to scale 0 first, so the pop-in starts
            // from nothing even when the animation is replayed.
            ObjectAnimator alphaAnimator0 = ObjectAnimator.ofFloat(spokesmanBadgeView,"scaleX", 0f);
            alphaAnimator0.setDuration(0);
            ObjectAnimator alphaAnimator0Y = ObjectAnimator.ofFloat(spokesmanBadgeView,"scaleY", 0f);
            alphaAnimator0Y.setDuration(0);

            //SPOKESMAN
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(spokesmanBadgeView,"alpha", 1f);
            alphaAnimator.setDuration(600);

            // ofFloat with one value animates from the current value, while two values force a
            // start value. OvershootInterpolator(3f) makes the badge grow past full size and then
            // settle back.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(spokesmanBadgeView,"scaleX", 0f, 1f);
            scaleXAnimator.setInterpolator(new OvershootInterpolator(3f));
            scaleXAnimator.setDuration(600);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(spokesmanBadgeView,"scaleY", 0f, 1f);
            scaleYAnimator.setInterpolator(new OvershootInterpolator(3f));
            scaleYAnimator.setDuration(600);

            // The top block slides down by its own height and the bottom block by half the top
            // block's height. Both depend on layout having run, since a zero height moves nothing.
            ObjectAnimator layoutTopAnimator = ObjectAnimator.ofFloat(layoutTopView, "translationY", layoutTopView.getHeight());
            layoutTopAnimator.setDuration(700);

            ObjectAnimator layoutBottomAnimator = ObjectAnimator.ofFloat(layoutBottomView, "translationY", layoutTopView.getHeight()/2);
            layoutBottomAnimator.setDuration(700);

            // AnimatorSet.Builder waits for every after() dependency, and after(long) adds a pause
            // that starts with the set. Traced through: the resets run at 0 ms, the fade from 200
            // to 800 ms and the pop from 800 to 1400 ms. The slides run from 1400 to 2100 ms, once
            // both the pop and the 700 ms pause have ended.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(layoutTopAnimator).with(layoutBottomAnimator).after(700).after(scaleXAnimator);
            animatorSet.play(scaleXAnimator).with(scaleYAnimator).after(alphaAnimator);
            animatorSet.play(alphaAnimator).after(200).after(alphaAnimator0);
            animatorSet.play(alphaAnimator0).with(alphaAnimator0Y);
            animatorSet.start();
        }//if()
        else if(pageNumber == 1){
            // Moves the view up by its height less 25, so a 200-pixel view ends at translationY
            // -175.
            ObjectAnimator layoutBottomMailAnimator = ObjectAnimator.ofFloat(mailView, "translationY", -mailView.getHeight()+25);
            layoutBottomMailAnimator.setDuration(400);
            layoutBottomMailAnimator.start();
        }//if()
        else if(pageNumber == 2){
            ObjectAnimator layoutBottomMailAnimator = ObjectAnimator.ofFloat(photoView, "translationY", -photoView.getHeight()+25);
            layoutBottomMailAnimator.setDuration(400);

            ObjectAnimator textViewAnimator = ObjectAnimator.ofFloat(textPhotoView, "alpha", 1f);
            textViewAnimator.setDuration(500);

            AnimatorSet animatorSet = new AnimatorSet();
            // The text fades in over 500 ms only after the 400 ms slide ends, from 400 to 900 ms.
            animatorSet.play(textViewAnimator).after(layoutBottomMailAnimator);
            animatorSet.start();
        }//if()
        else if(pageNumber==3){
            ObjectAnimator alphaAnimator0 = ObjectAnimator.ofFloat(briefBottomView,"scaleX", 0f);
            alphaAnimator0.setDuration(0);
            ObjectAnimator alphaAnimator0Y = ObjectAnimator.ofFloat(briefBottomView,"scaleY", 0f);
            alphaAnimator0Y.setDuration(0);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(briefBottomView, "alpha", 1f);
            alphaAnimator.setDuration(0);

            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(briefBottomView,"scaleX", 0f, 1f);
            scaleXAnimator.setInterpolator(new OvershootInterpolator(3f));
            scaleXAnimator.setDuration(500);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(briefBottomView,"scaleY", 0f, 1f);
            scaleYAnimator.setInterpolator(new OvershootInterpolator(3f));
            scaleYAnimator.setDuration(500);

            AnimatorSet animatorSet = new AnimatorSet();
            // The scale animators start after the 300 ms pause and the zero-length alpha and scale
            // resets, so the view pops from scale 0 to 1 between 300 and 800 ms.
            animatorSet.play(scaleXAnimator).with(scaleYAnimator).after(300).after(alphaAnimator).after(alphaAnimator0).with(alphaAnimator0Y);
            animatorSet.start();
        }//elseif()
        else if(pageNumber==4){
            ObjectAnimator alphaAnimator0 = ObjectAnimator.ofFloat(amountYearView,"scaleX", 0f);
            alphaAnimator0.setDuration(0);
            ObjectAnimator alphaAnimator0Y = ObjectAnimator.ofFloat(amountYearView,"scaleY", 0f);
            alphaAnimator0Y.setDuration(0);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(amountYearView, "alpha", 1f);
            alphaAnimator.setDuration(0);

            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(amountYearView,"scaleX", 0f, 1f);
            // This uses the default overshoot tension of 2, so the pop overshoots less than with
            // the tension of 3 used on pages 0 and 3.
            scaleXAnimator.setInterpolator(new OvershootInterpolator());
            scaleXAnimator.setDuration(500);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(amountYearView,"scaleY", 0f, 1f);
            scaleYAnimator.setInterpolator(new OvershootInterpolator());
            scaleYAnimator.setDuration(500);

            ObjectAnimator notifAlphaAnimator = ObjectAnimator.ofFloat(notifView, "alpha", 1f);
            notifAlphaAnimator.setDuration(400);

            // Traced through: the resets run at 0 ms and the scale from 300 to 800 ms. The
            // notification row then fades in from 1000 ms, when both the scale and the 1000 ms
            // pause are done, and finishes at 1400 ms.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(notifAlphaAnimator).after(1000).after(scaleXAnimator);
            animatorSet.play(scaleXAnimator).with(scaleYAnimator).after(300).after(alphaAnimator);
            animatorSet.play(alphaAnimator).after(alphaAnimator0);
            animatorSet.play(alphaAnimator0).with(alphaAnimator0Y);
            animatorSet.start();
        }//elseif()
    }//animate()

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout resource that's appropriate for this page
        ViewGroup rootView = null;
        // Each page index gets its own layout. Indices outside 0 to 5 leave rootView null, so that
        // page shows no view.
        if(mPageNumber==0){
            rootView = (ViewGroup) inflater.inflate(R.layout.spokesman_onboarding_congrats_slide, container, false);
            rootView.findViewById(R.id.spokesman_name_im);
            RoundedImageView mProfileImageView = (RoundedImageView) rootView.findViewById(R.id.profile_image);
            TextView mUserNameTextView =(TextView) rootView.findViewById(R.id.spokesman_name_tv);

            layoutTopView = rootView.findViewById(R.id.layout_top);
            // Missing name preferences fall back to empty strings, which leaves a lone space at
            // worst.
            mUserNameTextView.setText(mPreferences.getString("spokesman_firstname_pref", "") + " " + mPreferences.getString("spokesman_lastname_pref",""));
            // The stored picture URL goes through ImageUtils with a size of 125 before it is
            // loaded.
            mProfileImageView.setImageUrl(ImageUtils.getResizedImageUrl(getActivity().getBaseContext(), 125, mPreferences.getString("picto_prefs", "")));
            layoutBottomView = rootView.findViewById(R.id.layout_bottom_container);
            // The three views kept here are the ones animate(0) moves.
            spokesmanBadgeView = rootView.findViewById(R.id.spokesman_layout);
        }//if()
        else if(mPageNumber==1){
            rootView = (ViewGroup) inflater.inflate(R.layout.spokesman_onboarding_step1_slide, container, false);
            mailView = rootView.findViewById(R.id.image_layout_Bottom);
        }//elseif()
        else if(mPageNumber == 2){
            rootView = (ViewGroup) inflater.inflate(R.layout.spokesman_onboarding_step2_slide, container, false);
            photoView = rootView.findViewById(R.id.photo_view);
            textPhotoView = rootView.findViewById(R.id.info_view);
        }//elseif
        else if(mPageNumber==3){
            rootView = (ViewGroup) inflater.inflate(R.layout.spokesman_onboarding_brief_slide, container, false);
            briefBottomView = rootView.findViewById(R.id.layout_bottom);
        }//elseif()
        else if(mPageNumber == 4){
            rootView = (ViewGroup) inflater.inflate(R.layout.spokesman_onboarding_daily_slide, container, false);
            amountYearView = rootView.findViewById(R.id.layout_bottom);
            notifView = rootView.findViewById(R.id.notif_layout);
            ImageView dailyNotificationCheck = (ImageView)rootView.findViewById(R.id.daily_notif_check);

            // The check mark starts from the saved account setting.
            dailyNotificationCheck.setSelected(AccountUtils.hasSpDailyNotification(getActivity()));

            dailyNotificationCheck.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        // Reports the opposite of the current state and then flips the mark, so
                        // the listener receives the new value. With no listener, a tap changes
                        // nothing.
                        listener.onNotificationSettingChanged(!view.isSelected());
                        view.setSelected(view.isSelected() ? false: true);
                    }//if()
                }//onClick
            });
        }//elseif()
        else if(mPageNumber == 5){
            rootView = (ViewGroup) inflater.inflate(R.layout.spokesman_onboarding_start_slide, container, false);
            startButton = (TextView)rootView.findViewById(R.id.start_btn);
            startButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        // The adapter forwards this to the activity, which opens the tab screen
                        // with the activity feed refresh flag.
                        listener.onStartSpokesman();
                    }//if()
                }//onClick
            });

        }//elseif()

        return rootView;
    }//onCreateView

    /**
     * The adapter calls this whenever it creates or re-attaches a page, so fragments restored from
     * saved state also get a listener.
     */
    public void setListener(SpokesmanOnboardingListener listener) {
        this.listener = listener;
    }//setListener()
}//SpokesmanOnboardingPageFragment
