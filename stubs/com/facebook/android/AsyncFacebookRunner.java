/*
 * Stand-in for the old Facebook Android API (com.facebook.android), a sign-in service that no
 * registry serves here: graph requests, answered on a worker thread from what a test handed to
 * com.facebook.Session (setUserForTest).
 */
package com.facebook.android;

import com.facebook.Session;

import org.json.JSONArray;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

    public interface RequestListener {
        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFileNotFoundException(FileNotFoundException e, Object state);

        void onMalformedURLException(MalformedURLException e, Object state);

        void onFacebookError(FacebookError e, Object state);
    }

    private final Facebook mFacebook;

    public AsyncFacebookRunner(Facebook facebook) {
        mFacebook = facebook;
    }

    /**
     * Only me/friends is answered, from the friends a test set, and with no network call; any
     * other path, and any token but the test user's, ends in onFacebookError.
     */
    public void request(final String graphPath, final RequestListener listener) {
        final String token = mFacebook.getAccessToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!"me/friends".equals(graphPath)) {
                    listener.onFacebookError(new FacebookError("Unknown path components: /" + graphPath, "OAuthException", 2500), null);
                    return;
                }
                JSONArray friends = Session.friendsOf(token);
                if (friends == null) {
                    listener.onFacebookError(new FacebookError("Invalid OAuth access token.", "OAuthException", 190), null);
                    return;
                }
                listener.onComplete("{\"data\":" + friends + "}", null);
            }
        }).start();
    }
}
