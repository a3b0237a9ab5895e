/*
 * Builds the article screen with an article id extra and no signed-in user, waits until its web
 * view has been given HTML, and checks that the HTML holds the title, date and paragraph the
 * server returns for that article.
 */
package com.torritra.feed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.torritra.AppTestCase;
import com.torritra.R;
import com.torritra.ui.ArticleViewerActivity;
import com.torritra.ui.TorritraTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class ArticleViewerTest extends AppTestCase {

	/** By id, without credentials: the article template filled with the server's title, date and content. */
	@Test
	public void articleByIdFillsTheTemplate() throws Exception {
		ArticleViewerActivity article = Robolectric.buildActivity(ArticleViewerActivity.class,
				new Intent().putExtra(TorritraTabActivity.EXTRA_ARTICLE_ID, 1L)).setup().get();
		final WebView page = (WebView) article.findViewById(R.id.article_webview);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Robolectric's shadow records the last loadDataWithBaseURL call; null means the
				// page has not been filled yet.
				return shadowOf(page).getLastLoadDataWithBaseURL() != null;
			}
		});
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<h1>Bien rédiger sa remarque</h1>"));
		// Only the start of the date is checked, so the rest of the formatted date may vary.
		assertTrue(html.contains("<div class=\"date\">01 "));
		assertTrue(html.contains("<p>Soyez précis : dites ce qui s'est passé, quand et où.</p>"));
	}
}
