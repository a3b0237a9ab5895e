/*
 * Runs a place's quiz one question at a time. onResume reads the place from the "extra_places"
 * extra, fills the header and, if no quiz is loaded and no request is pending, fetches it with
 * QuizProxy. When the quiz arrives, this activity becomes the ViewSwitcher's factory and the first
 * question is drawn. Each validation fills the hidden view with the next question and flips to it
 * after 500 ms. After the last question a thank-you view is prepared and the answers are posted
 * with SendQuizProxy, whose reply closes the screen.
 */
package com.torritra.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.torritra.R;
import com.torritra.model.Place;
import com.torritra.model.Question;
import com.torritra.model.Quiz;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.QuizProxy;
import com.torritra.proxy.SendQuizProxy;
import com.torritra.ui.views.QuestionView;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class QuizActivity extends BaseActivity implements ViewSwitcher.ViewFactory, QuestionView.onChoiceValidateListener, ProxyListener{
	
	public static final int INSERT_QUIZ = 4;
	public static final String EXTRA_QUIZ = "extra_quiz";

	public static final String EXTRA_COUNT = "extra_count";
	public static final String EXTRA_TOTAL_COUNT = "extra_total_count";
	public static final String EXTRA_RETRIEVING = "extra_retrieving";

	private LinearLayout mPlaceRow;
	private Quiz mQuiz = null;
	private Place mPlace = null;
	private boolean mNeedRefresh = true;
	private ViewSwitcher mViewSwitcher = null;
	/**
	 * Zero-based index of the question shown; it equals the question count once the thank-you view
	 * is prepared.
	 */
	private int mCount = 0;
	private int mTotalCount = 0;
	/**
	 * True from the fetch until its success or failure callback, so a resume in between does not
	 * start a second request.
	 */
	private boolean mIsRetrieving = false;
	/**
	 * True between preparing the next view and the delayed flip; validations arriving during those
	 * 500 ms are dropped.
	 */
	private boolean mSwitchPending = false;

	/**
	 * The loading panel is hidden on any quiz answer; the empty panel appears only when fetching
	 * fails.
	 */
	LinearLayout mEmptyQuiz, mLoadingQuiz;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_layout);

		mEmptyQuiz = (LinearLayout) findViewById(R.id.empty_quiz);
		mLoadingQuiz = (LinearLayout) findViewById(R.id.loading_quiz);

		mViewSwitcher = (ViewSwitcher) findViewById(R.id.quiz_viewswitcher);

		Intent intent = new Intent(this, TorritraTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.quiz);
		// The logo is replaced with a return arrow so the home button reads as a back control.
		actionBar.setLogo(getResources().getDrawable(R.drawable.return_arrow));

		mPlaceRow = (LinearLayout) findViewById(R.id.place_details_header);
		mPlaceRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent go_news = new Intent(QuizActivity.this, NewsOfPlaceActivity.class);
				go_news.putExtra("extra_places", mPlace);
				startActivity(go_news);
			}
		});

	}

	@Override
	protected void onResume() {
		// The launching intent must carry the place: without it mPlace is null and the header code
		// below throws.
		mPlace = (Place) getIntent().getParcelableExtra("extra_places");
		// Place header
		SmartImageView imageView = (SmartImageView) findViewById(R.id.logo_imageview);
		imageView.setImageUrl(mPlace.getImageUri());
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(mPlace.getName());
		TextView address = (TextView) findViewById(R.id.address_textview);
		address.setText(mPlace.getAddress());

		// Fetching only when nothing is loaded or pending keeps quiz progress when returning from
		// the news screen.
		if (mNeedRefresh && mQuiz == null  && !mIsRetrieving)
			retrieveQuiz();
		
		mNeedRefresh = true;

		super.onResume();

	}

	private void retrieveQuiz() {
		QuizProxy proxy = new QuizProxy(this, this , mPlace.getId());
		proxy.getRequest(false);
		mIsRetrieving = true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
		case android.R.id.home :
			onButonHomePressed();
			break;
		default :
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * qNumber is zero-based; a value equal to the question count draws the thank-you view. For 3
	 * questions, qNumber 1 gives the label "(2/3)  " followed by the question text.
	 */
	public void setupQuestionView(QuestionView qView, int qNumber) {
		qView.resetView();
		if (qNumber == mQuiz.getQuestions().size()) {
			qView.setQuestionLabel("Merci !");
			qView.removeNextButton();
		} else {
			Question question = (Question) mQuiz.getQuestions().get(qNumber);
			qView.setQuestionLabel("(" + (qNumber + 1) + "/" + mTotalCount + ")  " + question.getLabel());
			int type = question.getType();
			if (type == 0)
				qView.setUpQuestion(question);
			else if (type == 1)
				qView.setUpQuestion(question);
			else if (type == 2)
				qView.setUpQuestion(question);

			Button next = qView.getNextButton();
			// The next button goes through onChoiceValidate, the same path QuestionView uses when
			// a choice is validated.
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onChoiceValidate();
				}
			});
		}
	}

	@Override
	public View makeView() {
		// Called by the ViewSwitcher after setFactory to build its child views, each a
		// QuestionView reporting to this activity.
		QuestionView questionView = new QuestionView(this, this, null);
		return questionView;
	}

	@Override
	public void onChoiceValidate() {
		if (mSwitchPending)
			return;
		mSwitchPending = true;
		// The hidden child is filled before it is shown, so the flip reveals a complete question.
		QuestionView qView = (QuestionView)mViewSwitcher.getNextView(); 
		// Pre-increment moves mCount to the new index first. Example: on question 3 of 3, mCount
		// goes from 2 to 3, the thank-you view is drawn and sendQuiz runs below.
		setupQuestionView(qView, ++mCount);
		Handler handler =new Handler(); 				
		handler.postDelayed(new Runnable(){ 
			public void run() {
				mViewSwitcher.showNext();
				mSwitchPending = false;
			} 
		}, 500 ); 
		// The answers are posted as soon as the thank-you view is prepared, without waiting for
		// the flip.
		if (mCount == mQuiz.getQuestions().size())
			sendQuiz();
	}

	private void sendQuiz() {
		SendQuizProxy sendQuizProxy = new SendQuizProxy(this, this , mQuiz);
		sendQuizProxy.postRequest(true);
	}

	@Override
	public void refresh() {

	}

	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {

	}

	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object object) {

		if (proxy instanceof QuizProxy) {
			mLoadingQuiz.setVisibility(View.GONE);
			mEmptyQuiz.setVisibility(View.GONE);
			mQuiz = (Quiz)object;
			// setFactory creates the switcher's children through makeView, so it must come before
			// getCurrentView below.
			mViewSwitcher.setFactory(this);
			mTotalCount = mQuiz.getQuestions().size();		
			setupQuestionView((QuestionView)mViewSwitcher.getCurrentView(), 0);
			mIsRetrieving = false;
		} else {
			// Any other proxy's answer, such as the send confirmation, closes the screen.
			finish();
		}

	}


	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {

		// Only fetch failures are handled; clearing mIsRetrieving with mQuiz still null lets the
		// next resume retry.
		if (proxy instanceof QuizProxy) {
			mLoadingQuiz.setVisibility(View.GONE);
			mEmptyQuiz.setVisibility(View.VISIBLE);
			mIsRetrieving = false;
		}
		
	}
}
