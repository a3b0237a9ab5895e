/*
 * Helpers shared by the spokesman tests. They read a user's spokesman JSON on the test server and
 * wait, through waitUntil, for the results of asynchronous server calls. Each wait polls a
 * condition and only then reads the value. A test therefore sees the screen, toast or finish
 * produced by the server's answer rather than the state before it.
 */
package com.torritra.spokesman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritra.AppTestCase;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Accounts;

/** Steps shared by the spokesman job tests. */
abstract class SpokesmanTestCase extends AppTestCase {

	/**
	 * Parses a literal into a Gson object; text that is not a JSON object throws.
	 */
	static JsonObject json(String text) {
		return new JsonParser().parse(text).getAsJsonObject();
	}

	/** The user's spokesman state on the server. */
	static JsonObject sp(String email) {
		return Accounts.user(email).getAsJsonObject("spokesman");
	}

	/** The next screen that this one starts, once the server's answer has made it start one. */
	static Intent nextStarted(final Activity screen) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent queued, so the get below returns that same intent.
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The toast shown once the server has answered. */
	static String toast() throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Null until a toast has shown. An earlier toast in the same test would end this
				// wait at once, because only the latest one is read.
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitShown(final View view) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.isShown();
			}
		});
	}

	/** Waits until a screen started for a result has the server's answer, then hands its result to its caller. */
	static void finished(Activity caller, Intent started, final Activity screen) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends once the screen has called finish, which happens after the server
				// reply.
				return screen.isFinishing();
			}
		});
		// Result data is always passed as null, so only the result code reaches the caller.
		shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), null);
	}
}
