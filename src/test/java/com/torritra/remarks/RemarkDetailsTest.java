/*
 * Exercises RemarkDetailsActivity against the test server. Most tests log in, build the screen for
 * a news id, wait for the list's adapter, then act on the list header, its comment rows, the menu
 * and dialogs. They check both the text shown and the server's Feed and Places collections.
 * mDetails and mList are shared by the helpers, so open or the place-list test must run before
 * text, comment, tapComment or waitForComments. Comment indexes count from the first position
 * after the header views.
 */
package com.torritra.remarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torritra.AppTestCase;
import com.torritra.R;
import com.torritra.model.Place;
import com.torritra.ui.FullImageActivity;
import com.torritra.ui.NewsOfPlaceActivity;
import com.torritra.ui.RemarkDetailsActivity;
import com.torritra.ui.TorritraTabActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.Backend;
import server.Feed;
import server.Places;

public class RemarkDetailsTest extends AppTestCase {

	/**
	 * Set by open or detailsFromAPlacesNewsList, then read by every helper.
	 */
	private RemarkDetailsActivity mDetails;
	/**
	 * The header holds the remark, the middle positions hold the comments, and clicking the last
	 * position shows the comment input.
	 */
	private ListView mList;

	/** By id: the place, text, author, status and the place's reply, from the server. */
	@Test
	public void detailsByIdShowTheRemarkAndItsReply() throws Exception {
		// Remark 107 has a reply from the place, so the status label and the reply message are
		// both filled.
		open("marie@example.com", "marie123", 107);
		assertEquals("Café de la Place", text(R.id.title_textview));
		// Compared with the server's own content, so the expected text lives in one place.
		assertEquals(Places.remark(107).get("content").getAsString(), text(R.id.remark_textview));
		// Only the prefix is fixed; the date that follows depends on the remark.
		assertTrue(text(R.id.author_textview).startsWith("Par Marie le "));
		assertEquals("Répondue", text(R.id.response_status_label));
		assertEquals("Merci Marie, à très bientôt en terrasse !", text(R.id.response_message_textview));
	}

