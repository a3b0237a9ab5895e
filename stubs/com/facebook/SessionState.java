/*
 * Stand-in for the Facebook SDK 3.x, a sign-in service that no registry serves here: the states of a
 * Session.
 */
package com.facebook;

/**
 * Unlike the SDK, there is no OPENING state: a login goes from CREATED straight to OPENED or
 * CLOSED_LOGIN_FAILED.
 */
public enum SessionState {
    CREATED(false, false),
    // A session made over a cached token. The stand-in caches no token, so it never reaches it.
    CREATED_TOKEN_LOADED(false, false),
    OPENED(true, false),
    OPENED_TOKEN_UPDATED(true, false),
    CLOSED_LOGIN_FAILED(false, true),
    CLOSED(false, true);

    private final boolean mOpened;
    private final boolean mClosed;

    SessionState(boolean opened, boolean closed) {
        mOpened = opened;
        mClosed = closed;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public boolean isClosed() {
        return mClosed;
    }
}
