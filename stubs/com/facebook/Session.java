/*
 * Stand-in for the Facebook SDK 3.x, a sign-in service that no registry serves here. No session opens
 * by itself: a login opens one only with the user that a test handed in (setUserForTest), and is
 * cancelled otherwise. The state callbacks then run on the main thread, as the SDK runs them.
 */
package com.facebook;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback mCallback;

        public OpenRequest(Activity activity) {
        }

        /** The user grants what a test said it grants, whatever is asked. */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }
    }

    /** Facebook's long-lived tokens last 60 days. */
    public static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

    private static Application sApplication;
    private static Session sActiveSession;
    private static String sUserToken;
    private static List<String> sUserPermissions;
    private static JSONArray sUserFriends;
    private static List<String> sAppRequestsSent;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
    private SessionState mState = SessionState.CREATED;
    private String mAccessToken;
    private Date mExpirationDate;
    private List<String> mPermissions = Collections.emptyList();

    /**
     * The context is ignored, so no application id is read from the manifest, while the SDK's
     * constructor takes the application id from the manifest meta-data.
     */
    public Session(Context context) {
    }

    /**
     * Test-only: the Facebook user that the next logins sign in, with the permissions that the user
     * grants and the friends that a "me/friends" graph request answers (objects with "name" and
     * "id"). A null token means no user: logins end cancelled.
     */
    public static synchronized void setUserForTest(String accessToken, List<String> permissions, JSONArray friends) {
        forThisApplication();
        sUserToken = accessToken;
        sUserPermissions = permissions == null ? Collections.<String>emptyList() : new ArrayList<String>(permissions);
        sUserFriends = friends == null ? new JSONArray() : friends;
    }

    /** The token that the user hands to a login, or null when no user signs in. */
    public static synchronized String userAccessToken() {
        forThisApplication();
        return sUserToken;
    }

    /** What the graph answers for "me/friends" with this token, or null when the token is not the user's. */
    public static synchronized JSONArray friendsOf(String accessToken) {
        forThisApplication();
        return accessToken != null && accessToken.equals(sUserToken) ? sUserFriends : null;
    }

    /** Facebook keeps each app request that the user sends from a dialog: here, the friend's id. */
    public static synchronized void appRequestSent(String to) {
        forThisApplication();
        if (sAppRequestsSent == null) {
            sAppRequestsSent = new ArrayList<String>();
        }
        sAppRequestsSent.add(to);
    }

    /** Test-only: the ids of the friends that the user's app requests went to, oldest first. */
    public static synchronized List<String> appRequestsSentForTest() {
        forThisApplication();
        return sAppRequestsSent == null ? Collections.<String>emptyList() : new ArrayList<String>(sAppRequestsSent);
    }

    /**
     * All of this state belongs to one phone. Under Robolectric each test makes a new application,
     * so what an earlier test left behind is dropped.
     */
    private static void forThisApplication() {
        Application application = ActivityThread.currentApplication();
        if (application != sApplication) {
            sApplication = application;
            sActiveSession = null;
            sUserToken = null;
            sUserPermissions = null;
            sUserFriends = null;
            sAppRequestsSent = null;
        }
    }

    public static synchronized Session getActiveSession() {
        forThisApplication();
        return sActiveSession;
    }

    public static synchronized void setActiveSession(Session session) {
        forThisApplication();
        sActiveSession = session;
    }

    /** Without the login UI only a cached token could open a session, and the stand-in caches none. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        if (!allowLoginUI) {
            return null;
        }
        Session session = new Session(activity);
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    /** The active session lives as long as the process, so a saved state holds nothing to restore. */
    public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
        return null;
    }

    public SessionState getState() {
        return mState;
    }

    public boolean isOpened() {
        return mState.isOpened();
    }

    public boolean isClosed() {
        return mState.isClosed();
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public Date getExpirationDate() {
        return mExpirationDate;
    }

    public List<String> getPermissions() {
        return mPermissions;
    }

    /**
     * A session in any state opens here, even one already opened or closed, while the SDK throws
     * UnsupportedOperationException when open is called on a session that is not newly created.
     */
    public void openForRead(OpenRequest request) {
        addCallback(request.mCallback);
        String token = userAccessToken();
        if (token == null) {
            changeState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Login cancelled"));
            return;
        }
        mAccessToken = token;
        mExpirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFETIME);
        mPermissions = grantedPermissions();
        changeState(SessionState.OPENED, null);
    }

    /**
     * Nothing is asked of the user, and the state turns OPENED_TOKEN_UPDATED from any state, even
     * on a closed session, while the SDK throws UnsupportedOperationException for a session that
     * is not open and shows its permission screen.
     */
    public void requestNewReadPermissions(NewPermissionsRequest request) {
        mPermissions = grantedPermissions();
        changeState(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    public void closeAndClearTokenInformation() {
        if (mState.isClosed()) {
            return;
        }
        mAccessToken = null;
        mExpirationDate = null;
        mPermissions = Collections.emptyList();
        changeState(SessionState.CLOSED, null);
    }

    private static synchronized List<String> grantedPermissions() {
        forThisApplication();
        return sUserPermissions == null ? Collections.<String>emptyList() : sUserPermissions;
    }

    void addCallback(StatusCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    void removeCallback(StatusCallback callback) {
        mCallbacks.remove(callback);
    }

    private void changeState(final SessionState state, final Exception exception) {
        mState = state;
        final List<StatusCallback> callbacks = new ArrayList<StatusCallback>(mCallbacks);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : callbacks) {
                    callback.call(Session.this, state, exception);
                }
            }
        });
    }
}
