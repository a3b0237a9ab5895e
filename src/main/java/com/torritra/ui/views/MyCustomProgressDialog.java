/*
 * Builds a spinner dialog without showing it; with cancelable set to false, the back key and
 * outside touches can't dismiss it, so the caller must show it and close it.
 */
package com.torritra.ui.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's waiting dialog: a spinner that can't be cancelled.
 */
public class MyCustomProgressDialog
{
	public static ProgressDialog ctor(Context context)
	{
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}
}
