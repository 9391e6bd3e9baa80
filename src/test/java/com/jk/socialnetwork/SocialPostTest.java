package com.jk.socialnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.facebook.android.Facebook;
import com.facebook.android.Graph;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.twitter.TwitterStandIn;

/** Posts of what the user listens to, from the FBConnect / TWConnect broadcasts the screens send. */
@RunWith(RobolectricTestRunner.class)
public class SocialPostTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TwitterStandIn twitter;
    private Executor graphExecutor;

    @Before
    public void services() throws Exception {
        twitter = TwitterStandIn.get(18765); // where src/test/resources/twitter4j.properties points twitter4j
        twitter.registerApp("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
        graphExecutor = Graph.executor;
        Graph.executor = Runnable::run;
        Graph.REQUESTS.clear();
    }

    @After
    public void restore() {
        Graph.executor = graphExecutor;
    }

    /** The screens' broadcast reaches the startup receiver; the service it starts runs as the phone runs it. */
    private void broadcastAndRunService(Intent broadcast) {
        app.sendBroadcast(broadcast);
        idle();
        Intent start = shadowOf(app).getNextStartedService();
        Class<? extends android.app.Service> cls = start.getComponent().getClassName().endsWith("TwUpdateService")
                ? TwUpdateService.class : FbUpdateService.class;
        Robolectric.buildService(cls, start).create().startCommand(0, 1);
        waitFor(() -> false, 300);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        idle();
    }

    private int[] loginToTwitter() throws Exception {
        int[] result = {-1};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                result[0] = i.getIntExtra("LoginResult", -1);
            }
        }, new IntentFilter("TwitterLoginResult"));
        ActivityController<TwLoginActivity> login = Robolectric.buildActivity(TwLoginActivity.class).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        // The browser: the user allows the app and the page sends it back to its callback.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getData().toString()).openConnection();
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        waitFor(() -> result[0] != -1, 5000);
        return result;
    }

    @Test
    public void twitterLoginThenThumbUpAndMoodAreTweeted() throws Exception {
        twitter.setScreenName("carfan");
        assertEquals(1, loginToTwitter()[0]);
        assertTrue(new TwOAuthHelper(app).hasAccessToken());
        int before = twitter.statuses().size();

        broadcastAndRunService(new Intent("TWConnect").putExtra("TWUpdate", (byte) 0)
                .putExtra("Title", "Blue Road").putExtra("Artist", "The Drivers"));
        waitFor(() -> twitter.statuses().size() > before, 5000);
        List<String> posted = twitter.statuses();
        assertTrue(posted.get(posted.size() - 1), posted.get(posted.size() - 1)
                .matches("I'm listening 'Blue Road' of 'The Drivers' \\[\\d\\d:\\d\\d:\\d\\d\\] :D #JSMC"));

        // A second start of the running service posts again (the consumer pair is set once).
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("Preference_SNSAutoMood", true).commit();
        broadcastAndRunService(new Intent("TWConnect").putExtra("TWUpdate", (byte) 1).putExtra("Mood", "Happy"));
        waitFor(() -> twitter.statuses().size() > before + 1, 5000);
        assertTrue(twitter.statuses().get(before + 1).startsWith("I'm listening to 'Happy' kind of music "));
    }

    @Test
    public void loggedOutServicesPostNothing() {
        new TwOAuthHelper(app).clearAccessToken();
        FbSessionStore.clear(app);
        int before = twitter.statuses().size();
        broadcastAndRunService(new Intent("TWConnect").putExtra("TWUpdate", (byte) 0).putExtra("Title", "T").putExtra("Artist", "A"));
        broadcastAndRunService(new Intent("FBConnect").putExtra("FBUpdate", (byte) 3).putExtra("Title", "T").putExtra("Artist", "A"));
        assertEquals(before, twitter.statuses().size());
        assertTrue(Graph.REQUESTS.isEmpty());
    }

    @Test
    public void facebookThumbUpPostsTheSong() {
        Facebook fb = new Facebook("app");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        fb.authorize(activity, new String[0], 0, values -> FbSessionStore.save(fb, app));
        broadcastAndRunService(new Intent("FBConnect").putExtra("FBUpdate", (byte) 3)
                .putExtra("Title", "Blue Road").putExtra("Artist", "The Drivers"));
        Graph.Request post = Graph.REQUESTS.get(Graph.REQUESTS.size() - 1);
        assertEquals("me/feed", post.graphPath);
        assertEquals("I'm listening 'Blue Road' of 'The Drivers' now", post.parameters.getString("message"));
    }
}
