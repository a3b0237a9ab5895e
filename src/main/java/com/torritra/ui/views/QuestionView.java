/*
 * Builds the answer controls for one quiz question inside an inflated layout that holds a label, a
 * choices container and a next button. setUpQuestion records the question and its type code, then
 * hands off to a builder that creates one styled button per choice or per scale value and appends
 * it to the container. Single-choice and scale buttons record their answer on the question and
 * notify the listener at once, so the next button is hidden. Multiple-choice buttons toggle
 * answers and leave the next button visible for the caller to wire up through getNextButton.
 * Answers are written straight into the Question instance passed in.
 */
package com.torritra.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.MultipleChoiceQuestion;
import com.torritra.model.Question;
import com.torritra.model.ScaleQuestion;
import com.torritra.model.SingleChoiceQuestion;

import java.util.ArrayList;

/**
 * quizview_layout holds Question label and a container for filling that container with different types of answers.
 * It allows to setup all QuestionType (single choice, multiple choice, scale)
 */
public final class QuestionView extends LinearLayout {
    /**
     * Listen to answers and advice when user is done
     */
    public interface onChoiceValidateListener {
        public void onChoiceValidate();
    }

    private Context mContext = null;

    private TextView mLabel = null;

    /**
     * Called after a single-choice or scale answer is recorded. Those clicks call it without a
     * null check, so it must be set for those question types.
     */
    private onChoiceValidateListener mListener = null;

    private LinearLayout mChoicesLayout = null;

    /**
     * Recreated by each scale setup and added as a single child of mChoicesLayout.
     */
    private LinearLayout mScaleLayout = null;

    private Button mNextButton = null;

    /**
     * Keep references to all answers buttons
     **/
    private ArrayList<Button> mButtons = null;

    /**
     * Instance of question that will be updated
     **/
    private Question mQuestion = null;

    /**
     * type of the current question (0: single choice, 1: multiple choice, 2: scale)
     **/
    private int mType = 0;

    /***
     * Only used by ScaleQuestion
     */
    private int mFrom = 0;
    /**
     * Inclusive upper bound of the scale, set together with mFrom from the ScaleQuestion.
     */
    private int mTo = 0;

