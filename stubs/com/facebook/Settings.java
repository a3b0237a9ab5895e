/*
 * Stand-in for the Facebook SDK 3.x, a sign-in service that no registry serves here: its install
 * ping sends nothing.
 */
package com.facebook;

import android.content.Context;

public final class Settings {

    private Settings() {
    }

    public static void publishInstallAsync(Context context, String applicationId) {
    }
}
