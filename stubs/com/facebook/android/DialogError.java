// Stand-in for the old Facebook Android SDK's com.facebook.android.DialogError (an error of the sign-in
// dialog), which can't be had here (see Facebook.java). Only what the app uses: the error's message.
package com.facebook.android;

public class DialogError extends Throwable {

    private static final long serialVersionUID = 1L;

    public DialogError(String message) {
        super(message);
    }
}
