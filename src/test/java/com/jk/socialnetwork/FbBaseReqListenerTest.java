/*
 * Starts FbUpdateService with a saved Facebook session whose Graph post fails, and checks that the
 * error toast appears and the service stops itself. Graph.executor is replaced before each test by
 * one that runs requests on the calling thread, so the failure arrives during startCommand, and
 * the original executor is restored afterwards.
 */
package com.jk.socialnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.android.Graph;

import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FbBaseReqListenerTest {

    private Executor graphExecutor;

    @Before
    public void answerRequestsAtOnce() {
        graphExecutor = Graph.executor;
        // Runnable::run executes each request at once on the caller's thread. With the saved
        // executor the answer could arrive after the assertions.
        Graph.executor = Runnable::run;
    }

    @After
    public void restoreExecutor() {
        Graph.executor = graphExecutor;
    }

    /**
     * The SDK reports a Graph error through the two-argument onFacebookError; the post's own
     * one-argument handler must run: the error toast, and the service stops.
     */
    @Test
    public void rejectedPostShowsTheErrorAndStopsTheService() {
        Context app = RuntimeEnvironment.getApplication();
        // A token in the "facebook-session" preferences makes the service act as logged in and
        // send its post.
        app.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit()
                .putString("access_token", "a token the service never issued").commit();
        Intent start = new Intent(app, FbUpdateService.class).putExtra("FBUpdate", FbUpdateService.FB_OLConnected);

        FbUpdateService service = Robolectric.buildService(FbUpdateService.class, start).create().startCommand(0, 1).get();
        // The toast and the stop are checked only after the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Facebook update status error!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
