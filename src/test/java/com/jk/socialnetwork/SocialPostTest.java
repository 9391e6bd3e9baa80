/*
 * Covers status posts to Twitter and Facebook that start from the FBConnect and TWConnect
 * broadcasts. TwitterStandIn listens on port 18765 and keeps the posted statuses, while Graph runs
 * requests inline and records them in REQUESTS. Setup makes MusicService and FBIFBoundService
 * bindable, because the preference screen binds them. Each test logs in through TwLoginActivity or
 * the Facebook preference item, then broadcastAndRunService sends the broadcast and runs whichever
 * update service it started. Assertions read the newest statuses or Graph requests.
 */
package com.jk.socialnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.musicplayer.MusicService;
import com.jk.openlink.preference.PreferenceMainActivity;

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
        // REQUESTS is static, so it is emptied here; otherwise requests from earlier tests would
        // count in checks such as isEmpty.
        Graph.REQUESTS.clear();
        // the services the preference screen binds, as the phone would run them
        for (Class<? extends android.app.Service> type : java.util.Arrays.asList(MusicService.class, FBIFBoundService.class)) {
            Intent intent = new Intent(app, type);
            // A bindService call for this intent is answered with the binder of a service created
            // here, as a running phone would answer it.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                    Robolectric.buildService(type).create().get().onBind(intent));
        }
    }

    @After
    public void restore() {
        Graph.executor = graphExecutor;
    }

    /** The screens' broadcast reaches the startup receiver; the service it starts runs as the phone runs it. */
    private void broadcastAndRunService(Intent broadcast) {
        // Empties the queue of recorded service starts, so the next start read is the one caused
        // by this broadcast.
        while (shadowOf(app).getNextStartedService() != null) { } // started earlier, not by this broadcast
        app.sendBroadcast(broadcast);
        idle();
        Intent start = shadowOf(app).getNextStartedService();
        // Any started service whose class name does not end in TwUpdateService is run as
        // FbUpdateService.
        Class<? extends android.app.Service> cls = start.getComponent().getClassName().endsWith("TwUpdateService")
                ? TwUpdateService.class : FbUpdateService.class;
        Robolectric.buildService(cls, start).create().startCommand(0, 1);
        // With a condition that never holds, waitFor simply runs for the full 300 ms, idling every
        // 20 ms so the service's background work can finish.
        waitFor(() -> false, 300);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks done, idles the main looper and sleeps 20 ms, until done holds or ms have passed. It
     * idles once more at the end, and an interrupt ends the wait early.
     */
    private static void waitFor(java.util.function.BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        idle();
    }

    private int[] loginToTwitter() throws Exception {
        // A one-element array lets the anonymous receiver store the result; -1 means no result has
        // arrived yet.
        int[] result = {-1};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                result[0] = i.getIntExtra("LoginResult", -1);
            }
        }, new IntentFilter("TwitterLoginResult"));
        ActivityController<TwLoginActivity> login = Robolectric.buildActivity(TwLoginActivity.class).setup();
        // The login activity opens the browser only after its own background work, so the test
        // waits up to 5 s for that start.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        // The browser: the user allows the app and the page sends it back to its callback.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Redirects are not followed, so the callback URL can be read from the Location header and
        // handed to the activity with newIntent, as the browser would.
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
        // A LoginResult of 1 is what a successful login must report.
        assertEquals(1, loginToTwitter()[0]);
        assertTrue(new TwOAuthHelper(app).hasAccessToken());
        // The preference screen asks for the name with the app's consumer key.
        PreferenceMainActivity prefs = Robolectric.buildActivity(PreferenceMainActivity.class).setup().get();
        Preference item = prefs.findPreference(PreferenceMainActivity.PREFERENCE_KEY_SNS_TWCONNECT);
        // The summary is filled in asynchronously with the screen name, so the test polls before
        // asserting.
        waitFor(() -> String.valueOf(item.getSummary()).contains("carfan"), 5000);
        assertTrue(String.valueOf(item.getSummary()), String.valueOf(item.getSummary()).contains("carfan"));
        // The count is taken first, so only statuses posted after this point are compared.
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
        // Both stored sessions are removed, so neither service may post a status or make any Graph
        // request.
        new TwOAuthHelper(app).clearAccessToken();
        FbSessionStore.clear(app);
        int before = twitter.statuses().size();
        broadcastAndRunService(new Intent("TWConnect").putExtra("TWUpdate", (byte) 0).putExtra("Title", "T").putExtra("Artist", "A"));
        broadcastAndRunService(new Intent("FBConnect").putExtra("FBUpdate", (byte) 3).putExtra("Title", "T").putExtra("Artist", "A"));
        assertEquals(before, twitter.statuses().size());
        assertTrue(Graph.REQUESTS.isEmpty());
    }

    /** The Facebook item of the preference screen: a tap logs in, or out when logged in. */
    private Preference tapFacebookItem() {
        PreferenceMainActivity screen = Robolectric.buildActivity(PreferenceMainActivity.class).setup().get();
        Preference item = screen.findPreference(PreferenceMainActivity.PREFERENCE_KEY_SNS_FBCONNECT);
        // The click listener is called directly. Whether it logs in or out depends on whether a
        // session already exists.
        item.getOnPreferenceClickListener().onPreferenceClick(item);
        return item;
    }

    private void loginToFacebook() {
        Preference item = tapFacebookItem();
        waitFor(() -> String.valueOf(item.getSummary()).contains(Graph.userName), 5000);
        assertTrue(String.valueOf(item.getSummary()), String.valueOf(item.getSummary()).contains(Graph.userName));
    }

    @Test
    public void facebookLogoutFromThePreferencesStopsThePosts() {
        loginToFacebook();
        tapFacebookItem();
        // Gives the logout half a second to finish before the thumb-up broadcast.
        waitFor(() -> false, 500);
        broadcastAndRunService(new Intent("FBConnect").putExtra("FBUpdate", (byte) 3).putExtra("Title", "T").putExtra("Artist", "A"));
        assertTrue(Graph.REQUESTS.stream().noneMatch(r -> r.graphPath.equals("me/feed")));
    }

    @Test
    public void facebookCheckInLandsAtTheNearestPlace() {
        loginToFacebook();
        // Relative to the simulated fix at 52.5200, 13.4050, "near" is 0.0001 degrees away in
        // latitude and in longitude, while "far" is 0.0100 degrees away in latitude. The check-in
        // must name "near".
        Graph.addPlace("far", "Far Cafe", 52.5300, 13.4050);
        Graph.addPlace("near", "Gas Station", 52.5201, 13.4051);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("Preference_SNSAutoCheckin", true).commit();

        // Check-in needs the AutoCheckin preference set above. The fix is simulated only after the
        // service has run, using the provider that getBestProvider picks for coarse accuracy.
        broadcastAndRunService(new Intent("FBConnect").putExtra("FBUpdate", (byte) 2));
        Criteria coarse = new Criteria();
        coarse.setAccuracy(Criteria.ACCURACY_COARSE);
        Location here = new Location(lm.getBestProvider(coarse, true));
        here.setLatitude(52.5200);
        here.setLongitude(13.4050);
        shadowOf(lm).simulateLocation(here);
        waitFor(() -> Graph.REQUESTS.stream().anyMatch(r -> r.graphPath.equals("me/checkins")), 5000);
        // The newest request must be the check-in itself.
        Graph.Request checkin = Graph.REQUESTS.get(Graph.REQUESTS.size() - 1);
        assertEquals("me/checkins", checkin.graphPath);
        assertEquals("near", checkin.parameters.getString("place"));
    }

    @Test
    public void facebookThumbUpPostsTheSong() {
        loginToFacebook();
        broadcastAndRunService(new Intent("FBConnect").putExtra("FBUpdate", (byte) 3)
                .putExtra("Title", "Blue Road").putExtra("Artist", "The Drivers"));
        Graph.Request post = Graph.REQUESTS.get(Graph.REQUESTS.size() - 1);
        assertEquals("me/feed", post.graphPath);
        // For a Facebook thumb-up the message ends with "now" instead of a time.
        assertEquals("I'm listening 'Blue Road' of 'The Drivers' now", post.parameters.getString("message"));
    }
}
