/*
 * Tests sponsorship. It covers the invite list with its friend rows, reminders, code sharing and
 * deleting an invitation, then entering a sponsor code in the profile popup and parcelling a
 * user's coupon flag. Tests edit the server's spokesman JSON through sp() before logging in, open
 * the screen, and wait for the list or the progress view to settle. They then check both the views
 * and the server state. Rows are found by first name among the ListView's laid-out children, which
 * is why openInvites idles the looper before returning.
 */
package com.torritra.spokesman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.User;
import com.torritra.ui.SpokesmanGateActivity;
import com.torritra.ui.SpokesmanInviteListActivity;
import com.torritra.ui.SpokesmanSetChildCodeActivity;
import com.torritra.utils.AccountUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.Accounts;
import server.Spokesman;

/** Paul's code PAUL44, which Léa used in the seed. */
public class SponsorshipTest extends SpokesmanTestCase {

	/** The invited friends show their state; a friend is reminded, and the code is shared. */
	@Test
	public void invitedFriendsAreListedRemindedAndTheCodeShared() throws Exception {
		// Sponsor 2 is the id of the code's owner, as the accepted-code test shows by asserting
		// the same value after the code is entered.
		sp("marie@example.com").addProperty("sponsor", 2);
		sp("marie@example.com").addProperty("coupon_date", "2024-05-23 09:00:00");
		// The gain's amount of 1 is what the row shows as "1 €".
		Spokesman.GAINS.add(json("{\"user\": 2, \"type\": \"father\", \"other\": 1, \"amount\": 1,"
				+ " \"date\": \"2024-05-24 09:00:00\"}"));
		logIn("paul@example.com", "paul123");
		final SpokesmanInviteListActivity invites = openInvites();

		View marie = friend(invites, "Marie"), lea = friend(invites, "Léa");
		assertEquals("Marie est Porte-Parole ", text(marie, R.id.status_textview));
		assertEquals("1 €", text(marie, R.id.unit_amount_textview));
		// Only the prefix is checked, since the date after it is formatted at runtime.
		assertTrue(text(lea, R.id.status_textview).startsWith("Léa a utilisé votre code le "));
		// The reminder goes to the server. Its toast is awaited before the flag stored on the
		// friend is checked.
		lea.findViewById(R.id.remind_btn).performClick();
		assertEquals("Votre relance a bien été effectuée", toast());
		assertTrue(sp("lea@example.com").has("reminded"));

		invites.findViewById(R.id.invite_friends_btn).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("PAUL44", ((TextView) share.findViewById(R.id.sponsorship_code_textview)).getText().toString());
		share.findViewById(R.id.share_btn).performClick();
		// Sharing opens a chooser around an ACTION_SEND intent. The code must appear with spaces
		// on both sides, as a word of its own in the text.
		Intent chooser = shadowOf(invites).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(" PAUL44 "));
	}

	/** Paul deletes Léa's invitation: her row leaves the list, and the server no longer has her as his friend. */
	@Test
	public void deletedInvitationLeavesTheList() throws Exception {
		logIn("paul@example.com", "paul123");
		final SpokesmanInviteListActivity invites = openInvites();
		friend(invites, "Léa").findViewById(R.id.cancel_btn).performClick();
		final ListView list = (ListView) invites.findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// This test adds no friend, so the deleted row was the only one. The adapter falls
				// back to its two fixed rows.
				return list.getAdapter().getCount() == 2; // header and footer only
			}
		});
		assertFalse(sp("lea@example.com").has("sponsor")); // what the server lists Paul's friends by
	}

	/** With no invitation left, sharing is refused. */
	@Test
	public void noInvitationLeft() throws Exception {
		// Zero invitations left makes the invite button show a refusal dialog instead of the share
		// dialog.
		sp("paul@example.com").addProperty("childs_remaining", 0);
		logIn("paul@example.com", "paul123");
		openInvites().findViewById(R.id.invite_friends_btn).performClick();
		assertEquals("Vous avez épuisé toutes vos invitations !",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** From the profile, Marie enters Paul's code: she becomes his friend, and the gate opens next. */
	@Test
	public void sponsorCodeIsAccepted() throws Exception {
		logIn("marie@example.com", "marie123");
		Activity popup = openCodePopup();
		enterCode(popup, "PAUL44");
		assertEquals(2, sp("marie@example.com").get("sponsor").getAsInt());
		// Acceptance changes both sides on the server: the new friend's sponsor id and the owner's
		// childs_remaining.
		assertEquals(3, sp("paul@example.com").get("childs_remaining").getAsInt());
		// The coupon flag is read on the device, so the accepted reply must also have updated the
		// stored account.
		assertTrue(AccountUtils.HasSponsorshipCoupon(popup));
		popup.findViewById(R.id.response_view_action_btn).performClick();
		assertEquals(SpokesmanGateActivity.class.getName(),
				shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
	}

	/** An unknown code, then a code with no invitation left, are refused with their messages. */
	@Test
	public void badSponsorCodesAreRefused() throws Exception {
		logIn("marie@example.com", "marie123");
		Activity popup = openCodePopup();
		// The same popup is reused for both attempts, so each message replaces the previous one in
		// description_tv.
		enterCode(popup, "NOPE12");
		assertEquals("Ce code n'existe pas, vérifiez votre saisie.", text(popup.getWindow().getDecorView(), R.id.description_tv));
		// Set between the two attempts, so the second one meets a known code with no invitation
		// left.
		sp("paul@example.com").addProperty("childs_remaining", 0);
		enterCode(popup, "PAUL44");
		assertEquals("Ce code a expiré.", text(popup.getWindow().getDecorView(), R.id.description_tv));
		// Neither refused attempt may attach a sponsor on the server.
		assertFalse(sp("marie@example.com").has("sponsor"));
	}

	/** A user's spokesman status keeps its sponsorship coupon through a parcel, as between screens. */
	@Test
	public void parcelKeepsTheCoupon() throws Exception {
		// The user is built from the account JSON the server would send for this member, whose
		// seed already holds a coupon.
		User lea = new User(new JSONObject(Accounts.account(Accounts.user("lea@example.com")).toString()));
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(lea, 0);
		// Rewinding to the start makes the read begin at the object just written. The User class
		// loader lets the parcel find its creator.
		parcel.setDataPosition(0);
		User back = parcel.readParcelable(User.class.getClassLoader());
		assertTrue(back.getSpokesmanStatusObject().HasSponsorshipCoupon());
	}

	private SpokesmanInviteListActivity openInvites() throws Exception {
		final SpokesmanInviteListActivity invites = Robolectric.buildActivity(SpokesmanInviteListActivity.class,
				new Intent(mApp, SpokesmanInviteListActivity.class)).setup().get();
		final ListView list = (ListView) invites.findViewById(R.id.listview);
		// Waits for more than the two fixed rows, then idles the looper so the ListView lays out
		// its children, which friend() reads instead of the adapter.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 2; // header, friends, footer
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return invites;
	}

	/** The popup as the profile opens it. */
	private Activity openCodePopup() {
		Intent intent = new Intent(mApp, SpokesmanSetChildCodeActivity.class).putExtra("is_from_profile_extra", true);
		return Robolectric.buildActivity(SpokesmanSetChildCodeActivity.class, intent).setup().get();
	}

	private static void enterCode(final Activity popup, String code) throws Exception {
		((EditText) popup.findViewById(R.id.child_code_edittext)).setText(code);
		popup.findViewById(R.id.child_code_ok_btn).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The progress layout hides again once the server has answered, so the message or
				// state checked next is the outcome.
				return !popup.findViewById(R.id.progress_dialog_layout).isShown();
			}
		});
	}

	private static View friend(Activity invites, String name) {
		ListView list = (ListView) invites.findViewById(R.id.listview);
		// Only attached children are searched. The header and footer have no first-name view,
		// hence the null check.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView first = (TextView) list.getChildAt(i).findViewById(R.id.firstname_textview);
			if (first != null && first.getText().toString().equals(name))
				return list.getChildAt(i);
		}
		throw new AssertionError("No friend " + name);
	}

}
