/*
 * Keeps the link colour and the rest of the default clickable style, then turns off only the
 * underline; subclasses supply onClick.
 */
package com.torritra.ui.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A ClickableSpan drawn without the underline of a link.
 */
public abstract class NoLineClickableSpan extends ClickableSpan
{
	@Override
	public void updateDrawState(TextPaint ds)
	{
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
