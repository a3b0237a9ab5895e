/*
 * Callbacks the onboarding pages raise for the start button and the daily-notification toggle.
 */
package com.torritra.ui;

public interface SpokesmanOnboardingListener {
    void onStartSpokesman();

    void onNotificationSettingChanged(boolean notify);

}//SpokesmanOnboardingListener
