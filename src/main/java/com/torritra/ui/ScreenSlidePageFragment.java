/*
 * Builds one page of the quiz pager: create() packs the page number and question into the fragment
 * arguments, onCreate() reads them back, and onCreateView() lays out either the closing card (null
 * question) or a question card. For a question card, the question type (1 rating, 2 yes/no, 3
 * choices, 4 NPS slider, 5 emoji) picks which answer widget is shown. Each widget reports through
 * quizListener, which the adapter sets with setQuizListener(); while it is null, answers are
 * dropped. For type 5, onCreateView() and onTouch() share the answer/pass arrays and mAnim:
 * touch-down records the pick and the time, touch-up decides whether it counts, and the animation
 * end delivers it.
 */
package com.torritra.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.PlaceQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing a single quiz question, or the closing card when there is no question.
 */
    public class ScreenSlidePageFragment extends Fragment implements View.OnTouchListener  {
    /**
     * Key under which create() stores the page number and onCreate() reads it back.
     */
    public static final String ARG_PAGE = "page";

    /**
     * Holds the same text as the literal key that create() and onCreate() use for the question
     * parcelable.
     */
    public static final String ARG_QUESTION = "question";

    public static final String BUNDLE_PAGE = "bundle_page";

    public static final String BUNDLE_QUESTION = "bundl_question";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;

    /**
     * The place question to show for this page
     */
    private PlaceQuestion mQuestion;
    /**
     * Quiz Listener passed down by the adapter, to notify about the status of the quiz
     */
    private QuizListener quizListener;

    /**
     * -1 means not yet measured. The first drag start stores the thumb centre here, and every
     * later thumb position is shifted by it, so the tooltip's translation is zero where the thumb
     * first sat. Below Jelly Bean it stays -1 while x stays 0, so the translation is a constant 1
     * pixel.
     */
    private float tooltipCenterOffsetX = -1;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static ScreenSlidePageFragment create(int pageNumber,PlaceQuestion question) {
        // A null question is stored as is; the adapter uses null with page -1 for the closing
        // card.
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putParcelable("question",question);
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, and all state
     * then comes back through the arguments bundle.
     */
    public ScreenSlidePageFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read the page number and question from the arguments
        mPageNumber = getArguments().getInt(ARG_PAGE);
        // Reading from the arguments rather than from fields means a recreated fragment shows the
        // same question.
        mQuestion = getArguments().getParcelable("question");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_screen_slide_page, container, false);
        //Check if is last quiz ( =null)
        if (mQuestion !=null ) {
            //Make visible the rating view by default
            rootView.findViewById(R.id.quiz_layout).setVisibility(View.VISIBLE);
            // Only one of the two layouts is visible, so the question card never overlaps the
            // thank-you card.
            rootView.findViewById(R.id.end_quiz_layout).setVisibility(View.GONE);
            //If a tip is present, show it in the tip text
            if(mQuestion.getTip()!=null && !mQuestion.getTip().equalsIgnoreCase("null")) {
                // This runs only when the tip is non-null and not the text "null" in any letter
                // case; otherwise the tip view keeps its layout text.
                TextView tipText = ((TextView) rootView.findViewById(R.id.tip_text));
                tipText.setText(mQuestion.getTip());
            }
            // Set the title view to show the question
            TextView txt1 = (TextView) rootView.findViewById(R.id.text1);
            String str = mQuestion.getTitle();
            //If the title has some ** i.e Quel est votre niveau de satisfaction **sur votre accueil**?
            //Break the title into parts and apply styling and add the strong parts
            String[] strArray = str.split("\\*\\*");
            String correctTitle = "";
            for (String s1 : strArray) {
                correctTitle += s1;
            }
            txt1.setText(correctTitle);

            // Span offsets are built from the part lengths, so they line up with correctTitle,
            // which has no markers.
            Spannable txt = (Spannable) txt1.getText();
            int start = 0;
            if (strArray != null) {
                for (int i = 0; i < strArray.length; i++) {
                    // With "A **B** C", the part lengths are 2, 1 and 2, so the spans are [0,2)
                    // grey, [2,3) blue and [3,5) grey.
                    int end = start + strArray[i].length();
                    if (i % 2 == 0) {
                        txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_dark)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else {
                        txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_text_6)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    start = end;
                }
            }

            //Get the type of the question
            int type = mQuestion.getmType();
            //Hide the other questions types and show the one related to the question type
            rootView.findViewById(R.id.rating_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.yesno_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.choices_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.nps_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.emoji_layout).setVisibility(View.GONE);


            if (type == 1)//Rating question
            {
                rootView.findViewById(R.id.rating_layout).setVisibility(View.VISIBLE);
                RatingBar r = (RatingBar) rootView.findViewById(R.id.rating_ratingbar);
                // A step size of 1 limits the reported rating to whole stars.
                r.setStepSize(1);
                r.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                    @Override
                    public void onRatingChanged(RatingBar mRatingBar, float rating,
                                                boolean fromUser) {
                        //Notify the rating directly when the user selects one
                        if(fromUser && quizListener!=null)
                            quizListener.anwserNotify(mRatingBar.getRating());
                    }
                });
            } else if (type == 2)//Yes/no question
            {
                rootView.findViewById(R.id.yesno_layout).setVisibility(View.VISIBLE);
                //Configure the No button
                Button b = (Button) rootView.findViewById(R.id.no_button);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(quizListener!=null)
                            quizListener.anwserNotify(0);
                    }
                });
                //Configure the Yes button
                b = (Button) rootView.findViewById(R.id.yes_button);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(quizListener!=null)
                            quizListener.anwserNotify(1);
                    }
                });
            } else if (type == 3)//Multiple choice question
            {
                rootView.findViewById(R.id.choices_layout).setVisibility(View.VISIBLE);
                //Get the choices from the question
                List<String> choices = mQuestion.getmOptions();
                LinearLayout buttonsLayout = (LinearLayout) rootView.findViewById(R.id.choices_buttons_layout);
                // The weight sum equals the button count, and each button has width 0 and weight
                // 1, so all choices share the row equally.
                buttonsLayout.setWeightSum(choices.size());
                for(int i=0;i<choices.size();i++){
                    final int index = i;
                    //For each choice, add a button to the buttons layout
                    Button b = new Button(getActivity());
                    b.setText(choices.get(i));
                    b.setTextSize(16);
                    b.setPadding(2, 19, 2, 19);
                    b.setTextColor(getResources().getColorStateList(R.color.choice_color));
                    // With one choice, the only button takes the left background; with two, they
                    // get the left and right backgrounds and no middle one.
                    if(i==0) //First button has the image of the left corner
                        b.setBackgroundResource(R.drawable.left_choice_background);
                    else if(i==choices.size()-1) // Last button has the image of the right corner
                        b.setBackgroundResource(R.drawable.right_choice_background);
                    else
                        b.setBackgroundResource(R.drawable.middle_choice_background);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(quizListener!=null)
                                quizListener.anwserNotify(index);
                        }
                    });
                    buttonsLayout.addView(b, new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1));
                }
            } else if (type == 4)//Net promoter score
            {
                rootView.findViewById(R.id.nps_layout).setVisibility(View.VISIBLE);
                final FrameLayout tooltipLayout = (FrameLayout) rootView.findViewById(R.id.tooltip_layout);
                // The tooltip shows only while dragging, and the value label stays hidden until
                // the first release.
                tooltipLayout.setVisibility(View.INVISIBLE);
                final Button npsButton = (Button) rootView.findViewById(R.id.nps_button);
                final TextView npsTextView = (TextView) rootView.findViewById(R.id.nps_textview);
                final TextView valueTextView = (TextView) rootView.findViewById(R.id.value_textview);
                final TextView labelTextView = (TextView) rootView.findViewById(R.id.label_textview);
                npsTextView.setVisibility(View.INVISIBLE);
                final SeekBar npsSeekBar = (SeekBar) rootView.findViewById(R.id.nps_seekbar);
                npsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        tooltipLayout.setVisibility(View.INVISIBLE);
                        npsTextView.setVisibility(View.VISIBLE);
                        // The submit button first appears on the first drag release, so a score
                        // can only be sent after the slider has been moved.
                        if(npsButton.getVisibility()==View.INVISIBLE)
                            npsButton.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // The offset is measured only once, at the first drag start, because it is
                        // only taken while still -1.
                        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN && tooltipCenterOffsetX==-1)
                            tooltipCenterOffsetX = seekBar.getThumb().getBounds().centerX();

                        tooltipLayout.setVisibility(View.VISIBLE);
                        npsTextView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        float x = 0f;
                        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN)
                            x = seekBar.getThumb().getBounds().exactCenterX();
                        // Integer division turns progress into the score; for example, progress 57
                        // gives 5.
                        int val = seekBar.getProgress() / 10;
                        x -= tooltipCenterOffsetX;
                        npsTextView.setTranslationX(x);
                        tooltipLayout.setTranslationX(x);
                        npsTextView.setText(""+val);
                        valueTextView.setText("" + val);
                        String label = "";
                        // The label bands are 0–2, 3–4, 5–6, 7–8, exactly 9, and anything above 9.
                        if(val<=2)
                            label = "Aucune chance";
                        else if(val<=4)
                            label = "Improbable";
                        else if(val<=6)
                            label = "Peu de chance";
                        else if(val<=8)
                            label = "Peut-être";
                        else if(val<=9)
                            label = "Certainement";
                        else
                            label = "Évidemment";
                        labelTextView.setText(label);
                    }
                });

                npsButton.setVisibility(View.INVISIBLE);
                npsButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(quizListener!=null)
                            quizListener.anwserNotify(npsSeekBar.getProgress()/10);
                    }
                });

            } else if(type ==5){//Emojis user satisfaction
                // Every build of a type 5 page clears the pass flag and loads the animation that
                // onTouch() starts on release.
                pass[0] = false;
                mAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.imageview_scale_back_up_with_no_return);
                rootView.findViewById(R.id.emoji_layout).setVisibility(View.VISIBLE);
                ImageView pasSatisfaitDuTout = (ImageView) rootView.findViewById(R.id.emoji_pas_satisfait_du_tout);
                ImageView pasTropSatisfait = (ImageView) rootView.findViewById(R.id.emoji_pas_trop_satisfait);
                ImageView assezSatisfait = (ImageView) rootView.findViewById(R.id.emoji_assez_satisfait);
                ImageView tresSatisfait = (ImageView) rootView.findViewById(R.id.emoji_tres_satisfait);
                TextView firstLabel = (TextView) rootView.findViewById(R.id.emoji_first_label);
                TextView lastLabel = (TextView) rootView.findViewById(R.id.emoji_last_label);
                ArrayList<String> labels = (ArrayList<String>) mQuestion.getmOptions();
                // The end labels are replaced only when there are exactly four options, one per
                // emoji; the first and fourth options go to the two ends.
                if(labels!=null && labels.size()==4){
                    firstLabel.setText(labels.get(0));
                    lastLabel.setText(labels.get(3));
                }
                mAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.i("INFO", "With anim, answer -> " + answer[0]);
                        // Only a short tap sets pass, so a long press still animates but reports
                        // nothing.
                        if(pass[0]){
                            if(quizListener!=null)
                                quizListener.anwserNotify(answer[0]);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // All four emoji share this fragment's onTouch(), which tells them apart by view
                // id.
                pasSatisfaitDuTout.setOnTouchListener(this);
                pasTropSatisfait.setOnTouchListener(this);
                assezSatisfait.setOnTouchListener(this);
                tresSatisfait.setOnTouchListener(this);

            }
            Button skippableButton = ((Button) rootView.findViewById(R.id.skippable_button));
            // The default button text is replaced only when the label is non-null and not empty.
            if(mQuestion.getmSkippableLabel()!=null && !mQuestion.getmSkippableLabel().equals(""))
                skippableButton.setText(mQuestion.getmSkippableLabel());
            skippableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(quizListener != null){
                        quizListener.skipNotify();
                    }
                }
            });
            // INVISIBLE rather than GONE keeps the button's space, so the card layout is the same
            // whether or not it can be skipped.
            skippableButton.setVisibility(mQuestion.getmSkippable() ? View.VISIBLE : View.INVISIBLE);
        }
        else{ // If its the last card
            // Closing card: the skip button and question layout are removed, and the thank-you
            // layout and background are shown.
            rootView.findViewById(R.id.skippable_button).setVisibility(View.GONE);
            rootView.findViewById(R.id.quiz_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.end_quiz_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.contener).setBackgroundResource(R.drawable.thank_card_bg);
            rootView.findViewById(R.id.end_quiz_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(quizListener!=null)
                        quizListener.quizFinishNotify();
                }
            });
        }
        return rootView;
    }

    /**
     * Returns the page number represented by this fragment object.
     */
    public int getPageNumber() {
        return mPageNumber;
    }
    public void setQuizListener(QuizListener quizListener) {
        this.quizListener = quizListener;
    }

    /**
     * The fields below are shared by onTouch() and the animation listener made in onCreateView():
     * time of press, chosen emoji value, whether the tap counts, last touched view, and the
     * release animation.
     */
    long mDown;
    final int[] answer = {0};
    final boolean[] pass = {false};
    final View[] n_view = {null};
    Animation mAnim = null;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On release, the press duration decides the outcome: 150 ms gives 0.15 s, which is under
        // 0.2, so pass becomes true; 300 ms sets it false.
        if(event.getAction()==MotionEvent.ACTION_UP){
            // A short tap validates the answer, a long press cancels it
            long diff = System.currentTimeMillis() - mDown;
            double sec = (double) diff / 1000;
            if(sec>0.2)
                pass[0] = false;
            else
                pass[0] = true;
            // When mAnim ends, its listener reports answer[0] if pass[0] is set.
            v.startAnimation(mAnim);
        }
        else if(event.getAction()==MotionEvent.ACTION_DOWN){
            mDown = System.currentTimeMillis();
            n_view[0] = v;
            // The answer is reset to 0 first; a view whose id is not in the switch keeps 0.
            answer[0] = 0;
            switch (v.getId()){
                case R.id.emoji_pas_satisfait_du_tout:
                    answer[0] = 1;
                    break;
                case R.id.emoji_pas_trop_satisfait:
                    answer[0] = 2;
                    break;
                case R.id.emoji_assez_satisfait:
                    answer[0] = 3;
                    break;
                case R.id.emoji_tres_satisfait:
                    answer[0] = 4;
                    break;
            }
            // A fresh scale-down animation is loaded on every press, while the release animation
            // is the one shared mAnim.
            Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.imageview_scale_down_with_no_return);
            v.startAnimation(anim);
        }
        // Returning true consumes ACTION_DOWN, which is what makes the view receive the matching
        // ACTION_UP.
        return true;
    }
}
