/*
 * Stand-in for the old Facebook Android API (com.facebook.android), a sign-in service that no
 * registry serves here: an error that Facebook answers.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

    private final String mErrorType;
    private final int mErrorCode;

    /**
     * Only this three-argument constructor exists here, while the SDK also has one that takes just
     * a message.
     */
    public FacebookError(String message, String errorType, int errorCode) {
        super(message);
        mErrorType = errorType;
        mErrorCode = errorCode;
    }

    public String getErrorType() {
        return mErrorType;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
