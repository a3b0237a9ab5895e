/*
 * Shows one remark in detail: a header row with the place, the remark text and photo, its author,
 * status, reply, likes and rating, followed by the remark's comments, with controls to comment,
 * like, rate, share and report. The news comes from the launching intent or, when only an id is
 * given, from a NewsProxy fetch, after which configure and then setupList build the screen. Every
 * server call goes through a proxy that has this activity as its listener. Results return through
 * arrayDataPrepared, objectDataPrepared or onFailure, which branch on the proxy's class and update
 * mNews and the views.
 */
package com.torritra.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.R;
import com.torritra.model.ActivityFeed;
import com.torritra.model.Comment;
import com.torritra.model.News;
import com.torritra.model.Place;
import com.torritra.model.Remark;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.CommentProxy;
import com.torritra.proxy.LikeProxy;
import com.torritra.proxy.NewsProxy;
import com.torritra.proxy.ProxyListener;
import com.torritra.proxy.RatingProxy;
import com.torritra.proxy.ReportCommentProxy;
import com.torritra.proxy.ReportNewsProxy;
import com.torritra.proxy.SendNewsCommentProxy;
import com.torritra.ui.views.MyCustomProgressDialog;
import com.torritra.utils.AccountUtils;
import com.torritra.utils.AnalyticsHelper;
import com.loopj.android.image.SmartImageView;

import java.text.MessageFormat;
import java.util.ArrayList;

public class RemarkDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener, ProxyListener {

    /**
     * Keys for the bundle written in onSaveInstanceState and read back in onRestoreInstanceState;
     * EXTRA_URL instead carries the photo address to FullImageActivity.
     */
    private static final String EXTRA_COMMENTS = "extra_comments";
    private static final String EXTRA_COMMENT_CONTENT = "extra_comment_content";
    private static final String EXTRA_IS_SENDING_COMMENT = "extra_is_sending_comment";
    private static final String EXTRA_URL = "extra_url";


    /**
     * Result extra holding the feed item with its updated news, set by RefreshRowThrow for the
     * activity that started this one.
     */
    public static final String EXTRA_ACTIVITY_ITEM_UPDATED = "extra_activity_item_updated";
    public final int SEND_RATING_MSG_REQUEST_CODE = 2;

    // ~ Comments status labels ------------------

    public static final int COMMENT_STATUT_TODO = 1;
    /**
     * Status codes compared against the remark's status in setupList to choose the status label.
     * Code 5 is tested there as a literal, and codes 8, 9, 10 and 12 are grouped with these
     * without named constants.
     */
    public static final int COMMENT_STATUT_SENT = 2;
    public static final int COMMENT_STATUT_REFUSED = 3;
    public static final int COMMENT_STATUT_ABANDON = 4;
    public static final int COMMENT_STATUT_DONE = 5;
    public static final int COMMENT_STATUT_CALL_CENTER = 7;

    /**
     * The activity itself, kept so the anonymous listeners in setupList can reach getResources().
     */
    final Context context = this;
    /**
     * Assigned in setupList and read in onItemClick to tell the user's own comments apart by the
     * stored email.
     */
    SharedPreferences mPreferences;


    // ~ Attributes ------------------

    private ListView mListView = null;

    /**
     * The news being shown. It is null until a news opened by id has loaded, which is why the menu
     * handlers check it. Callbacks change it in place, and RefreshRowThrow hands it back to the
     * caller.
     */
    private News mNews = null;

    /**
     * Created in configure; onRestoreInstanceState only restores anything once it exists.
     */
    private CommentsListAdapter mCommentAdapter;

    /**
     * Saved and restored with the state; setupList shows the comment footer only when it is false.
     */
    private boolean mIsLoading = false;
    /**
     * True from sendComment until the reply or the failure arrives; it is kept across rotation so
     * the restored input stays disabled.
     */
    private boolean mIsSendingComment = false;

    private ProgressBar mProgress = null;
    private RelativeLayout mSendLayout = null;
    private EditText mCommentEditText = null;
    private View mSendCommentButton = null;

    private LinearLayout mFooterView = null;

    /**
     * Draft comment text restored from the saved state; setupList puts it back into the field and
     * then clears it.
     */
    private String mCommentContent = null;
    private SharedPreferences mSharedPrefs = null;

    private RelativeLayout mHeaderView = null;

    private TextView mLikeView = null;
    private TextView mLikeCounter = null;

    private TextView mCounterTextView = null;
    private RatingBar mRatingBar = null;
    private LinearLayout mConfirmRatingLayout = null;
    private View mReportBannerLayout = null;
    private Button mConfirmRatingBtn = null;
    private Button mCancelRatingBtn = null;
    private TextView mRatingValue = null;
    private LinearLayout mRatingValueContainer = null;

    private LinearLayout mHistoricButtonTop = null;
    private LinearLayout mHistoricButtonBottom = null;
    private LinearLayout mLinearLayoutRoot = null;
    private ImageView mHistoricImageViewTop = null;
    private TextView mHistoricTextViewTop = null;
    /**
     * Whether the history web view is open; the top history button toggles on it.
     */
    private Boolean mHistoricOpened = false;
    private TextView mTextView = null;
    private TextView mCommentsLabelTv = null;

    /**
     * Comment last tapped in the list; the report and delete dialogs act on it.
     */
    private Comment mComment = null;
    /**
     * Feed item the activity was opened with. When it is present, leaving returns it with the
     * updated news as the activity result.
     */
    private ActivityFeed mActivityItem = null;

