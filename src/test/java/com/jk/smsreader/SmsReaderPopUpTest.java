/*
 * Runs SMS and MMS arrival end to end: the SMS_RECEIVED broadcast, MessageMonitorService, and the
 * SmsReaderPopUp activity that speaks the message. Messages live in an SmsMmsProvider that is
 * reached through both the "sms" and "mms" authorities, and contacts come from ContactsStandIn.
 * deliver sends a hand-built PDU and then stores the same message; the service opens the popup
 * from its own thread, and nextPopUp polls for that start. Every popup built through popUp is
 * recorded in opened, so close() can destroy it after each test. Speech is checked through the
 * last TextToSpeech shadow.
 */
package com.jk.smsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.android.providers.telephony.SmsMmsProvider;
import com.jk.openlink.R;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.contacts.ContactsStandIn;

@RunWith(RobolectricTestRunner.class)
public class SmsReaderPopUpTest {

  private Application app;
  private ContactsStandIn contacts;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    ShadowContentResolver.registerProviderInternal("mms",
        Robolectric.setupContentProvider(SmsMmsProvider.class, "sms"));
    contacts = ContactsStandIn.register();
  }

  /** An SMS-DELIVER PDU (GSM 7-bit text, international sender) as the radio hands it over. */
  private static byte[] pdu(String from, String text) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Dropping the first character strips the '+'. The rest of from must be digits only, because
    // each digit becomes one nibble.
    String digits = from.substring(1);
    out.write(0x00);
    out.write(0x04);
    // The address length counts digits, not bytes.
    out.write(digits.length());
    out.write(0x91);
    // Digits are packed two per byte with the first in the low nibble, and an odd count pads the
    // last high nibble with 0xF. For "+15551234567" the 11 digits give 6 bytes: the first is 0x51
    // and the last is 0xF7.
    for (int i = 0; i < digits.length(); i += 2) {
      int lo = digits.charAt(i) - '0';
      int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
      out.write(hi << 4 | lo);
    }
    out.write(0x00);
    out.write(0x00);
    out.write(new byte[] { 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00 }, 0, 7);
    // The user-data length is the number of characters, not the number of bytes written below.
    out.write(text.length());
    // Characters are packed 7 bits each, lowest bits first, and a byte is written whenever 8 bits
    // have built up. "first" has 35 bits: four full bytes, then a fifth holding the last 3 bits.
    // Eight characters fill exactly 7 bytes and leave nothing for the tail check.
    int acc = 0, bits = 0;
    for (char c : text.toCharArray()) {
      acc |= c << bits;
      bits += 7;
      while (bits >= 8) {
        out.write(acc & 0xFF);
        acc >>= 8;
        bits -= 8;
      }
    }
    if (bits > 0) {
      out.write(acc & 0xFF);
    }
    return out.toByteArray();
  }

  /** Stores an unread inbox SMS as the phone's SMS app does; returns its id. */
  private long store(String address, String body, long date) {
    ContentValues v = new ContentValues();
    v.put("address", address);
    v.put("body", body);
    v.put("date", date);
    // The new row's id is the last path segment of the URI the insert returns.
    return Long.parseLong(app.getContentResolver()
        .insert(Uri.parse("content://sms/inbox"), v).getLastPathSegment());
  }

  /** The radio's SMS_RECEIVED broadcast, then the SMS app storing the message it carries. */
  private long deliver(String from, String body, long date) {
    // The broadcast only wakes the app's receiver; the message is written to the provider
    // separately. Its address and body are parsed back from the same PDU, so the stored sender
    // matches what the platform decodes.
    byte[] pdu = pdu(from, body);
    app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
        .putExtra("pdus", (Serializable) new Object[] { pdu }).putExtra("format", "3gpp"));
    idle();
    SmsMessage sms = SmsMessage.createFromPdu(pdu, "3gpp");
    return store(sms.getOriginatingAddress(), sms.getMessageBody(), date);
  }

  /** The popup the monitor service opens from its own thread within the given time, or null. */
  private Intent nextPopUp(int ms) throws InterruptedException {
    Intent shown = null;
    // Polls every 10 ms for up to ms/10 rounds, so 5000 allows 500 tries and 300 allows 30. Each
    // round idles the main looper so that work posted from the service thread runs, and the first
    // activity start found is returned.
    for (int i = 0; i < ms / 10 && shown == null; i++) {
      Thread.sleep(10);
      idle();
      shown = shadowOf(app).getNextStartedActivity();
    }
    return shown;
  }

  private static TextToSpeech tts() {
    return ShadowTextToSpeech.getLastTextToSpeechInstance();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Every controller built by popUp, kept so that close() can tear each one down.
   */
  private final List<ActivityController<SmsReaderPopUp>> opened = new ArrayList<>();

  private SmsReaderPopUp popUp(Intent intent) {
    ActivityController<SmsReaderPopUp> c = Robolectric.buildActivity(SmsReaderPopUp.class, intent);
    opened.add(c);
    // setup() takes the activity through create, start and resume. The idle that follows lets
    // speech and other posted work run before the caller asserts.
    c.setup();
    idle();
    return c.get();
  }

  /** Closes the popups, so none still waiting for Read times out in a later test. */
  @After
  public void close() {
    for (ActivityController<SmsReaderPopUp> c : opened) {
      // Tests that close popups early must clear this list afterwards, otherwise the same
      // controllers would be destroyed a second time.
      c.pause().stop().destroy();
    }
  }

  private SmsReaderPopUp popUp(int type, String mmsFrom) {
    // These tests pass Type 0 with stored SMS and Type 1 with an MMS sender. incomingNumber is
    // only given in the MMS case.
    return popUp(new Intent(RuntimeEnvironment.getApplication(), SmsReaderPopUp.class)
        .putExtra("Type", type).putExtra("Unread", 0).putExtra("incomingNumber", mmsFrom));
  }

  @Test
  public void receivedSmsFromContactIsAnnouncedReadSpellingShortUnknownWordsAndMarkedRead()
      throws Exception {
    contacts.addContact("Alice Smith", "+15551234567");
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("Preference_EnableSMSReader", "1").putBoolean("Preference_AutoRead", true).commit();

    long id = deliver("+15551234567", "Are you there thx", 1000);

    // Robolectric records startService intents without running the service, so the test builds
    // MessageMonitorService itself from the intent the receiver sent.
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals(MessageMonitorService.class.getName(), service.getComponent().getClassName());
    Robolectric.buildService(MessageMonitorService.class, service).create().startCommand(0, 1);
    Intent shown = nextPopUp(5000);
    assertNotNull(shown);

    SmsReaderPopUp popUp = popUp(shown);
    // the engine reports each utterance done, so the popup goes on by itself (auto-read)
    assertEquals(Arrays.asList("You got a mail from Alice Smith.", "Are you there THX ."),
        shadowOf(tts()).getSpokenTextList());
    assertEquals("Alice Smith", ((TextView) popUp.findViewById(R.id.smsreader_text_name)).getText());
    // Other broadcasts are recorded as well, so the pause request is found by its action, and its
    // SysPause extra must be true.
    Intent pause = shadowOf(app).getBroadcastIntents().stream()
        .filter(b -> SmsReaderPopUp.ACTION_PAUSE_SEND.equals(b.getAction())).findFirst().get();
    assertTrue(pause.getBooleanExtra("SysPause", false));
    // The read flag is queried straight from the provider by the id store returned; the popup must
    // have set it to 1.
    Cursor c = app.getContentResolver().query(Uri.parse("content://sms/" + id),
        new String[] { "read" }, null, null, null);
    c.moveToFirst();
    assertEquals(1, c.getInt(0));
    c.close();
    assertTrue(popUp.isFinishing());
  }

  @Test
  public void smsArrivingDuringAPopUpWaitsForItThenGetsItsOwnAfterATapSkipsTheFirst()
      throws Exception {
    shadowOf(app).grantPermissions(android.Manifest.permission.BROADCAST_SMS);
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("Preference_EnableSMSReader", "1").commit();
    deliver("+15557654321", "first", 1000);
    Robolectric.buildService(MessageMonitorService.class, shadowOf(app).getNextStartedService())
        .create().startCommand(0, 1);
    SmsReaderPopUp first = popUp(nextPopUp(5000));

    deliver("+15550001111", "second", 2000);
    // While the first popup is still open, the second message opens no popup within 300 ms.
    assertNull(nextPopUp(300));
    // An ACTION_UP touch skips the first popup. The service, which is still waiting, then opens
    // one for the second message.
    first.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    idle();
    assertTrue(first.isFinishing());
    // The first popup is destroyed here and the list cleared, so the @After run does not destroy
    // it again.
    close();
    opened.clear();

    popUp(nextPopUp(5000));
    // The sender matches no contact, so the formatted number is spoken instead of a name.
    assertEquals("You got a mail from +1-555-000-1111.", shadowOf(tts()).getLastSpokenText());
  }

  @Test
  public void blacklistedAndNonContactSendersAreSkipped() {
    contacts.addContact("Alice Smith", "+15551234567");
    contacts.addContact("Spammer", "+15550009999");
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean("Preference_ContactOnly", true).putBoolean("Preference_EnableBlackList", true)
        .commit();
    BlackListDbAdapter db = new BlackListDbAdapter(app);
    db.open();
    ContactInfo spam = new ContactInfo();
    spam.setDisplayName("Spammer");
    // The blacklist entry is saved in formatted form, the same form the reader gives senders, so
    // the comparison can match.
    spam.setPhoneNumber(PhoneNumberUtils.formatNumber("+15550009999"));
    db.addEntry(spam).close();
    db.close();
    // newest first: the blacklisted one, then a stranger, then the contact
    store("+15551234567", "hello", 1000);
    store("+15557654321", "hello", 2000);
    store("+15550009999", "hello", 3000);

    // Unread SMS are walked newest first. The blacklisted sender is skipped, and the stranger is
    // skipped because ContactOnly is on, which leaves only the contact. Without AutoRead just the
    // sender line is spoken, so exactly one utterance is recorded.
    popUp(0, null);
    assertEquals("You got a mail from Alice Smith.", shadowOf(tts()).getLastSpokenText());
    assertEquals(1, shadowOf(tts()).getSpokenTextList().size());
  }

  @Test
  public void mmsAnnouncesItsSenderAndEnds() {
    contacts.addContact("Alice Smith", "+15551234567");
    // For an MMS the sender comes from the incomingNumber extra. Only the sender is announced, and
    // then the popup finishes.
    SmsReaderPopUp popUp = popUp(1, "+15551234567");
    assertEquals("You got a mail from Alice Smith.", shadowOf(tts()).getLastSpokenText());
    assertTrue(popUp.isFinishing());
  }

  @Test
  public void incomingCallEndsThePopUp() {
    store("+15557654321", "hello", 1000);
    SmsReaderPopUp popUp = popUp(0, null);
    assertEquals("You got a mail from +1-555-765-4321.", shadowOf(tts()).getLastSpokenText());

    // Setting the call state to ringing notifies the popup's call-state listener. Idling delivers
    // that change, and the popup finishes.
    shadowOf(app.getSystemService(TelephonyManager.class))
        .setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
    idle();
    assertTrue(popUp.isFinishing());
  }
}
