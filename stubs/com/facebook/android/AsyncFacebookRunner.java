// Stand-in for the old Facebook Android SDK's com.facebook.android.AsyncFacebookRunner (Graph requests
// and logout, answered on a background thread). Facebook's service can't be had here, so requests go to
// the stand-in service Graph, which records them and answers them. Only the members the app calls.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

public class AsyncFacebookRunner {

    private final Facebook fb;

    public AsyncFacebookRunner(Facebook fb) {
        this.fb = fb;
    }

    /** A GET request. */
    public void request(String graphPath, Bundle parameters, RequestListener listener) {
        request(graphPath, parameters, "GET", listener, null);
    }

    /**
     * Sends the request; the listener gets the JSON answer, or the service's error, with the given
     * state. The session's token is used when the parameters carry none.
     */
    public void request(String graphPath, Bundle parameters, String httpMethod, final RequestListener listener,
            final Object state) {
        final Graph.Request request = Graph.receive(graphPath, parameters, httpMethod);
        final String sessionToken = fb.isSessionValid() ? fb.getAccessToken() : null;
        Graph.executor.execute(() -> {
            String response;
            try {
                response = Graph.answer(request, sessionToken);
            } catch (FacebookError e) {
                listener.onFacebookError(e, state);
                return;
            }
            listener.onComplete(response, state);
        });
    }

    /** Ends the session; the listener gets the service's answer. */
    public void logout(final Context context, final RequestListener listener) {
        Graph.executor.execute(() -> listener.onComplete(fb.logout(context), null));
    }

    /** Answers of a request. */
    public static interface RequestListener {
        public void onComplete(String response, Object state);

        public void onFacebookError(FacebookError e, Object state);
    }
}