    // ~ State ------------------
    private int mCurrentRating = -1;
    /**
     * Set from the launching intent; onResume and the comment-list callback each consume them once
     * and then reset them to false.
     */
    private Boolean mWantToComment = false;
    private Boolean mShowComments = false;
    /**
     * Created lazily on first use and reused; each report request shows it and the callbacks
     * dismiss it.
     */
    private ProgressDialog mProgressDialog;


    // ~ Sharing Intent ------------------
    private Intent mSharingIntent;

    // ~ Override ------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class gets null instead of the saved bundle. The news, comments and draft are
        // brought back in onRestoreInstanceState instead.
        super.onCreate(null);
        setContentView(R.layout.details_of_news_layout);
        mLinearLayoutRoot = (LinearLayout) findViewById(R.id.home_root);

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);

        // Three launch forms: a feed item wrapping the news (plus the comment and show-comments
        // flags), a news object, or only an id. The first two have the news at once and call
        // configure here. The id form fetches it, and objectDataPrepared completes the setup. With
        // none of these extras, mNews stays null and the list is never built.
        if (getIntent().hasExtra("extra_activity_item")) {
            mActivityItem = getIntent().getParcelableExtra("extra_activity_item");
            mNews = (News) mActivityItem.getActivityFeedObject();
            mWantToComment = getIntent().getBooleanExtra("extra_want_to_comment", false);
            mShowComments = getIntent().getBooleanExtra("show_comments", false);
            configure();

        } else if (getIntent().hasExtra("extra_news")) {
            mNews = (News) getIntent().getParcelableExtra("extra_news");
            configure();

        } else if (getIntent().hasExtra("news_detail_id")) {
            Long news_id = getIntent().getLongExtra("news_detail_id", 0);

            NewsProxy proxy = new NewsProxy(this, this, news_id);
            proxy.getRequest(true);

        }

        homeButtonEnabled("REMARQUE");
    }

    /**
     * Prepares what depends on mNews: the share intent and the comment adapter. It must run before
     * setupList, which attaches this adapter to the list and wires the share button to this
     * intent.
     */
    private void configure() {
        // Intent de partage

        mSharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        mSharingIntent.setType("text/plain");
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String currentUserFirstname = mSharedPrefs.getString("firstname_prefs", "");
        // The subject combines the current user's stored first name (an empty string if none is
        // stored) with the remark author's first name. The body is the news URL.
        String shareSubject = currentUserFirstname + " vous a partagé la remarque de " + mNews.getComment().getSender().getFirstName() + ", rejoignez la communauté Avisio pour les soutenir !";

        mSharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);

        String shareBody = mNews.getUrl();
        mSharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

        mCommentAdapter = new CommentsListAdapter(this);
    }

    @Override
    public void onResume() {
        // The list adapter is only set at the end of setupList, so this builds the list once.
        // After a restore, onRestoreInstanceState has already built it and this is skipped. While
        // mNews is still null (opened by id), setupList does nothing.
        if (mListView.getAdapter() == null) {
            setupList();
        }

        if (mNews != null) {

            // Cas du clic sur "Commenter"
            if (mWantToComment) {
                setCommentArea();
                mWantToComment = false;
            }

            // Cas du clic sur les commentaires
            if (mShowComments) {
                // The list's adapter wraps the header row (and the footer when shown), so its
                // count is the comments plus those rows, and count - 1 is the last row.
                mListView.setSelection(mListView.getAdapter().getCount() - 1);
                mShowComments = false;
            }

            // Fetches the comments when the news says some exist but none are loaded, for example
            // on a plain start; it does not fire on a restore that brought back a non-empty list.
            if (mNews.getCommentsCount() > 0 && mCommentAdapter.getCount() == 0) {
                refresh();
            }

        }

        super.onResume();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        final Dialog dialog;

        switch (id) {

            // Managed dialog shown by showDialog in onFailure when posting a comment fails.
            case R.id.post_comment_error_dialog:

                dialog = new AlertDialog.Builder(this).setTitle(R.string.error).setMessage(R.string.error_sending_comment).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }

                }).create();

                break;

            default:

                dialog = super.onCreateDialog(id);
        }

        return dialog;

    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {

        super.onRestoreInstanceState(inState);

        // Only restores when configure already ran in onCreate, that is, when the news came in the
        // intent. A news opened by id is requested again by onCreate instead.
        if (inState != null) {

            if (mCommentAdapter != null) {

                mNews = inState.getParcelable("extra_news");

                if (mNews != null) {

                    mIsLoading = inState.getBoolean("extra_state");

                    ArrayList<Comment> comments = inState.getParcelableArrayList(EXTRA_COMMENTS);

                    // An empty saved list leaves the adapter empty, so onResume fetches the
                    // comments again if the count says there are some.
                    if (comments.size() != 0) {

                        mCommentAdapter.replace(comments);

                    }

                    // The draft key is only written while the send area was visible, so its
                    // presence means a comment was being typed or sent.
                    if (inState.containsKey(EXTRA_COMMENT_CONTENT)) {

                        mCommentContent = inState.getString(EXTRA_COMMENT_CONTENT);
                        mIsSendingComment = inState.getBoolean(EXTRA_IS_SENDING_COMMENT);

                    }

                }

            }

        }

        // Builds the list now with the restored state. This runs before onResume, whose own
        // setupList call is then skipped because the adapter is already set.
        setupList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (mNews != null) {

            outState.putParcelable("extra_news", mNews);
            outState.putBoolean("extra_state", mIsLoading);
            // The current comment list is stored so a restore can show it without a new request.
            outState.putParcelableArrayList(EXTRA_COMMENTS, mCommentAdapter.getItems());

            // The draft is saved only while the send area is shown; mCommentEditText stays null
            // until setupList has run.
            if (mCommentEditText != null && mSendLayout.getVisibility() == ListView.VISIBLE) {

                outState.putString(EXTRA_COMMENT_CONTENT, mCommentEditText.getText().toString());
                outState.putBoolean(EXTRA_IS_SENDING_COMMENT, mIsSendingComment);

            }

        }

    }

    // ~ Intialization ------------------

    @Override
    public void refresh() {
        // Requests the news's comments; the list arrives in the CommentProxy branch of
        // arrayDataPrepared, which replaces the adapter contents.
        CommentProxy proxy = new CommentProxy(this, this, mNews.getId(), false);
        proxy.getRequest(true);
    }

    /**
     * Called from setupList and again after a rating is accepted, and looks up the views only on
     * the first call. A user rating of -1 means not rated yet: the bar is interactive, and a
     * confirm/cancel bar appears after each change. Otherwise the stored rating is shown and the
     * bar becomes indicator-only, so the remark cannot be rated twice.
     */
    public void setRatingBar() {
        if (mRatingBar == null) {
            mRatingBar = (RatingBar) findViewById(R.id.rating_ratingbar);
            mConfirmRatingLayout = (LinearLayout) findViewById(R.id.confirm_rating_layout);
            mConfirmRatingBtn = (Button) findViewById(R.id.confirm_rating);
            mCancelRatingBtn = (Button) findViewById(R.id.cancel_rating);
            mRatingValueContainer = (LinearLayout) findViewById(R.id.rating_value_container);
            mRatingValue = (TextView) findViewById(R.id.rating_value);
            mRatingBar.setStepSize(1f);
        }
        if (mNews.getComment().getUserRating() == -1) {
            mRatingBar.setRating(0);
            mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar mRatingBar, float rating, boolean fromUser) {
                    // Only user changes open the confirm bar; the setRating calls made from code
                    // here do not report fromUser as true.
                    if (fromUser) {
                        mConfirmRatingLayout.setVisibility(View.VISIBLE);
                        // For example, touching the fourth star gives 4.0, shown as "4/5" on a
                        // green background. A rating of 3 gives orange, and 1 or 2 give red.
                        mRatingValue.setText(Float.valueOf(mRatingBar.getRating()).intValue() + "/5");
                        if (mRatingBar.getRating() > 3) {
                            mRatingValueContainer.setBackgroundResource(R.drawable.bg_green_notate);
                        } else if (mRatingBar.getRating() < 3) {
                            mRatingValueContainer.setBackgroundResource(R.drawable.bg_red_notate);
                        } else {
                            mRatingValueContainer.setBackgroundResource(R.drawable.bg_orange_notate);
                        }
                        mRatingBar.invalidate();

                        // Both buttons get fresh listeners on each change. They read the bar's
                        // rating when clicked, so confirming sends the latest value.
                        mConfirmRatingBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mRatingBar.setRating(mRatingBar.getRating());
                                // setRemarqRating locks the bar and sends the request; the
                                // remark's stored rating is only updated when the RatingProxy call
                                // succeeds.
                                setRemarqRating(mNews.getComment(), mRatingBar.getRating());
                                mConfirmRatingLayout.setVisibility(View.GONE);
                            }
                        });

                        mCancelRatingBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only resets the display to zero with a grey "-/5";
                                // nothing is sent.
                                mRatingBar.setRating(0);
                                mRatingValue.setText("-/5");
                                mRatingValueContainer.setBackgroundResource(R.drawable.bg_grey_notate);
                                mConfirmRatingLayout.setVisibility(View.GONE);
                            }
                        });

                    }

                }
            });
        } else {
            // For a remark that is already rated, the same colour rule applies to the stored
            // value; for example, 2 shows red. Removing the listener and setting indicator mode
            // makes the bar read-only.
            mRatingBar.setRating(mNews.getComment().getUserRating());
            mRatingValue.setText(Float.valueOf(mNews.getComment().getUserRating()).intValue() + "/5");
            if (mNews.getComment().getUserRating() > 3) {
                mRatingValueContainer.setBackgroundResource(R.drawable.bg_green_notate);
            } else if (mNews.getComment().getUserRating() < 3) {
                mRatingValueContainer.setBackgroundResource(R.drawable.bg_red_notate);
            } else {
                mRatingValueContainer.setBackgroundResource(R.drawable.bg_orange_notate);
            }
            mRatingBar.invalidate();
            mRatingBar.setOnRatingBarChangeListener(null);
            mRatingBar.setIsIndicator(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.remark_details_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean res = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Opened by news id, the comment field only exists once the news has loaded.
                if (mCommentEditText != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
                }

                // When opened from a feed item, the updated item is returned to the caller;
                // otherwise the base class's home handling runs.
                if (mActivityItem != null) {
                    RefreshRowThrow();
                } else {
                    onButonHomePressed();
                }
                break;
            case R.id.share:
                // Sharing and reporting wait for a news opened by id to load.
                if (mNews != null)
                    startActivity(Intent.createChooser(mSharingIntent, "Partager via :"));
                break;
            case R.id.report:
                if (mNews == null)
                    break;
                // The report item toggles. An unreported news asks for confirmation and then files
                // a report. A reported one cancels the report at once with a delete request. On
                // success, the ReportNewsProxy branch of objectDataPrepared marks the news
                // reported, and the one in arrayDataPrepared marks the report cancelled.
                if (!mNews.isReported()) {
                    popupReportNewsToDo();
                } else {
                    if (mProgressDialog == null) {
                        mProgressDialog = MyCustomProgressDialog.ctor(this);
                    }
                    mProgressDialog.show();
                    ReportNewsProxy proxy = new ReportNewsProxy(this, this, mNews.getId());
                    proxy.deleteRequest(true);
                }
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    /**
     * Writes the news, which may have changed likes, rating or comment count, back into the feed
     * item and returns it with RESULT_OK. The transition override follows finish so it sets the
     * exit animation: no enter animation, slide out to the right.
     */
    private void RefreshRowThrow() {

        mActivityItem.setActivityFeedObject(mNews);
        Intent i = new Intent();
        i.putExtra(EXTRA_ACTIVITY_ITEM_UPDATED, mActivityItem);
        setResult(RESULT_OK, i);
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; both branches finish the activity themselves so the
        // same exit animation is used.
        if (mActivityItem != null) {
            RefreshRowThrow();
        } else {
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }

    /**
     * Asks for confirmation before reporting the news; only Yes sends the request, and the
     * progress dialog stays up until a callback dismisses it. The empty No handler still closes
     * the dialog, as AlertDialog buttons do.
     */
    public void popupReportNewsToDo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.report_title);
        builder.setMessage(R.string.report_news_speech);
        builder.setCancelable(true).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (mProgressDialog == null) {
                    mProgressDialog = MyCustomProgressDialog.ctor(RemarkDetailsActivity.this);
                }
                mProgressDialog.show();
                ReportNewsProxy proxy = new ReportNewsProxy(RemarkDetailsActivity.this, RemarkDetailsActivity.this, mNews.getId());
                proxy.getRequest(true);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Works like the news report but targets mComment, the comment last tapped in onItemClick. On
     * success the comments are cleared and fetched again.
     */
    public void popupReportCommentToDo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.report_title);
        builder.setMessage(R.string.report_comment_speech);
        builder.setCancelable(true).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (mProgressDialog == null) {
                    mProgressDialog = MyCustomProgressDialog.ctor(RemarkDetailsActivity.this);
                }
                mProgressDialog.show();
                ReportCommentProxy proxy = new ReportCommentProxy(RemarkDetailsActivity.this, RemarkDetailsActivity.this, mComment.getId());
                proxy.getRequest(true);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks before deleting the user's own comment, mComment. No progress dialog is shown. On
     * success, the CommentProxy branch of arrayDataPrepared sees isDeleted() and fetches the list
     * again.
     */
    public void popupDeleteMyCommentToDo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Supprimer le commentaire");
        builder.setMessage("Etes vous sûr de vouloir supprimer ce commentaire?");
        builder.setCancelable(true).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                CommentProxy proxy = new CommentProxy(RemarkDetailsActivity.this, RemarkDetailsActivity.this, mComment, true);
                proxy.deleteRequest(true);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shared confirmation shown after either a news report or a comment report has been cancelled.
     */
    public void popupCancelReportDone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Signaler un abus");
        builder.setMessage("Votre signalement a bien été annulé");
        builder.setCancelable(true).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // parent.getAdapter() is the header-wrapping adapter, so a position that counts the header
        // row still maps to the right comment.
        Adapter adapter = parent.getAdapter();
        mComment = (Comment) adapter.getItem(position);

        // A tap on an unreported comment offers deletion if its author's email equals the one
        // stored in preferences, and a report otherwise. A tap on a reported comment cancels that
        // report straight away.
        if (!mComment.isReported()) {

            // mPreferences is set in setupList, which has run before the list can show any comment
            // to tap.
            if (mComment.getUser().getEmail().equals(mPreferences.getString("email_prefs", ""))) {
                popupDeleteMyCommentToDo();

            } else {

                popupReportCommentToDo();
            }

        } else {

            if (mProgressDialog == null) {
                mProgressDialog = MyCustomProgressDialog.ctor(RemarkDetailsActivity.this);
            }
            mProgressDialog.show();
            ReportCommentProxy proxy = new ReportCommentProxy(RemarkDetailsActivity.this, RemarkDetailsActivity.this, mComment.getId());
            proxy.deleteRequest(true);

        }

    }

    /**
     * Builds the whole screen from mNews once: the header row, status, likes, rating, history
     * view, comment input and footer. The adapter is set last, which onResume checks to avoid
     * building twice. configure must have run first, and nothing happens while mNews is null.
     */
    private void setupList() {
        if (mNews != null) {

            LayoutInflater inflater = getLayoutInflater();
            mHeaderView = (RelativeLayout) inflater.inflate(R.layout.remark_details_row, mListView, false);

            View detailTop = mHeaderView.findViewById(R.id.place_header);
            mReportBannerLayout = mHeaderView.findViewById(R.id.report_banner_layout);
            mTextView = (TextView) mHeaderView.findViewById(R.id.cancel_report);
            // The underlined cancel link in the report banner withdraws the report, like the menu
            // item does on a reported news.
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mProgressDialog == null) {
                        mProgressDialog = MyCustomProgressDialog.ctor(RemarkDetailsActivity.this);
                    }
                    mProgressDialog.show();
                    ReportNewsProxy proxy = new ReportNewsProxy(RemarkDetailsActivity.this, RemarkDetailsActivity.this, mNews.getId());
                    proxy.deleteRequest(true);

                }
            });

            if (mNews.isReported()) {

                mReportBannerLayout.setVisibility(View.VISIBLE);
                String htmlString = "<u>" + getResources().getString(R.string.cancel) + "</u>";
                mTextView.setText(Html.fromHtml(htmlString));

            } else {

                mReportBannerLayout.setVisibility(View.GONE);

            }

            // Tapping the place header opens the list of news for that place.
            detailTop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(RemarkDetailsActivity.this, NewsOfPlaceActivity.class);
                    Place place = mNews.getComment().getPlace();

                    intent.putExtra("extra_places", place);
                    startActivity(intent);

                }
            });

            final Remark comment = mNews.getComment();
            final Place place = comment.getPlace();

            // Place
            final SmartImageView image = (SmartImageView) mHeaderView.findViewById(R.id.logo_imageview);

            // Context.getDrawable(int) exists from API 21; older versions go through Resources.
            if (Build.VERSION.SDK_INT >= 21) {
                image.setImageDrawable(getDrawable(R.drawable.ic_place_placeholder));
            } else {
                image.setImageDrawable(getResources().getDrawable(R.drawable.ic_place_placeholder));
            }

            // The placeholder stays unless the place image address contains "http".
            if (place.getImageUri().contains("http")) {
                image.setImageUrl(place.getImageUri());
            }


            // The photo area stays hidden unless the remark has an image; tapping the photo opens
            // it full screen.
            if (comment.getImageUrl() != null) {
                View photoLayout = mHeaderView.findViewById(R.id.remark_image);
                photoLayout.setVisibility(View.VISIBLE);
                SmartImageView photo = (SmartImageView) mHeaderView.findViewById(R.id.attached_image_imageview);

                photo.setImageUrl(comment.getImageUrl());
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(RemarkDetailsActivity.this, FullImageActivity.class);
                        i.putExtra(EXTRA_URL, comment.getImageUrl());
                        startActivity(i);
                    }
                });
            }

            mHeaderView.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(Intent.createChooser(mSharingIntent, "Partager via :"));
                }
            });

            ((TextView) mHeaderView.findViewById(R.id.title_textview)).setText(place.getName());
            ((TextView) mHeaderView.findViewById(R.id.address_textview)).setText(place.getAddress());

            // Remark
            final TextView commentTv = (TextView) mHeaderView.findViewById(R.id.remark_textview);
            commentTv.setText(comment.getContent());

            // Auteur
            final TextView author = (TextView) mHeaderView.findViewById(R.id.author_textview);

            author.setCompoundDrawablesWithIntrinsicBounds(comment.getLittleTypeIcon(), 0, 0, 0);

            // Reads as the localized "By", the sender's first name, the localized "the", then the
            // remark date in 24-hour form with date, year and time.
            String authorString = getString(R.string.By) + " " + comment.getSender().getFirstName() + " " + getString(R.string.the) + " " + DateUtils.formatDateTime(this, comment.getDate(), DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
            author.setText(authorString);

            // Reply message
            final String reply = mNews.getReply();

            // Support remarques

            mLikeView = (TextView) mHeaderView.findViewById(R.id.support_button);
            // The like state and count only change when the LikeProxy success arrives in
            // arrayDataPrepared, not on the tap itself.
            mLikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LikeProxy proxy = new LikeProxy(RemarkDetailsActivity.this, RemarkDetailsActivity.this, mNews.getId(), true);
                    proxy.putRequest(true);
                }
            });
            mLikeCounter = (TextView) mHeaderView.findViewById(R.id.count_supporter_button);
            mCounterTextView = (TextView) mHeaderView.findViewById(R.id.support_button_counter);

            // Needs mLikeView, mLikeCounter and mCounterTextView, which are found just above.
            setLikeState();

            // With a reply, the reply block is shown with its date and the no-response text is
            // hidden. The label switches to the replied text only for status 5, the value of
            // COMMENT_STATUT_DONE; otherwise it keeps the layout's text.
            if (reply != null) {
                final TextView statusTv = (TextView) mHeaderView.findViewById(R.id.response_status_label);
                final ImageView statusIm = (ImageView) mHeaderView.findViewById(R.id.response_status_imageview);
                mHeaderView.findViewById(R.id.response_message_layout).setVisibility(View.VISIBLE);
                ((TextView) mHeaderView.findViewById(R.id.response_message_textview)).setText(reply);
                ((TextView) mHeaderView.findViewById(R.id.response_date_textview)).setText("" + DateUtils.formatDateTime(this, comment.getRepliedDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
                mHeaderView.findViewById(R.id.no_response_textview).setVisibility(View.GONE);
                if (mNews.getComment().getStatus() == 5) {
                    statusTv.setText(R.string.status_replied);
                    statusTv.setTextColor(getResources().getColor(R.color.comment_status_green_color));
                    RelativeLayout responseMsg = (RelativeLayout) mHeaderView.findViewById(R.id.response_message_layout);
                    responseMsg.setVisibility(View.VISIBLE);
                }
                statusIm.setImageResource(comment.getStatusIcon());
            } else {
                final TextView statusTv = (TextView) mHeaderView.findViewById(R.id.response_status_label);
                // Without a reply, the status picks the label: 1 or 7 shows in progress, 2, 8 or
                // 10 sent and waiting, 3 or 9 sent without result, and 4 or 12 not sent. Any other
                // status, such as 5, leaves the label as the layout defines it.
                if (mNews.getComment().getStatus() == COMMENT_STATUT_TODO || mNews.getComment().getStatus() == COMMENT_STATUT_CALL_CENTER) {
                    statusTv.setText(R.string.status_in_progress);
                    statusTv.setTextColor(getResources().getColor(R.color.comment_status_blue_color));
                } else if (mNews.getComment().getStatus() == COMMENT_STATUT_SENT || mNews.getComment().getStatus() == 8 || mNews.getComment().getStatus() == 10) {
                    statusTv.setText(R.string.status_transmetted_waiting_reply);
                    statusTv.setTextColor(getResources().getColor(R.color.comment_status_blue_color));
                } else if (mNews.getComment().getStatus() == COMMENT_STATUT_REFUSED || mNews.getComment().getStatus() == 9) {
                    statusTv.setText(R.string.status_transmetted_without_result);
                    statusTv.setTextColor(getResources().getColor(R.color.comment_status_orange_color));
                } else if (mNews.getComment().getStatus() == COMMENT_STATUT_ABANDON || mNews.getComment().getStatus() == 12) {
                    statusTv.setText(R.string.status_untransmitted);
                    statusTv.setTextColor(getResources().getColor(R.color.comment_status_blue_color));
                }
                final ImageView statusIm = (ImageView) mHeaderView.findViewById(R.id.response_status_imageview);
                statusIm.setImageResource(comment.getStatusIcon());
                final TextView statusMsgTv = (TextView) mHeaderView.findViewById(R.id.no_response_textview);

                // When present, the status message takes the no-response text's place; otherwise
                // that view is hidden.
                if (mNews.getComment().getStatusMsg() != null) {

                    statusMsgTv.setVisibility(View.VISIBLE);
                    statusMsgTv.setText(mNews.getComment().getStatusMsg());

                } else {

                    statusMsgTv.setVisibility(View.GONE);

                }

            }

            mCommentsLabelTv = (TextView) mHeaderView.findViewById(R.id.comments_label_textview);
            // The news's count is formatted into the string resource's MessageFormat pattern. The
            // label is updated again when comments are fetched or sent.
            mCommentsLabelTv.setText(MessageFormat.format(getText(R.string.comments_label_count).toString(), mNews.getCommentsCount()));

            // Added as not selectable, so tapping the header does not reach onItemClick. The
            // header and footer are added before setAdapter below, which older Android versions
            // require.
            mListView.addHeaderView(mHeaderView, null, false);

            mProgress = (ProgressBar) mHeaderView.findViewById(R.id.comments_progressbar);

            mFooterView = (LinearLayout) inflater.inflate(R.layout.comment_button, mListView, false);
            // The send area, field and button are found on the activity layout, not in the header,
            // so they sit outside the scrolling list.
            mSendLayout = (RelativeLayout) findViewById(R.id.send_comment_layout);
            mCommentEditText = (EditText) findViewById(R.id.comment_edittext);
            mSendCommentButton = findViewById(R.id.send_comment_button);

            mHistoricButtonTop = (LinearLayout) findViewById(R.id.historic_button_top);
            mHistoricImageViewTop = (ImageView) findViewById(R.id.historic_button_top_icon);
            mHistoricTextViewTop = (TextView) findViewById(R.id.historic_button_top_textview);

            mHistoricButtonBottom = (LinearLayout) findViewById(R.id.historic_button_bottom);

            mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Opener + close click listener historic

            mHistoricButtonTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The top button toggles the history web view. Opening it enables JavaScript,
                    // loads the history page for this news id each time, and shows the bottom
                    // button, which can only close the view.
                    if (!mHistoricOpened) {
                        WebView mWebView = (WebView) findViewById(R.id.webview);
                        mWebView.setVisibility(View.VISIBLE);
                        mHistoricTextViewTop.setText(R.string.close_historic);
                        mHistoricImageViewTop.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_top));
                        mHistoricButtonBottom.setVisibility(View.VISIBLE);
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        String url = "http://avisio.example/api/timeline/html/" + mNews.getId() + "/";
                        mWebView.loadUrl(url);

                        mHistoricOpened = true;
                    } else {
                        WebView mWebView = (WebView) findViewById(R.id.webview);
                        mWebView.setVisibility(View.GONE);
                        mHistoricButtonBottom.setVisibility(View.GONE);
                        mHistoricTextViewTop.setText(R.string.open_historic);
                        mHistoricImageViewTop.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_bottom));
                        mHistoricOpened = false;
                    }
                }
            });

            mHistoricButtonBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebView mWebView = (WebView) findViewById(R.id.webview);
                    mWebView.setVisibility(View.GONE);
                    mHistoricButtonBottom.setVisibility(View.GONE);
                    mHistoricTextViewTop.setText(R.string.open_historic);
                    mHistoricImageViewTop.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_bottom));
                    mHistoricOpened = false;
                }
            });

            setRatingBar();
            mSendCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendComment(mCommentEditText.getText().toString());
                }
            });
            // Sending stays disabled until the field has text; the watcher below re-evaluates this
            // after each edit.
            mSendCommentButton.setEnabled(false);;
            mCommentEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() > 0) {
                        mSendCommentButton.setEnabled(true);
                    }
                    else {
                        mSendCommentButton.setEnabled(false);
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable s) {}
            });

            // The footer row is the entry for adding a comment; tapping it swaps the row for the
            // send area.
            mFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCommentArea();
                }
            });

            // With nothing loading, being sent or typed, the footer is shown. A restored draft
            // instead reopens the send area with its text, locked when a send was under way, and
            // the footer stays off until a send succeeds. Loading or sending without a draft shows
            // neither.
            if (!mIsLoading && !mIsSendingComment && mCommentContent == null) {
                mListView.addFooterView(mFooterView);
            } else if (mCommentContent != null) {
                mSendLayout.setVisibility(View.VISIBLE);
                mCommentEditText.setText(mCommentContent);
                mCommentContent = null;
                if (mIsSendingComment) {
                    mCommentEditText.setEnabled(false);
                    mSendCommentButton.setEnabled(false);;
                }

            }
            // Set last, because onResume treats a non-null adapter as a list that is already
            // built.
            mListView.setAdapter(mCommentAdapter);
        }
    }

    /**
     * Swaps the footer for the send area and forces the keyboard up on the field. The footer's
     * click and onResume's comment flag both lead here.
     */
    private void setCommentArea() {
        mListView.removeFooterView(mFooterView);

        mSendLayout.setVisibility(View.VISIBLE);
        mCommentEditText.requestFocus();
        InputMethodManager inputMormales = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMormales.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * When liked, the like button and plain counter are hidden and the text counter shows "Vous"
     * with the other supporters, that is, likes minus one. For example, 3 likes gives "Vous et 2
     * personnes", 2 gives "Vous et 1 personne", and 1 gives just "Vous". When not liked, the
     * button shows with the total count.
     */
    private void setLikeState() {
        mCounterTextView.setVisibility(mNews.isLiking() ? View.GONE : View.VISIBLE);
        mLikeView.setVisibility(mNews.isLiking() ? View.GONE : View.VISIBLE);
        mLikeCounter.setVisibility(!mNews.isLiking() ? View.GONE : View.VISIBLE);

        if (mNews.isLiking() == true) {
            int altCounter = mNews.getLikesCount() - 1;
            if (altCounter == 0) {
                mLikeCounter.setText("Vous");
            } else if (altCounter == 1) {
                mLikeCounter.setText("Vous et " + altCounter + " personne");
            } else {
                mLikeCounter.setText("Vous et " + altCounter + " personnes");
            }
        } else {
            mCounterTextView.setText("" + mNews.getLikesCount());
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean res = false;

        // Only a key-down Enter with non-empty text sends. IME actions that come without a key
        // event return false and are left to the default handling.
        if (v.getText().toString().length() > 0 && event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            sendComment(v.getText().toString());
            res = true;
        }

        return res;
    }

    /**
     * Posts the comment for mNews. Success reaches the SendNewsCommentProxy branch of
     * arrayDataPrepared, and failure reaches onFailure.
     */
    private void sendComment(String comment) {

        // Input stays locked until the reply arrives or the send fails. mIsSendingComment is saved
        // with the state so a rotation keeps it locked.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);

        mCommentEditText.setEnabled(false);
        mSendCommentButton.setEnabled(false);
        SendNewsCommentProxy proxy = new SendNewsCommentProxy(this, this, mNews.getId(), comment);
        proxy.postRequest(true);

        mIsSendingComment = true;
    }

    /**
     * Truncates the rating to an int, for example 4.0 to 4, and keeps it in mCurrentRating so the
     * RatingProxy success can store it on the remark. The bar is indicator-only during the
     * request, and onFailure makes it editable again.
     */
    public void setRemarqRating(Remark comment, float rate) {
        mCurrentRating = (int) rate;
        mRatingBar.setIsIndicator(true);
        RatingProxy proxy = new RatingProxy(RemarkDetailsActivity.this, RemarkDetailsActivity.this, comment.getId(), (int) rate);
        proxy.getRequest(true);
    }

    // ~ Implementation for ProxyListener ------------------

    @Override
    public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> array) {

        // The reply carries the comment list, which replaces the adapter contents. The count is
        // raised locally by one. Then the input is cleared and unlocked, the send area is hidden
        // and the footer comes back.
        if (proxy instanceof SendNewsCommentProxy) {
            mNews.setCommentsCount(mNews.getCommentsCount() + 1);
            mCommentsLabelTv.setText(MessageFormat.format(getText(R.string.comments_label_count).toString(), mNews.getCommentsCount()));
            mCommentAdapter.replace((ArrayList<Comment>) array);

            mIsSendingComment = false;

            mListView.addFooterView(mFooterView);

            mCommentEditText.setEnabled(true);
            mCommentEditText.setText(null);
            mSendCommentButton.setEnabled(true);;
            mSendLayout.setVisibility(View.GONE);

        } else if (proxy instanceof CommentProxy) {
            CommentProxy theProxy = (CommentProxy) proxy;
            // After a deletion the list is fetched again; the comment count label is not changed
            // here.
            if (theProxy.isDeleted()) {
                refresh();
            } else {
                // GA EVENTS
                String analyticsLabel = String.format("%s : %s", (mNews.getComment().getPlace().isPartner()) ? "CLIENT" : "NON CLIENT", mNews.getComment().getPlace().getName());
                AnalyticsHelper.sendCommentEvent(getDefaultTracker(), analyticsLabel);

                mCommentsLabelTv.setText(MessageFormat.format(getText(R.string.comments_label_count).toString(), mNews.getCommentsCount()));
                mCommentAdapter.replace((ArrayList<Comment>) array);

                // The flags from the launching intent scroll to the last row once comments arrive;
                // at most one is consumed per fetch.
                if (mWantToComment) {
                    mListView.setSelection(mListView.getAdapter().getCount() - 1);
                    mWantToComment = false;
                } else if (mShowComments) {
                    mListView.setSelection(mListView.getAdapter().getCount() - 1);
                    mShowComments = false;
                }
            }
        } else if (proxy instanceof LikeProxy) {
            // GA EVENTS
            String analyticsLabel = String.format("%s : %s", (mNews.getComment().getPlace().isPartner()) ? "CLIENT" : "NON CLIENT", mNews.getComment().getPlace().getName());
            AnalyticsHelper.sendLikeEvent(getDefaultTracker(), analyticsLabel);

            // The like is recorded only on success, so after a failed like the button stays
            // available.
            mNews.setIsLiking(true);
            mNews.setLikesCount(mNews.getLikesCount() + 1);
            setLikeState();

            // Extra like counting happens only when the spokesman status from AccountUtils is 2.
            if (AccountUtils.getSpokesmanStatus(this) == 2) {
                AccountUtils.increaseSpokesmanLikesCount(this);
                AccountUtils.SpokesmanCheckGateState(this);
            }
        } else if (proxy instanceof ReportNewsProxy) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            popupCancelReportDone();
            mNews.setIsReported(false);

            // The header is removed and added back around the banner change, again as not
            // selectable.
            mListView.removeHeaderView(mHeaderView);

            mReportBannerLayout.setVisibility(View.GONE);

            mListView.addHeaderView(mHeaderView, null, false);
        } else if (proxy instanceof ReportCommentProxy) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            popupCancelReportDone();
            // Clearing first and then fetching brings the comments back with their updated
            // reported flags.
            mCommentAdapter.clear();
            refresh();
        }
    }

    @Override
    public void objectDataPrepared(AbstractProxy proxy, Object object) {

        if (proxy instanceof NewsProxy) {
            // The news opened by id has arrived. configure must run before setupList, which needs
            // the adapter and share intent that configure creates.
            mNews = (News) object;

            configure();
            setupList();

            // The comments are then fetched if the news reports any.
            if (mNews.getCommentsCount() != 0 && mCommentAdapter.getCount() == 0) {
                refresh();
            }
        } else if (proxy instanceof RatingProxy) {
            // GA EVENTS
            String analyticsLabel = String.format("%s : %s", (mNews.getComment().getPlace().isPartner()) ? "CLIENT" : "NON CLIENT", mNews.getComment().getPlace().getName());
            AnalyticsHelper.sendResponseRatingEvent(getDefaultTracker(), analyticsLabel);

            // mCurrentRating holds the value sent by setRemarqRating. Once it is stored on the
            // remark, setRatingBar takes its rated branch and shows the rating read-only.
            // mCurrentRating is then reset to 0.
            mNews.getComment().setUserRating(mCurrentRating);
            setRatingBar();
            mCurrentRating = 0;

            // force le rafraîchissement
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The flag is written synchronously with commit(); this class never reads it back.
            prefs.edit().putBoolean("preferences_force_refresh", true).commit();

        } else if (proxy instanceof ReportNewsProxy) {

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Signaler un abus");
            builder.setMessage("Cette remarque a bien été signalée");
            builder.setCancelable(true).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

            // Marking the news reported makes the menu item cancel next time, and the banner with
            // the underlined cancel link is shown.
            mNews.setIsReported(true);

            mListView.removeHeaderView(mHeaderView);

            mReportBannerLayout.setVisibility(View.VISIBLE);
            String htmlString = "<u>" + getResources().getString(R.string.cancel) + "</u>";
            mTextView.setText(Html.fromHtml(htmlString));

            mListView.addHeaderView(mHeaderView, null, false);
        } else if (proxy instanceof ReportCommentProxy) {

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Signaler un abus");
            builder.setMessage("Ce commentaire a bien été signalé");
            builder.setCancelable(true).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

            // As with a cancelled comment report, the list is cleared and fetched again.
            mCommentAdapter.clear();
            refresh();
        }

    }

    @Override
    public void onFailure(AbstractProxy proxy, int code) {
        // A failed comment, rating or report hands its input back and says so.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // A comment that fails to post keeps its text: the field and button are unlocked and the
        // dialog from onCreateDialog is shown. A failed comment fetch, like or news load only
        // dismisses the progress dialog.
        if (proxy instanceof SendNewsCommentProxy) {
            mIsSendingComment = false;
            mCommentEditText.setEnabled(true);
            mSendCommentButton.setEnabled(true);
            showDialog(R.id.post_comment_error_dialog);
        } else if (proxy instanceof RatingProxy || proxy instanceof ReportNewsProxy || proxy instanceof ReportCommentProxy) {
            // Only a failed rating frees the bar again. The remark's rating is unchanged, so the
            // user can retry.
            if (proxy instanceof RatingProxy) {
                mCurrentRating = 0;
                mRatingBar.setIsIndicator(false);
            }
            Toast.makeText(this, "Une erreur s'est produite, veuillez réessayer", Toast.LENGTH_SHORT).show();
        }
    }

}
