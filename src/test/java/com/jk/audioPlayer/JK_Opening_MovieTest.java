/*
 * Checks where the splash activity hands control after its opening movie: to the player when no
 * receiver is linked, and to JK_RemoteControl when JK_BKService's static OPconnection flag is set.
 * launch builds the splash from a launcher intent and gives it window focus. handedOverTo advances
 * the main looper by 100 ms so that delayed starts run, then reads the next started activity.
 * unlink resets the static flag after each test so its value cannot carry into the next test.
 */
package com.jk.audioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.remotectlui.JK_RemoteControl;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The start: the splash opens the receiver's remote when the receiver is linked, else the player. */
@RunWith(RobolectricTestRunner.class)
public class JK_Opening_MovieTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, JK_Opening_Movie.class));
        // Focus is given after setup, as it would arrive once the window is shown.
        return Robolectric.buildActivity(JK_Opening_Movie.class, launcher).setup().windowFocusChanged(true).get();
    }

    private String handedOverTo() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @After
    public void unlink() {
        ReflectionHelpers.setStaticField(JK_BKService.class, "OPconnection", false);
    }

    @Test
    public void endOfTheMovieOpensThePlayerWithoutAReceiver() {
        Activity splash = launch();
        // Starting the splash also starts FBIFBoundService.
        assertEquals(FBIFBoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The end of the movie is simulated by calling the VideoView's completion listener
        // directly, so the listener has to work with a null player argument.
        shadowOf((VideoView) splash.findViewById(R.id.jKSizeChangableVideoView)).getOnCompletionListener().onCompletion(null);
        assertEquals(JK_Music_Player.class.getName(), handedOverTo());
    }

    @Test
    public void backSkipsTheMovieToTheRemoteWhenTheReceiverIsLinked() {
        ReflectionHelpers.setStaticField(JK_BKService.class, "OPconnection", true);
        Activity splash = launch();
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(JK_RemoteControl.class.getName(), handedOverTo());
    }

    @Test
    public void backPressedTwiceOpensThePlayerOnce() {
        Activity splash = launch();
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(JK_Music_Player.class.getName(), handedOverTo());
        // The second back must not start a second activity: once the player has been read off, no
        // further started activity is queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
