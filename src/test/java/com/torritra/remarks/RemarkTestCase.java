/*
 * Shared Robolectric steps for tests that go from the place finder to a remark screen, through its
 * editor, and on to sending. openRemark logs in, opens the finder and taps a place, and
 * writeRemark then picks a type and runs write. write builds the editor, fills it, confirms it and
 * hands its result back to the remark screen by hand, because the two activities are built apart.
 * Every move to a new screen goes through next, which takes the started intent off the queue and
 * builds that activity. Server replies come asynchronously, so steps wait through waitUntil on
 * Callables such as shown, selected and stored.
 */
package com.torritra.remarks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torritra.AppTestCase;
import com.torritra.R;
import com.torritra.model.Place;
import com.torritra.ui.PlacesActivity;
import com.torritra.ui.PostRemarkActivity;
import com.torritra.ui.RemarkActivity;
import com.torritra.ui.SuccessRemarkActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Places;

/** Steps that the place and remark jobs share: the place finder, the remark screen and its editor. */
public abstract class RemarkTestCase extends AppTestCase {

	/** The colour of the pictures that the host's camera and picker hand back. */
	protected static final int PICTURE_COLOR = 0xFF3366CC;

	/** The user who writes the remarks, and the place finder that openRemark went through. */
	protected String mEmail = "marie@example.com", mPassword = "marie123";
	protected PlacesActivity mPlaces;

	/** Opens the place finder with its caller's intent and waits for its list. */
	protected PlacesActivity openPlaces(Intent intent) throws Exception {
		// setup() runs the activity through create, start, resume and visible, so its views exist;
		// the list stays hidden until its data arrives, hence the wait.
		PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class, intent).setup().get();
		waitUntil(shown(places.findViewById(R.id.listview)));
		return places;
	}

	/** Holds once the view shows, as a list does when its server's reply has come. */
	protected static Callable<Boolean> shown(final View view) {
		// waitUntil calls this again on each poll, so it reads the view's visibility live rather
		// than a snapshot taken once.
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		};
	}

	/** Holds once the view's selected state is the given one, as a star is once the server has answered. */
	protected static Callable<Boolean> selected(final View view, final boolean selected) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.isSelected() == selected;
			}
		};
	}

	/** Holds once the activity has started another one. */
	protected static Callable<Boolean> startedActivity(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Peeking leaves the intent queued, so a later next or getNextStartedActivity
				// still finds it.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		};
	}

	/** The names of the places that the finder lists, in its order. */
	protected static List<String> names(Activity places) {
		ListView list = (ListView) places.findViewById(R.id.listview);
		List<String> names = new ArrayList<String>();
		// Assumes every adapter position holds a Place, since each item is cast.
		for (int i = 0; i < list.getCount(); i++)
			names.add(((Place) list.getItemAtPosition(i)).getName());
		return names;
	}

	/** Logs the user in, opens the finder as the drawer and the menu do and taps the place: its remark screen opens. */
	protected RemarkActivity openRemark(String placeName) throws Exception {
		logIn(mEmail, mPassword);
		// Kept in mPlaces so a test can return to the same finder after the remark screen opens.
		mPlaces = openPlaces(new Intent(mApp, PlacesActivity.class));
		return tap(mPlaces, placeName);
	}

	/** Opens the place's remark screen, taps the type's button and writes the text in the editor. */
	protected RemarkActivity writeRemark(String placeName, int typeButton, String text) throws Exception {
		RemarkActivity remark = openRemark(placeName);
		remark.findViewById(typeButton).performClick();
		write(remark, text);
		return remark;
	}

	/** Taps the named place in the finder's list and opens the remark screen that it starts. */
	protected static RemarkActivity tap(PlacesActivity places, String placeName) {
		// The name must be listed: indexOf gives -1 for an unknown name.
		shadowOf((ListView) places.findViewById(R.id.listview)).performItemClick(names(places).indexOf(placeName));
		return next(places, RemarkActivity.class);
	}

	/** Builds the activity that the given one started last, from its intent, as the host does. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so each started screen is
		// built once; with nothing started it is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checks the class name first, so a wrong screen fails with its intent in the message
		// instead of being built as the wrong type.
		if (!intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("Started " + intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the remark's text field, types the text in the editor and validates it. */
	protected static void write(RemarkActivity remark, String text) {
		remark.findViewById(R.id.edit_remark).performClick();
		// Peeked before next removes it, so this same request intent can be answered by
		// receiveResult below.
		Intent editing = shadowOf(remark).peekNextStartedActivity();
		PostRemarkActivity editor = next(remark, PostRemarkActivity.class);
		((EditText) editor.findViewById(R.id.message_edittext)).setText(text);
		// The ok item sets the editor's result code and data, which are then passed on to the
		// remark screen by hand.
		shadowOf(editor).clickMenuItem(R.id.ok_item);
		shadowOf(remark).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** Taps send and opens the sending screen. */
	protected static SuccessRemarkActivity send(final RemarkActivity remark) throws Exception {
		tapSend(remark);
		return next(remark, SuccessRemarkActivity.class);
	}

	/** Taps send once the screen has the place's questions, which it fetches as it opens. */
	protected static void tapSend(final RemarkActivity remark) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Reads the private field by name through reflection; getField fails if the
				// activity has no field called mPlaceQuestions.
				return ReflectionHelpers.getField(remark, "mPlaceQuestions") != null;
			}
		});
		remark.findViewById(R.id.send_button).performClick();
	}

	/** Waits until the server has stored a remark beyond the given count, and returns it. */
	protected static JsonObject stored(final int remarks) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// remarks is the count taken before sending, so the new remark sits at that index:
				// with 4 stored before, the wait ends at size 5 and get(4) returns it.
				return Places.REMARKS.size() > remarks;
			}
		});
		return Places.REMARKS.get(remarks);
	}

	/** Registers an app of the device that answers the intent, as the host's camera or maps app. */
	protected void install(Intent intent, String packageName) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = packageName;
		app.activityInfo.name = packageName + ".MainActivity";
		// Afterwards the package manager's queries for this intent return the app, so the screen
		// under test finds a handler for it.
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(intent, app);
	}

	/** Taps the attach row and picks the menu's item (0: camera, 1: gallery); returns the intent that it starts. */
	protected static Intent attach(RemarkActivity remark, int item) {
		remark.findViewById(R.id.attach_pic).performClick();
		// The latest dialog is the attach menu just shown; item is the position tapped in its
		// list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(item);
		// Taken off the queue so the caller can answer it with receiveResult, as the picker would.
		return shadowOf(remark).getNextStartedActivity();
	}

	/** Writes a small picture in the picture colour, as the host's camera or picker does. */
	protected static File picture(File file) throws Exception {
		writePicture(file, PICTURE_COLOR);
		return file;
	}

	/** Lets the main looper's clock run, for the app's delayed steps. */
	protected static void idleFor(long millis) {
		// The shadow main looper advances its clock by millis and runs every message due within
		// that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}


	/**
	 * The dialog's message as a String; getMessage returns a CharSequence, so a dialog without a
	 * message ends in a NullPointerException.
	 */
	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}
}
