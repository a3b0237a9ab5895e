/*
 * Follows the app from its launch intent through every screen it starts, building each activity
 * and idling the main looper until a screen starts no other. The last screen's window is drawn
 * into a bitmap and saved as a PNG. The texts of its visible TextViews are then printed in tree
 * order. Native graphics mode makes the drawing produce real pixels.
 */
package com.torritra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the backend stand-in, then the app as a phone's launcher starts it, with the device's
 * location set. Robolectric plays the host: it shows each screen that the app starts. The screen
 * that the user ends on is saved as target/start.png and its texts are printed.
 * Run it with the README's start command; it is not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		Activity screen = open(launch);
		Intent next;
		// Only the newest screen is asked for its next intent, and the walk ends at a screen that
		// starts nothing.
		while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
			screen = open(next);
		}
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + png.getPath() + ")");
		printTexts(root);
	}

	/** Shows the activity that the intent names, as the host does. */
	private static Activity open(Intent intent) throws Exception {
		// The class comes from the intent's component name, so the intent must be explicit. setup
		// runs the activity through create and resume, and the looper is then idled so that posted
		// work runs.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void printTexts(View view) {
		// A hidden view, or one with no visible area on screen, is skipped along with all its
		// children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
