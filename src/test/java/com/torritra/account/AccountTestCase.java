/*
 * Waits, through waitUntil, for one of three signs that an account screen has its server answer: a
 * started activity, a toast, or a closed progress dialog.
 */
package com.torritra.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torritra.AppTestCase;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Steps that the account screens' tests share. */
public abstract class AccountTestCase extends AppTestCase {

	/** The screen that the activity starts once the server has answered. */
	protected static Intent awaitNext(final Activity activity, Class<?> expected) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent queued, so the line after the wait can take it and check
				// its class.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The message that the screen shows once the server has answered. */
	protected static String awaitToast() throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Any toast counts, and the text returned is the latest toast's.
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the server's answer to a screen's load, when its progress dialog closes. */
	protected static void awaitLoaded() throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The screen must already have shown a dialog; the wait ends when the latest
				// dialog is no longer showing.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

}
