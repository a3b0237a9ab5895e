/*
 * Stand-in for the old Facebook Android API (com.facebook.android), a sign-in service that no
 * registry serves here: a dialog that could not be shown.
 */
package com.facebook.android;

public class DialogError extends Throwable {

    /**
     * Takes only a message, unlike the SDK's constructor, which also takes an error code and a
     * failing URL.
     */
    public DialogError(String message) {
        super(message);
    }
}
