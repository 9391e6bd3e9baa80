package com.jk.socialnetwork;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;
import com.jk.openlink.controller.JK_Log;

/**
 * Base of the Graph request listeners. Subclasses override onComplete and, to handle a Graph error,
 * the one-argument onFacebookError; the SDK reports the error through the two-argument one, which
 * passes it on.
 */
public abstract class FbBaseReqListener implements AsyncFacebookRunner.RequestListener {

	private static String TAG = "Facebook";

	public void onFacebookError(FacebookError e, Object state) {
		onFacebookError(e);
	}

	/**
	 * Listeners that don't override it only log the error.
	 */
	public void onFacebookError(FacebookError e) {
		JK_Log.GeneralLog_e(TAG, "Request error: " + e.getMessage());
	}
}
