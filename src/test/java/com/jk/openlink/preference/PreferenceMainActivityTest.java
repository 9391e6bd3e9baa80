/*
 * Opens the preference screen with the music and FBIF services bound, and checks that every key
 * the screen looks up is present while clock sync stays hidden. It then picks an SMS reader mode
 * and sends an incoming SMS broadcast to check that the message monitor service starts. The
 * services are registered before setup so that the activity's bindService calls reach real
 * binders.
 */
package com.jk.openlink.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.musicplayer.MusicService;
import com.jk.openlink.R;
import com.jk.smsreader.MessageMonitorService;

import java.io.Serializable;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceMainActivityTest {

  /** Every key the screen's code looks up (clock sync too, shown only while linked). */
  private static final String[] KEYS = { "category_connectivity",
      "Preference_Display", "Preference_Luanch_Navi", "Voice CommList", "Voice Sensor",
      "Mood Analyzer", "Manual Mood Analyzer", "DAP Auto Output", "DAP Start", "SMSCat",
      "Preference_BlackListUI", "Preference_SMSLangUI", "Preference_SNSFBConnect",
      "Preference_SNSTWConnect", "Preference_Help", "Preference_AppVer", "Preference_Google_Gapless",
      "Preference_TextScrolling", "Preference_Background_Change2", "Voice PRESET", "Mood Playlist",
      "Preference_EnableSMSReader" };

  @Test
  public void screenHoldsEveryKeyAndTheSmsReaderModeChosenThereIsReadWhenAnSmsArrives() {
    Application app = RuntimeEnvironment.getApplication();
    // Each binder comes from a service built and created by Robolectric, and is registered for the
    // same explicit intent the screen binds with.
    for (Class<? extends Service> type : Arrays.asList(MusicService.class, FBIFBoundService.class)) {
      Intent bind = new Intent(app, type);
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
          new ComponentName(app, type), Robolectric.buildService(type).create().get().onBind(bind));
    }
    PreferenceMainActivity screen = Robolectric.buildActivity(PreferenceMainActivity.class).setup().get();
    // Idling the main looper lets the posted service connections and preference loading run before
    // the lookups.
    shadowOf(Looper.getMainLooper()).idle();
    for (String key : KEYS) {
      assertNotNull(key, screen.findPreference(key));
    }
    // No receiver link is set up in this test, so the clock sync entry must be missing.
    assertNull(screen.findPreference("Preference_ClockAutoSync"));

    ListPreference reader = (ListPreference) screen.findPreference("Preference_EnableSMSReader");
    // Mode "1" must switch the summary to the enabled text.
    reader.setValue("1");
    assertEquals(screen.getString(R.string.pref_smsEnable_summaryon), reader.getSummary());

    // Earlier starts are cleared so that the next started service can only come from the SMS
    // broadcast below.
    shadowOf(app).clearStartedServices();
    // The cast selects the Serializable overload of putExtra. An empty pdus array gives a
    // broadcast with no messages, which must still start the monitor service.
    app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
        .putExtra("pdus", (Serializable) new Object[0]));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(MessageMonitorService.class.getName(),
        shadowOf(app).getNextStartedService().getComponent().getClassName());
  }
}
