// Stand-in for the old Facebook Android SDK's com.facebook.android.FacebookError (a Graph API error),
// which can't be had here (see Facebook.java). Only what the app uses: the error's message.
package com.facebook.android;

public class FacebookError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookError(String message) {
        super(message);
    }
}
