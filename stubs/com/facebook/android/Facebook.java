// Stand-in for the old Facebook Android SDK's com.facebook.android.Facebook (the session: sign-in and
// access token). Facebook's sign-in service can't be had here (the served 3.23.1 AAR only talks to
// Facebook's own hosts), so this stand-in signs in against the stand-in service Graph: authorize answers
// through the listener at once with a token Graph issued. Only the members the app calls.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;

public class Facebook {

    static final String TOKEN = "access_token";
    static final String EXPIRES = "expires_in";

    /** Lifetime of a token issued without "offline_access", in seconds (60 days). */
    private static final long TOKEN_LIFETIME_S = 60L * 24 * 60 * 60;
    /** A token with less than this left is extended, in ms (one day). */
    private static final long EXTEND_WITHIN_MS = 24L * 60 * 60 * 1000;

    private final String mAppId;
    private volatile String mAccessToken = null;
    /** When the token expires, in ms since the epoch; 0 means never. */
    private volatile long mAccessExpires = 0;
    private int mAuthActivityCode;

    public Facebook(String appId) {
        mAppId = appId;
    }

    /**
     * Signs the user in with the given permissions and answers the listener with the new token and
     * its lifetime ("expires_in" seconds, 0 = never, which "offline_access" asks for).
     */
    public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
        mAuthActivityCode = activityCode;
        long expiresIn = Arrays.asList(permissions).contains("offline_access") ? 0 : TOKEN_LIFETIME_S;
        setAccessToken(Graph.issueToken(mAppId));
        setAccessExpires(expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000);
        Bundle values = new Bundle();
        values.putString(TOKEN, mAccessToken);
        values.putString(EXPIRES, String.valueOf(expiresIn));
        listener.onComplete(values);
    }

    /**
     * A sign-in result coming back through the activity's onActivityResult: when it is for authorize's
     * request code and carries a token the service issued, that token becomes the session's.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        if (requestCode != mAuthActivityCode || resultCode != Activity.RESULT_OK || data == null
                || !Graph.isIssued(data.getStringExtra(TOKEN))) {
            return;
        }
        setAccessToken(data.getStringExtra(TOKEN));
        long expiresIn = Long.parseLong(data.getStringExtra(EXPIRES) == null ? "0" : data.getStringExtra(EXPIRES));
        setAccessExpires(expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000);
    }

    /**
     * Extends a valid token that expires within a day; the listener (may be null) gets the new
     * lifetime. Returns whether the token was extended.
     */
    public boolean extendAccessTokenIfNeeded(Context context, ServiceListener serviceListener) {
        if (!isSessionValid() || mAccessExpires == 0
                || mAccessExpires - System.currentTimeMillis() > EXTEND_WITHIN_MS) {
            return false;
        }
        setAccessExpires(System.currentTimeMillis() + TOKEN_LIFETIME_S * 1000);
        if (serviceListener != null) {
            Bundle values = new Bundle();
            values.putString(TOKEN, mAccessToken);
            values.putString(EXPIRES, String.valueOf(TOKEN_LIFETIME_S));
            serviceListener.onComplete(values);
        }
        return true;
    }

    /** A token that has not expired. */
    public boolean isSessionValid() {
        return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }

    /** Ends the session: the service revokes its token. Answers "true" as the service does. */
    String logout(Context context) {
        Graph.revoke(mAccessToken);
        setAccessToken(null);
        setAccessExpires(0);
        return "true";
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public long getAccessExpires() {
        return mAccessExpires;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }

    /** Answer of the sign-in. */
    public static interface DialogListener {
        public void onComplete(Bundle values);
    }

    /** Answer of a token extension. */
    public static interface ServiceListener {
        public void onComplete(Bundle values);
    }
}
