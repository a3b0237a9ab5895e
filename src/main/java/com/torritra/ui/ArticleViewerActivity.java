/*
 * Renders one article in a WebView by filling a raw HTML template with its title, formatted
 * publication date and content. The article either arrives whole in the intent or, failing that,
 * is fetched by id through ArticleProxy, whose result in objectDataPrepared takes the same
 * rendering path. The template is read in onCreate before either path runs.
 */
package com.torritra.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.torritra.R;
import com.torritra.model.Article;
import com.torritra.proxy.AbstractProxy;
import com.torritra.proxy.ArticleProxy;
import com.torritra.proxy.ProxyListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 
 * Affiche l'article dans une activité interne
 */
public class ArticleViewerActivity extends BaseActivity implements ProxyListener {
	
	
	private Article mArticle = null;
	
	/**
	 * -1 means no id was given; with neither an article nor an id in the intent, nothing is
	 * loaded.
	 */
	private long mArticleId = -1;
	
	private WebView mWebView = null;
	
	/**
	 * Holds the raw template until SetWebViewArticle runs, then the formatted page that replaced
	 * it.
	 */
	private String html = null;
	
	/**
	 * Day, full month name and year, with month names in the device's default locale.
	 */
	private SimpleDateFormat mFormaterDate = new SimpleDateFormat("dd MMMM y", Locale.getDefault());;
	
	/* (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle) */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_view_layout);
		
		mArticle = getIntent().getParcelableExtra("article_html_extra");
		mArticleId = getIntent().getLongExtra("article_id", -1);
		mWebView = (WebView) findViewById(R.id.article_webview);
		// Must be read before SetWebViewArticle, which formats this text.
		html = readTextFromResource(R.raw.article);
		
		if (mArticle != null) {
			SetWebViewArticle();
		} else if (mArticleId != -1) {
			ArticleProxy articleProxy = new ArticleProxy(this, this, mArticleId);
			articleProxy.getRequest(false);
		}
	}
	
	private void SetWebViewArticle() {
		// Fills the template's format specifiers in order: title, formatted date, content; a
		// literal percent sign in the template must be written as %% or format throws.
		html = String.format(html, mArticle.getTitle(), mFormaterDate.format(mArticle.getPublishedDate()), mArticle.getContent());
		// The page is passed as plain text with its charset, so no URL decoding is applied to it.
		mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		homeButtonEnabled(mArticle.getTitle());
	}
	
	/**
	 * Copies the resource one byte at a time into a buffer and decodes it with the platform
	 * default charset; on IOException the trace is printed and the bytes read so far are returned.
	 */
	private String readTextFromResource(int resourceID) {
		InputStream raw = getResources().openRawResource(resourceID);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		int i;
		try {
			i = raw.read();
			while (i != -1) {
				stream.write(i);
				i = raw.read();
			}
			raw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return stream.toString();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Goes through onButonHomePressed so closing also plays the slide-out animation.
				onButonHomePressed();
				break;
			default:
				ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	/* (non-Javadoc)
	 * 
	 * @see com.torritra.ui.BaseActivity#refresh() */
	@Override
	public void refresh() {
	// Do nothing
	}
	
	/* (non-Javadoc)
	 * 
	 * @see com.torritra.proxy.ProxyListener#arrayDataPrepared(com.torritra.proxy.AbstractProxy, java.util.ArrayList) */
	@Override
	public void arrayDataPrepared(AbstractProxy proxy, ArrayList<?> o) {
	// Do nothing
	}
	
	/* (non-Javadoc)
	 * 
	 * @see com.torritra.proxy.ProxyListener#objectDataPrepared(com.torritra.proxy.AbstractProxy, java.lang.Object) */
	@Override
	public void objectDataPrepared(AbstractProxy proxy, Object o) {
		// Any proxy result is cast to Article and rendered.
		mArticle = (Article) o;
		SetWebViewArticle();
	}
	
	/* (non-Javadoc)
	 * 
	 * @see com.torritra.proxy.ProxyListener#onFailure(com.torritra.proxy.AbstractProxy, int) */
	@Override
	public void onFailure(AbstractProxy proxy, int statusCodeHttpResponse) {
	// Do nothing
	}
	
}