    /**
     * Inflates quizview_layout with this view as parent, so the child views belong to this
     * LinearLayout. The findViewById lookups must come after the inflate call, or they return
     * null.
     */
    public QuestionView(Context context, onChoiceValidateListener listener, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.quizview_layout, this);
        mChoicesLayout = (LinearLayout) findViewById(R.id.choices_layout);
        setOrientation(VERTICAL);
        mLabel = ((TextView) findViewById(R.id.label_textview));
        mContext = context;
        mListener = listener;
        mButtons = new ArrayList<>();
        mNextButton = (Button) findViewById(R.id.next_button);

    }

    public void setQuestionLabel(String label) {
        mLabel.setText(label);
    }

    /**
     * The type code picks the builder and also, through createButton, the button style, so mType
     * must be assigned before any builder runs. The question must be the subclass that matches its
     * code (0 SingleChoiceQuestion, 1 MultipleChoiceQuestion, 2 ScaleQuestion), or the cast in the
     * builder throws ClassCastException. Any other code builds nothing.
     */
    public void setUpQuestion(Question question) {
        mQuestion = question;
        mType = question.getType();
        if (mType == 0) {
            setupSingleChoiceQuestion();
        } else if (mType == 1) {
            setupMultipleChoiceQuestion();
        } else if (mType == 2) {
            setupScaleQuestion();
        }
    }

    public Button getNextButton() {
        return mNextButton;
    }

    /**
     * Remove all created buttons from this view
     */
    public void resetView() {
        // Only the container's children are removed. Each setup appends to the container, so call
        // this before reusing the view for another question.
        mChoicesLayout.removeAllViews();
    }

    public void removeNextButton() {
        mNextButton.setVisibility(GONE);
    }

    public void showNextButton() {
        mNextButton.setVisibility(VISIBLE);
    }

    private void setupScaleQuestion() {
        removeNextButton();
        final int SIZE = mContext.getResources().getDimensionPixelOffset(R.dimen.scale_button_size);
        final int SCALE_MARGIN = mContext.getResources().getDimensionPixelOffset(R.dimen.scale_button_padding);
        mFrom = ((ScaleQuestion) mQuestion).getFrom();
        mTo = ((ScaleQuestion) mQuestion).getTo();
        mScaleLayout = new LinearLayout(mContext);
        mScaleLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mScaleLayout.setOrientation(HORIZONTAL);
        mScaleLayout.setGravity(Gravity.CENTER);
        // One square LayoutParams instance is shared by every scale button and has horizontal
        // margins only.
        LayoutParams params = new LayoutParams(SIZE, SIZE);
        params.setMargins(SCALE_MARGIN, 0, SCALE_MARGIN, 0);
        // Both bounds are inclusive: from 1 to 5 gives five buttons labelled 1 through 5. If from
        // is greater than to, no button is made.
        for (int i = mFrom; i <= mTo; i++) {
            final Button button = createButton();
            button.setText(String.valueOf(i));
            // The tag holds the boxed Integer scale value, which the click handler reads back as
            // the answer.
            button.setTag(i);
            button.setLayoutParams(params);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mQuestion.addAnswer((Integer) v.getTag());
                    mListener.onChoiceValidate();

                }
            });
            mButtons.add(button);
            mScaleLayout.addView(button);
        }
        mChoicesLayout.addView(mScaleLayout);
    }

    private void setupSingleChoiceQuestion() {
        // remove next_button
        removeNextButton();
        // create answers adding them to container
        ArrayList<Question.Choice> choices = ((SingleChoiceQuestion) mQuestion).getChoices();

        final int BUTTON_MARGIN = mContext.getResources().getDimensionPixelOffset(R.dimen.quiz_button_margin);

        LayoutParams params = null;
        Question.Choice choice = null;
        int len = choices.size();

        for (int i = 0; i < len; i++) {
            choice = choices.get(i);
            final Button button = createButton();
            button.setText(choice.getText());
            // The click handler reads the tag back as a Long, so the choice id must box to Long.
            button.setTag(choice.getId());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    long theTag = (Long) v.getTag();
                    // The answer is recorded before the listener is notified, so the listener
                    // already finds it on the question.
                    mQuestion.addAnswer(theTag);
                    mListener.onChoiceValidate();

                }
            });
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, BUTTON_MARGIN, 0, BUTTON_MARGIN);
            button.setLayoutParams(params);
            mButtons.add(button);
            mChoicesLayout.addView(button);
        }

    }

    private void setupMultipleChoiceQuestion() {
        // show next_button
        mNextButton.setVisibility(VISIBLE);
        // create answers adding them to container
        ArrayList<Question.Choice> choices = ((MultipleChoiceQuestion) mQuestion).getChoices();

        final int BUTTON_MARGIN = mContext.getResources().getDimensionPixelOffset(R.dimen.quiz_button_margin);

        LayoutParams params = null;
        Question.Choice choice = null;

        int len = choices.size();

        for (int i = 0; i < len; i++) {
            choice = choices.get(i);
            final Button button = createButton();
            button.setText(choice.getText());
            button.setTag(choice.getId());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected state is read before it is flipped. The first click on a button
                    // adds its id and marks the button selected, and the second click removes the
                    // id and clears the mark.
                    if (!v.isSelected())
                        mQuestion.addAnswer((Long) v.getTag());
                    else
                        mQuestion.removeAnswer((Long) v.getTag());
                    v.setSelected(!v.isSelected());
                }
            });
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, BUTTON_MARGIN, 0, BUTTON_MARGIN);
            button.setLayoutParams(params);

            mButtons.add(button);
            mChoicesLayout.addView(button);
        }

    }

    /**
     * The style depends on mType. Scale buttons get the scale selector and 20sp text. Choice
     * buttons get the blue selector with side and vertical padding. All buttons get white bold
     * text.
     */
    private Button createButton() {
        Resources res = mContext.getResources();
        Button button = new Button(mContext);
        if (mType == 2) {
            button.setBackgroundResource(R.drawable.scale_button_selector);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            button.setBackgroundResource(R.drawable.blue_button_selector);
            button.setPadding(
                    res.getDimensionPixelOffset(R.dimen.choice_button_padding_sides),
                    res.getDimensionPixelOffset(R.dimen.choice_button_padding),
                    res.getDimensionPixelOffset(R.dimen.choice_button_padding_sides),
                    res.getDimensionPixelOffset(R.dimen.choice_button_padding)
            );
        }
        button.setTextColor(getResources().getColor(R.color.white));
        button.setTypeface(null, Typeface.BOLD);
        return button;
    }

}