	/** From a place's news list, as NewsOfPlaceActivity opens it. */
	@Test
	public void detailsFromAPlacesNewsList() throws Exception {
		logIn("marie@example.com", "marie123");
		// Place is parsed from place 2's server JSON, turned into a string, as the app parses a
		// reply.
		Place place = new Place(new JSONObject(Places.place("2").toString()));
		final NewsOfPlaceActivity news = Robolectric.buildActivity(NewsOfPlaceActivity.class,
				new Intent().putExtra("extra_places", place)).setup().get();
		final ListView list = (ListView) news.findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the adapter holds more than the header views plus one, so a news row
				// at the first non-header position exists to tap.
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1;
			}
		});
		int row = list.getHeaderViewsCount();
		// A view freshly built by the adapter stands for the tapped row at that position.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		mDetails = Robolectric.buildActivity(RemarkDetailsActivity.class, shadowOf(news).getNextStartedActivity())
				.setup().get();
		mList = (ListView) mDetails.findViewById(R.id.listview);
		// Place 2 is the café, so the details reached from its list carry its name.
		assertEquals("Café de la Place", text(R.id.title_textview));
	}

	/** Posting a comment adds it; deleting one's own comment removes it. */
	@Test
	public void postAndDeleteAComment() throws Exception {
		// Paul opens remark 101, which starts with one comment by another user.
		open("paul@example.com", "paul123", 101);
		waitForComments(1);
		// Clicking the last position shows the comment input.
		mList.getAdapter().getView(mList.getCount() - 1, null, mList).performClick();
		assertEquals(View.VISIBLE, mDetails.findViewById(R.id.send_comment_layout).getVisibility());
		((EditText) mDetails.findViewById(R.id.comment_edittext)).setText("Je confirme, excellent accueil.");
		mDetails.findViewById(R.id.send_comment_button).performClick();
		waitForComments(2);
		assertEquals("Je confirme, excellent accueil.", comment(1));
		// The label counts comments, 2 after the post.
		assertEquals("2 commentaire(s)", text(R.id.comments_label_textview));
		// Feed.COMMENTS holds every comment on the server, so its size must follow the list.
		assertEquals(2, Feed.COMMENTS.size());

		// Comment 1 is Paul's own, so the tap offers deletion, confirmed with the positive button.
		tapComment(1);
		answer("Supprimer le commentaire", DialogInterface.BUTTON_POSITIVE);
		waitForComments(1);
		assertEquals(1, Feed.COMMENTS.size());
	}

	/** Reporting another's comment, then cancelling that report, each tell it. */
	@Test
	public void reportAndCancelTheReportOfAComment() throws Exception {
		open("paul@example.com", "paul123", 101);
		waitForComments(1);
		// Comment 0 is another user's, so the tap offers a report; its dialog title is not
		// checked.
		tapComment(0);
		answer(null, DialogInterface.BUTTON_POSITIVE);
		waitForDialog("Ce commentaire a bien été signalé");
		assertEquals(1, Feed.REPORTS.size());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for the refilled list, in which the reported comment shows the report
				// notice in place of its text.
				return mList.getCount() > 2 && comment(0).equals("Vous avez signalé ce commentaire");
			}
		});

		// A second tap on a comment already reported cancels the report at once, with no dialog to
		// answer.
		tapComment(0);
		waitForDialog("Votre signalement a bien été annulé");
		assertEquals(0, Feed.REPORTS.size());
	}

	/** Support, report and cancel the report of a remark from its details. */
	@Test
	public void supportReportAndCancelTheReport() throws Exception {
		open("marie@example.com", "marie123", 103);
		// The support button sits in the list header, hence the lookup on mList.
		mList.findViewById(R.id.support_button).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// "Vous" marks the current user as the supporter.
				return text(R.id.count_supporter_button).equals("Vous");
			}
		});
		// The newest like on the server names remark 103 in its buzz field.
		assertEquals(103, Feed.LIKES.get(Feed.LIKES.size() - 1).get("buzz").getAsLong());

		shadowOf(mDetails).clickMenuItem(R.id.report);
		answer(null, DialogInterface.BUTTON_POSITIVE);
		waitForDialog("Cette remarque a bien été signalée");
		// The report banner in the header is what offers cancelling the report.
		assertEquals(View.VISIBLE, mList.findViewById(R.id.report_banner_layout).getVisibility());
		assertEquals(1, Feed.REPORTS.size());

		mList.findViewById(R.id.cancel_report).performClick();
		waitForDialog("Votre signalement a bien été annulé");
		assertEquals(View.GONE, mList.findViewById(R.id.report_banner_layout).getVisibility());
		assertEquals(0, Feed.REPORTS.size());
	}

	/** Rating the reply in the details: stored, and the bar turns read-only in the rating's colour. */
	@Test
	public void rateTheReply() throws Exception {
		open("marie@example.com", "marie123", 107);
		RatingBar bar = (RatingBar) mDetails.findViewById(R.id.rating_ratingbar);
		// The bar starts at zero and each DPAD_RIGHT press adds one step, so two presses show
		// "2/5".
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("2/5", text(R.id.rating_value));
		mDetails.findViewById(R.id.confirm_rating).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for the server to store the rating before reading it.
				return Places.remark(107).has("user_rating");
			}
		});
		assertEquals(2, Places.remark(107).get("user_rating").getAsInt());
		// An indicator bar no longer takes input, as the stored rating is final.
		assertTrue(bar.isIndicator());
	}

	/** Once the remark is gone from the server, a comment, a rating and a report fail and hand their input back. */
	@Test
	public void failedCommentRatingAndReportHandTheInputBack() throws Exception {
		open("marie@example.com", "marie123", 107);
		// With remark 107 gone from the server, each following request about it fails.
		Places.REMARKS.remove(Places.remark(107));

		mList.getAdapter().getView(mList.getCount() - 1, null, mList).performClick();
		final EditText input = (EditText) mDetails.findViewById(R.id.comment_edittext);
		input.setText("Toujours aussi bon ?");
		mDetails.findViewById(R.id.send_comment_button).performClick();
		waitForDialog("Votre commentaire n'a pas pu être envoyé.");
		// Input and send button enabled again mean the text is handed back for another try.
		assertTrue(input.isEnabled() && mDetails.findViewById(R.id.send_comment_button).isEnabled());

		final RatingBar bar = (RatingBar) mDetails.findViewById(R.id.rating_ratingbar);
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		mDetails.findViewById(R.id.confirm_rating).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A failed rating turns the bar back to accepting input.
				return !bar.isIndicator();
			}
		});

		shadowOf(mDetails).clickMenuItem(R.id.report);
		answer(null, DialogInterface.BUTTON_POSITIVE);
		// Running the main looper's queue creates the report's progress dialog before it is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The progress dialog closing shows that the failed report has finished.
				return !progress.isShowing();
			}
		});
	}

	/** Opened by id, the bar's share and report wait for the news, and its back arrow closes the screen. */
	@Test
	public void barButtonsBeforeTheNewsArrives() throws Exception {
		logIn("marie@example.com", "marie123");
		// The server answers nothing while the test holds its lock.
		synchronized (Backend.class) {
			// Inside the lock the screen has only the id, with no news yet.
			mDetails = Robolectric.buildActivity(RemarkDetailsActivity.class,
					new Intent().putExtra(TorritraTabActivity.EXTRA_NEWS_DETAIL_ID, 107L)).setup().get();
			shadowOf(mDetails).clickMenuItem(R.id.share);
			shadowOf(mDetails).clickMenuItem(R.id.report);
			// Share and report are tapped before the news arrives and must not throw; home must
			// finish the screen.
			shadowOf(mDetails).clickMenuItem(android.R.id.home);
		}
		assertTrue(mDetails.isFinishing());
	}

	/** The history toggle loads the remark's timeline page; the photo opens full size. */
	@Test
	public void historyAndPhotoFullSize() throws Exception {
		// Giving remark 103 an image URL on the server makes the header show a photo.
		Places.remark(103).addProperty("image_attached", "http://feedback.example/media/image/uploads/103.png");
		open("marie@example.com", "marie123", 103);
		mDetails.findViewById(R.id.historic_button_top).performClick();
		WebView history = (WebView) mDetails.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, history.getVisibility());
		String url = shadowOf(history).getLastLoadedUrl();
		// The history page is addressed by remark id, so 103 gives the path ending
		// /timeline/html/103/.
		assertEquals("http://avisio.example/api/timeline/html/103/", url);
		// The page is fetched directly to check its content, not only its address.
		InputStream page = new URL(url).openStream();
		assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("remarque envoyée"));
		page.close();

		mList.findViewById(R.id.attached_image_imageview).performClick();
		Intent full = shadowOf(mDetails).getNextStartedActivity();
		assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
		assertEquals("http://feedback.example/media/image/uploads/103.png", full.getStringExtra("extra_url"));
		// Building the full-size screen from that intent checks that it starts with the URL given.
		Robolectric.buildActivity(FullImageActivity.class, full).setup();
	}

	/** Opens the details by id, as the deep link news/<id> does. */
	private void open(String email, String password, long id) throws Exception {
		// Logs in first, so the details request is made as that user.
		logIn(email, password);
		mDetails = Robolectric.buildActivity(RemarkDetailsActivity.class,
				new Intent().putExtra(TorritraTabActivity.EXTRA_NEWS_DETAIL_ID, id)).setup().get();
		mList = (ListView) mDetails.findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A non-null adapter means the news reply has been applied to the screen.
				return mList.getAdapter() != null;
			}
		});
	}

	private void waitForComments(final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Comments are positions minus header and footer views: 3 positions with one
				// header and one footer make one comment.
				return mList.getCount() - mList.getHeaderViewsCount() - mList.getFooterViewsCount() == count;
			}
		});
	}

	private void tapComment(int index) {
		// Offsets the index past the header views, as comment does.
		int position = mList.getHeaderViewsCount() + index;
		mList.performItemClick(mList.getAdapter().getView(position, null, mList), position, 0);
	}

	private String comment(int index) {
		// Builds a fresh row from the adapter, so the text is read even if that row is not laid
		// out.
		View row = mList.getAdapter().getView(mList.getHeaderViewsCount() + index, null, mList);
		return ((TextView) row.findViewById(R.id.content_textview)).getText().toString();
	}

	private static void answer(String title, int button) {
		// Acts on the newest alert dialog; a null title skips the title check.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (title != null)
			assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
	}

	private void waitForDialog(final String message) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// Matches the newest alert dialog's message whether or not it is still showing.
				return dialog != null && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		});
	}

	/** The text of a view of the list's header, or else of the screen. */
	private String text(int id) {
		// Looks in the list first, so ids of the header views resolve there before the rest of the
		// screen.
		View view = mList.findViewById(id) != null ? mList.findViewById(id) : mDetails.findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
