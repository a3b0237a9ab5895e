/*
 * Drives the messages flow against the fake server's remark store in server.Places: the drawer's
 * messages row in home, the thread list and its paging, a conversation screen, a reply written
 * through PostRemarkActivity, and a rating of the place's reply. Tests edit that store directly
 * before opening screens, to seed threads, and read it after actions, to check what the app sent.
 * mHome holds the home controller so a test can pause it, resume it or pass it new intents;
 * openConversations and waitForThreads set and read it. Every screen a test checks is built from
 * the intent home or the conversation started, as the system would build it.
 */
package com.torritra.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torritra.AppTestCase;
import com.torritra.R;
import com.torritra.model.CommentThread;
import com.torritra.ui.InviteActivity;
import com.torritra.ui.MessageActivity;
import com.torritra.ui.MessageAdapter;
import com.torritra.ui.PostRemarkActivity;
import com.torritra.ui.RemarkDetailsActivity;
import com.torritra.ui.TorritraTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Places;

public class ConversationTest extends AppTestCase {

	/**
	 * The two messages of the thread that is listed first for the second user: the user's remark,
	 * then the place's reply.
	 */
	private static final String MARIE_REMARK = "La terrasse est très agréable, merci pour les nouveaux parasols.";
	private static final String PLACE_REPLY = "Merci Marie, à très bientôt en terrasse !";

	/**
	 * Set by openConversations, or directly in the reply test; pause, resume and newIntent act on
	 * it.
	 */
	private ActivityController<TorritraTabActivity> mHome;

