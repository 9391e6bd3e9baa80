/*
 * Drives the blacklist screen under Robolectric through its add and delete buttons and checks the
 * result in two places: the rows BlackListDbAdapter returns, and the screen's ListView adapter.
 * The test methods add entries by a typed number, by a contact picked from the contacts provider,
 * or directly through the adapter, and then compare the stored numbers with PhoneNumberUtils
 * formatting. typeNumber repeats the click sequence of the typed-number path. storedNumbers reads
 * the table through a separate adapter instance that it opens and closes itself, not through the
 * screen.
 */
package com.jk.smsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.jk.openlink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.contacts.ContactsStandIn;

@RunWith(RobolectricTestRunner.class)
public class SmsReaderBlacklistTest {

  /**
   * Joins column 2 of every blacklist row in cursor order, each followed by ';'. An empty table
   * gives "", and rows "111" and "222" give "111;222;". The cursor and adapter are closed before
   * returning.
   */
  private static String storedNumbers() {
    BlackListDbAdapter db = new BlackListDbAdapter(RuntimeEnvironment.getApplication());
    db.open();
    Cursor c = db.getBlackListCursor();
    StringBuilder numbers = new StringBuilder();
    while (c.moveToNext()) {
      numbers.append(c.getString(2)).append(';');
    }
    c.close();
    db.close();
    return numbers.toString();
  }

  private static void typeNumber(SmsReaderBlacklist screen, String number) {
    // The add button first opens a chooser. Item 1 is the typed-number path; the contact test
    // clicks item 0 to pick a contact.
    screen.findViewById(R.id.btnAddBList).performClick();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    // The item click opened a second dialog, so the latest dialog is now the number entry rather
    // than the chooser.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) shadowOf(dialog).getView()).setText(number);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling runs the work the positive click posted to the main looper, so the row is stored and
    // listed before the next call.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void typedNumberIsStoredAsTheReaderFormatsSendersAndListed() {
    SmsReaderBlacklist screen = Robolectric.buildActivity(SmsReaderBlacklist.class).setup().get();
    typeNumber(screen, " 5550101234 ");
    typeNumber(screen, "  ");
    typeNumber(screen, "+1 555 030 3030");
    typeNumber(screen, "(555) 040-4040");

    // Four entries are typed but only three rows are expected, so the whitespace-only entry stores
    // nothing. Spaces around " 5550101234 " do not survive, and "+1 555 030 3030" and "(555)
    // 040-4040" are expected in the form formatNumber gives for their digits.
    String formatted = PhoneNumberUtils.formatNumber("5550101234");
    assertEquals(formatted + ";" + PhoneNumberUtils.formatNumber("+15550303030") + ";"
        + PhoneNumberUtils.formatNumber("5550404040") + ";", storedNumbers()); // as SmsMmsMessage shows the senders
    ListView list = screen.findViewById(R.id.ListLayout);
    assertEquals(3, list.getAdapter().getCount());
    assertEquals(formatted, ((BlackList) list.getAdapter().getItem(0)).getNumber());
  }

  @Test
  public void contactPickedFromContactsIsStoredWithItsName() {
    ContactsStandIn.register().addContact("Bob", "5550107777");
    SmsReaderBlacklist screen = Robolectric.buildActivity(SmsReaderBlacklist.class).setup().get();
    screen.findViewById(R.id.btnAddBList).performClick();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

    // Choosing the contact item starts a pick activity on the phone data URI. The result the test
    // hands back points at entry "1" of that same URI.
    Intent pick = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
    shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
        new Intent().setData(Uri.withAppendedPath(pick.getData(), "1")));

    assertEquals(PhoneNumberUtils.formatNumber("5550107777") + ";", storedNumbers());
    ListView list = screen.findViewById(R.id.ListLayout);
    assertEquals("Bob", ((BlackList) list.getAdapter().getItem(0)).getName());
  }

  @Test
  public void deleteModeDeletesOnlyTheCheckedEntries() {
    BlackListDbAdapter db = new BlackListDbAdapter(RuntimeEnvironment.getApplication());
    db.open();
    // Two rows are written before the screen starts, so the list shows them as soon as the
    // activity is created. addEntry returns a cursor, which is closed at once.
    for (String number : new String[] { "111", "222" }) {
      ContactInfo info = new ContactInfo();
      info.setDisplayName("n" + number);
      info.setPhoneNumber(number);
      db.addEntry(info).close();
    }
    db.close();

    SmsReaderBlacklist screen = Robolectric.buildActivity(SmsReaderBlacklist.class).setup().get();
    ListView list = screen.findViewById(R.id.ListLayout);
    // This row view for position 1 is built before delete mode begins, so that the next getView
    // call receives it as the view to reuse.
    View row = list.getAdapter().getView(1, null, list);
    screen.findViewById(R.id.btnDelBList).performClick();
    // bDeleteMode is a static field, read here straight from the class.
    assertTrue(SmsReaderBlacklist.bDeleteMode);

    // a row made outside delete mode is reused
    CheckBox check = list.getAdapter().getView(1, row, list).findViewById(R.id.check);
    assertEquals(View.VISIBLE, check.getVisibility());
    check.performClick();
    // The second click leaves delete mode and removes only the checked row, position 1 ("222"),
    // which leaves "111" alone in both the table and the list.
    screen.findViewById(R.id.btnDelBList).performClick();

    assertFalse(SmsReaderBlacklist.bDeleteMode);
    assertEquals("111;", storedNumbers());
    assertEquals(1, list.getAdapter().getCount());
  }
}
