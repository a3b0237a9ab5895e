/*
 * Callback that carries a page's sign-up request from the adapter up to the activity.
 */
package com.torritra.ui;

public interface GeneralOnboardingListener {
	void signupNow();
}