	/** The drawer's messages row lists the threads newest first, the unread one marked, then page by page. */
	@Test
	public void myConversationsAreListedNewestFirstPageByPage() throws Exception {
		logIn("paul@example.com", "paul123");
		// Clears the read flag on remark 105, so one thread in the list is unread.
		Places.remark(105).addProperty("readed", 0);
		// Ten more threads, sent on days 1 to 10 and older than the seeded ones, so they sort to
		// the end and spill onto a second page.
		for (int day = 1; day <= 10; day++)
			Places.REMARKS.add(oldRemark(900 + day, day));
		// Position 5, because the spokesman row at position 1 moves messages down from 4 for this
		// user.
		final ListView list = openConversations(5);

		assertEquals("Le parking est mal éclairé le soir, ce n'est pas rassurant.", rowText(list, 0, R.id.message_textview));
		assertEquals("Horizon Gare", rowText(list, 1, R.id.place_textview));
		// getCreatedFromResId gives the drawable's resource id, so each row's read state is
		// checked by the image it shows.
		assertEquals(R.drawable.thread_unread, drawableOf(list.getChildAt(0)));
		assertEquals(R.drawable.thread_read, drawableOf(list.getChildAt(1)));

		scrollToEnd(list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// 18 = 17 threads + the more row, once the second page has loaded.
				return list.getAdapter().getCount() == 18;
			}
		});
		scrollToEnd(list);
		final View more = list.findViewById(R.id.more_row_view);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return more.getVisibility() == View.GONE;
			}
		});
		// 7 seeded threads and 10 older ones, over two pages, then an empty third.
		assertEquals(17, list.getAdapter().getCount() - 1);
		// Index 16, the last thread, is the one from day 1, the oldest, since the list runs newest
		// first.
		assertEquals("Ancienne remarque 1", ((CommentThread) list.getAdapter().getItem(16))
				.getLastMessage().getContent());
	}

	/**
	 * A tap on an unread thread opens it oldest first, mine apart from the reply, and marks it read;
	 * then its pop-up leads to the invitations.
	 */
	@Test
	public void openingAnUnreadConversationShowsItAndMarksItRead() throws Exception {
		logIn("marie@example.com", "marie123");
		ListView threads = openConversations(4);
		// Row 0 is the unread thread; tapping it sends the read mark, which the wait reads back
		// from remark 107.
		threads.performItemClick(threads.getChildAt(0), 0, 0);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Places.remark(107).get("readed").getAsInt() == 1;
			}
		});

		Intent open = shadowOf(mHome.get()).getNextStartedActivity();
		MessageActivity conversation = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		ListView messages = (ListView) conversation.findViewById(R.id.listview);
		assertEquals(MARIE_REMARK, rowText(messages, 0, R.id.content_textview));
		// The user's own message hides the rating section; only the place's reply at row 1 shows
		// one.
		assertEquals(View.GONE, messages.getChildAt(0).findViewById(R.id.rating_section).getVisibility());
		assertEquals(MessageAdapter.MESSAGE_TYPE, messages.getAdapter().getItemViewType(0));
		assertEquals(PLACE_REPLY, rowText(messages, 1, R.id.content_textview));
		assertEquals(View.VISIBLE, messages.getChildAt(1).findViewById(R.id.rating_section).getVisibility());
		assertEquals(MessageAdapter.MESSAGE_RESPONSE_TYPE, messages.getAdapter().getItemViewType(1));

		// Five seconds on, after this first reply, the pop-up offers to invite friends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The negative button is the one that leads to the invitations; idle then runs the work
		// its click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(InviteActivity.class.getName(),
				shadowOf(conversation).getNextStartedActivity().getComponent().getClassName());
	}

	/** The text written in PostRemarkActivity is stored in the thread, and the app goes back to the messages. */
	@Test
	public void aReplyIsStoredAndTheAppGoesBackToTheMessages() throws Exception {
		logIn("marie@example.com", "marie123");
		mHome = Robolectric.buildActivity(TorritraTabActivity.class, launchIntent()).setup();
		final MessageActivity conversation = openConversationById(107);

		// A click on the message field starts PostRemarkActivity instead of typing in place.
		conversation.findViewById(R.id.message_edittext).performClick();
		Intent write = shadowOf(conversation).getNextStartedActivity();
		PostRemarkActivity post = Robolectric.buildActivity(PostRemarkActivity.class, write).setup().get();
		((EditText) post.findViewById(R.id.message_edittext)).setText("Avec plaisir, à samedi !");
		// The OK menu item finishes the post screen with a result, which receiveResult hands back
		// to the conversation as onActivityResult would.
		shadowOf(post).clickMenuItem(R.id.ok_item);
		assertTrue(post.isFinishing());
		shadowOf(conversation).receiveResult(write, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());

		// The conversation starts its next screen only after the reply is stored, so the store is
		// read only after this wait.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(conversation).peekNextStartedActivity() != null;
			}
		});
		// The newest remark is the last one in the store.
		JsonObject stored = Places.REMARKS.get(Places.REMARKS.size() - 1);
		assertEquals("Avec plaisir, à samedi !", stored.get("content").getAsString());
		assertEquals(107, stored.get("thread").getAsLong());

		// The intent the conversation started goes to the running home, which shows the threads
		// with the new reply on top.
		mHome.newIntent(shadowOf(conversation).getNextStartedActivity());
		ListView threads = waitForThreads();
		assertEquals("Avec plaisir, à samedi !", rowText(threads, 0, R.id.message_textview));
	}

	/**
	 * A rating given to the place's reply is stored and the bar turns read-only; back home, the
	 * reloaded list opens the conversation with the rating, and the remark's page shows it.
	 */
	@Test
	public void ratingAReplyStoresItAndLocksTheBar() throws Exception {
		logIn("marie@example.com", "marie123");
		final ListView threads = openConversations(4);
		threads.performItemClick(threads.getChildAt(0), 0, 0);
		MessageActivity conversation = Robolectric.buildActivity(MessageActivity.class,
				shadowOf(mHome.get()).getNextStartedActivity()).setup().get();
		// Home is paused while the conversation is in front, so that resume below reloads its
		// thread list.
		mHome.pause();
		final View reply = ((ListView) conversation.findViewById(R.id.listview)).getChildAt(1);
		RatingBar bar = (RatingBar) reply.findViewById(R.id.rating_ratingbar);
		// The touch lands at 7/10 of the bar's width, x = 140 on a 200 px bar, which the screen
		// shows as 4/5 before it is confirmed.
		touch(bar, bar.getWidth() * 7 / 10, bar.getHeight() / 2f);
		assertEquals(View.VISIBLE, reply.findViewById(R.id.confirm_rating_layout).getVisibility());
		assertEquals("4/5", ((TextView) reply.findViewById(R.id.rating_value)).getText().toString());

		reply.findViewById(R.id.confirm_rating).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// isIndicator true means the bar no longer takes input, which is how it stays once
				// the rating is stored.
				return ((RatingBar) reply.findViewById(R.id.rating_ratingbar)).isIndicator();
			}
		});
		assertEquals(4, Places.remark(107).get("user_rating").getAsInt());

		// Kept to compare by identity: a different object at position 0 shows the list was
		// reloaded after resume.
		final Object listed = threads.getAdapter().getItem(0);
		mHome.resume();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return threads.getAdapter().getItem(0) != listed;
			}
		});
		// The reloaded list opens the conversation again, now with the stored rating.
		threads.performItemClick(threads.getChildAt(0), 0, 0);
		conversation = Robolectric.buildActivity(MessageActivity.class,
				shadowOf(mHome.get()).getNextStartedActivity()).setup().get();
		View again = ((ListView) conversation.findViewById(R.id.listview)).getChildAt(1);
		assertTrue(((RatingBar) again.findViewById(R.id.rating_ratingbar)).isIndicator());
		assertEquals("4/5", ((TextView) again.findViewById(R.id.rating_value)).getText().toString());

		// The remark's page shows the same rating.
		final RemarkDetailsActivity details = Robolectric.buildActivity(RemarkDetailsActivity.class,
				new Intent().putExtra(TorritraTabActivity.EXTRA_NEWS_DETAIL_ID, 107L)).setup().get();
		// The adapter is set once the remark's details have loaded, so the rating below is read
		// only after that.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) details.findViewById(R.id.listview)).getAdapter() != null;
			}
		});
		assertTrue(((RatingBar) details.findViewById(R.id.rating_ratingbar)).isIndicator());
		assertEquals("4/5", text(details, R.id.rating_value));
	}

	private Intent launchIntent() {
		// The launch intent of the app's own package, as the launcher would send it to home.
		return mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
	}

	/** From the launcher, the drawer's messages row (its position depends on the spokesman status). */
	private ListView openConversations(int drawerRow) throws Exception {
		mHome = Robolectric.buildActivity(TorritraTabActivity.class, launchIntent()).setup();
		ListView drawer = (ListView) mHome.get().findViewById(R.id.left_drawer).findViewById(R.id.listview);
		// getChildAt needs the row to be laid out; the child and the position name the same row.
		drawer.performItemClick(drawer.getChildAt(drawerRow), drawerRow, 0);
		return waitForThreads();
	}

	private ListView waitForThreads() throws Exception {
		final TorritraTabActivity home = mHome.get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment shown = home.getFragmentManager().findFragmentById(R.id.content_frame);
				// Matches the thread fragment by its tag and waits for its list to show, so the
				// list is not read while it is still loading.
				return shown != null && TorritraTabActivity.THREAD_FRAGMENT_TAG.equals(shown.getTag())
						&& shown.getView().findViewById(R.id.listview).getVisibility() == View.VISIBLE;
			}
		});
		return (ListView) home.getFragmentManager().findFragmentById(R.id.content_frame).getView()
				.findViewById(R.id.listview);
	}

	/** As a push or a deep link opens it: by its id. */
	private MessageActivity openConversationById(long threadId) throws Exception {
		final MessageActivity conversation = Robolectric.buildActivity(MessageActivity.class,
				new Intent(mApp, MessageActivity.class).putExtra("extra_thread_id", threadId)).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list turns visible once the thread has loaded, and not before.
				return conversation.findViewById(R.id.listview).getVisibility() == View.VISIBLE;
			}
		});
		return conversation;
	}

	/** The user scrolls to the last thread, which brings the "more" row into view. */
	private static void scrollToEnd(ListView list) {
		// count - 2 is the last thread, just above the more row.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static int drawableOf(View row) {
		// thread_unred is the image view that shows a thread's read state.
		return shadowOf(((ImageView) row.findViewById(R.id.thread_unred)).getDrawable()).getCreatedFromResId();
	}

	/** A thread of Paul's, older than the seed's, sent on the given day of January. */
	private static JsonObject oldRemark(long id, int day) {
		JsonObject remark = new JsonObject();
		// Copies every field of remark 106, so each new thread differs from it only in id, content
		// and send date.
		for (Map.Entry<String, JsonElement> e : Places.remark(106).entrySet())
			remark.add(e.getKey(), e.getValue());
		remark.addProperty("id", id);
		remark.addProperty("content", "Ancienne remarque " + day);
		// %02d pads the day, e.g. day 3 gives 03, so the date string keeps a fixed width.
		remark.addProperty("sent_at", String.format("2024-01-%02d 10:00:00", day));
		return remark;
	}
}
