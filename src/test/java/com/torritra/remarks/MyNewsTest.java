package com.torritra.remarks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.torritra.R;
import com.torritra.model.News;
import com.torritra.model.Place;
import com.torritra.model.Remark;
import com.torritra.ui.MyNewsActivity;
import com.torritra.ui.NewsOfPlaceActivity;
import com.torritra.ui.ProfileActivity;
import com.torritra.ui.RemarkDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.Backend;

public class MyNewsTest extends RemarkTestCase {

	/** The profile's counters open the user's remarks, likes, favourites and comments; a favourite opens the place, a like or a comment the remark. */
	@Test
	public void myListsComeFromTheServer() throws Exception {
		logIn("marie@example.com", "marie123");
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();

		ListView remarks = open(profile, R.id.news_profileview);
		assertEquals(1, remarks.getCount());
		assertEquals(107, ((Remark) remarks.getItemAtPosition(0)).getId());

		ListView likes = open(profile, R.id.likes_profileview);
		assertEquals(1, likes.getCount());
		shadowOf(likes).performItemClick(0);
		assertEquals(102, newsOpenedBy(likes));

		ListView favourites = open(profile, R.id.favorites_profileview);
		assertEquals(1, favourites.getCount());
		shadowOf(favourites).performItemClick(0);
		Intent place = shadowOf((Activity) favourites.getContext()).getNextStartedActivity();
		assertEquals(NewsOfPlaceActivity.class.getName(), place.getComponent().getClassName());
		assertEquals("Café de la Place", ((Place) place.getParcelableExtra("extra_places")).getName());

		ListView comments = open(profile, R.id.comments_profileview);
		assertEquals(1, comments.getCount());
		shadowOf(comments).performItemClick(0);
		assertEquals(101, newsOpenedBy(comments));
	}

	/** Turned before its first reply, a list loads again rather than keep the empty list it had. */
	@Test
	public void listTurnedWhileLoadingLoadsAgain() throws Exception {
		logIn("marie@example.com", "marie123");
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		profile.findViewById(R.id.news_profileview).performClick();
		ActivityController<MyNewsActivity> turned;
		// The server answers nothing while the test holds its lock.
		synchronized (Backend.class) {
			turned = Robolectric.buildActivity(MyNewsActivity.class, shadowOf(profile).getNextStartedActivity())
					.setup().recreate();
		}
		final ListView remarks = (ListView) turned.get().findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return remarks.getCount() == 1;
			}
		});
	}

	/** Taps the profile's counter and waits for the list that it opens. */
	private static ListView open(ProfileActivity profile, int counter) throws Exception {
		profile.findViewById(counter).performClick();
		ListView list = (ListView) next(profile, MyNewsActivity.class).findViewById(R.id.listview);
		waitUntil(shown(list));
		return list;
	}

	/** The id of the news that the list's tap opened in the remark details. */
	private static long newsOpenedBy(ListView list) {
		Intent details = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(RemarkDetailsActivity.class.getName(), details.getComponent().getClassName());
		return ((News) details.getParcelableExtra("extra_news")).getId();
	}
}
