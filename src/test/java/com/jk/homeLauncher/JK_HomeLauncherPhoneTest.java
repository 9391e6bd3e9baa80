/*
 * Exercises the phone favourites screen end to end. A contact registered through ContactsStandIn
 * is picked on the add-contact screen into slot 1. Tapping the filled slot then opens a call
 * screen whose button dials the stored number. The edit screen refuses to save Skype turned on
 * with no id, and a fresh screen instance still shows the favourite. The other tests work on
 * JK_HomeLauncherPhoneDBHandler directly: an unchanged edit keeps the number of a disabled method,
 * and a second add for a slot id that already exists leaves the first row alone.
 */
package com.jk.homeLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.openlink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.contacts.ContactsStandIn;

@RunWith(RobolectricTestRunner.class)
public class JK_HomeLauncherPhoneTest {

	@Test
	public void favouriteAddedFromContactsIsCalledEditedAndKeptAfterARestart() throws Exception {
		ContactsStandIn.register().addContact("Ann Lee", "+44 20 7946 0000");
		JK_HomeLauncherTest.services();
		JK_HomeLauncherPhone phone = Robolectric.buildActivity(JK_HomeLauncherPhone.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		phone.findViewById(R.id.buttonLayout1).performClick();
		Intent pick = shadowOf(phone).getNextStartedActivity();
		assertEquals(JK_HomeLauncherPhone_AddContact.class.getName(), pick.getComponent().getClassName());

		Activity add = Robolectric.buildActivity(JK_HomeLauncherPhone_AddContact.class, pick).setup().get();
		ListView list = (ListView) add.findViewById(R.id.lv_addcontact);
		// The adapter is set only after a background load, so this polls up to 500 × 10 ms, about
		// five seconds. Each sleep lets the load finish, and each idle runs the main-thread work
		// it posted. If the adapter never arrives, the count assert below fails.
		for (int i = 0; i < 500 && list.getAdapter() == null; i++) { // contacts load off the main thread
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(phone).receiveResult(pick, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ann Lee", ((TextView) phone.findViewById(R.id.nameView1)).getText().toString());

		// With slot 1 filled, the same button opens the call screen instead of the picker.
		phone.findViewById(R.id.buttonLayout1).performClick();
		Intent call = shadowOf(phone).getNextStartedActivity();
		assertEquals(JK_HomeLauncherPhoneCall.class.getName(), call.getComponent().getClassName());
		Activity callScreen = Robolectric.buildActivity(JK_HomeLauncherPhoneCall.class, call).setup().get();
		assertEquals("Ann Lee", ((TextView) callScreen.findViewById(R.id.nameView)).getText().toString());
		callScreen.findViewById(R.id.phoneButton).performClick();
		Intent dial = shadowOf(callScreen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The dial intent is ACTION_CALL with a tel: URI built from the contact's stored number.
		assertEquals(Uri.parse("tel:+44 20 7946 0000"), dial.getData());

		// the edit screen turns on Skype with an id; saving without one is refused
		Activity edit = Robolectric.buildActivity(JK_HomeLauncherPhoneEdit.class, call).setup().get();
		((CheckBox) edit.findViewById(R.id.cb_skypeid)).setChecked(true);
		// The edit screen is started with the call screen's intent, so it edits the same contact.
		// With the Skype box checked and the id empty, save leaves the activity open.
		edit.findViewById(R.id.rl_savebutton).performClick();
		assertFalse(edit.isFinishing());
		((EditText) edit.findViewById(R.id.et_skypeid)).setText("ann.lee");
		// Once an id is filled in, save goes through and the activity finishes.
		edit.findViewById(R.id.rl_savebutton).performClick();
		assertTrue(edit.isFinishing());

		// A new instance reads the favourites back from storage, so the name survives the restart;
		// the handler below confirms slot 1 kept the Skype setting.
		JK_HomeLauncherPhone again = Robolectric.buildActivity(JK_HomeLauncherPhone.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ann Lee", ((TextView) again.findViewById(R.id.nameView1)).getText().toString());
		JK_HomeLauncherPhoneContactClass kept = new JK_HomeLauncherPhoneDBHandler(RuntimeEnvironment.getApplication()).getContact(1);
		assertTrue(kept.isSkypeIDEnabled());
		assertEquals("ann.lee", kept.getSkypeID());
	}

	@Test
	public void savingAnEditKeepsTheNumberOfAnUncheckedMethod() {
		JK_HomeLauncherPhoneDBHandler db = new JK_HomeLauncherPhoneDBHandler(RuntimeEnvironment.getApplication());
		// Contact 2 has phone number 123 with the phone method turned off, and Skype id bo.s with
		// Skype turned on. The enabled flags come right after each value, as the checks in
		// dbHandlerKeepsOneRowPerSlot show.
		db.addContact(new JK_HomeLauncherPhoneContactClass(2, "Bo", "Mobile", "123", false, "bo.s", true, "", false, "", false, Uri.parse("")));
		// The edit screen finds the contact by the "contactID" extra.
		Activity edit = Robolectric.buildActivity(JK_HomeLauncherPhoneEdit.class, new Intent().putExtra("contactID", 2)).setup().get();
		edit.findViewById(R.id.rl_savebutton).performClick();
		assertTrue(edit.isFinishing());
		// Saving unchanged keeps the number and its off flag; the number is not dropped just
		// because the method is unchecked.
		assertEquals("123", db.getContact(2).getPhoneNumber());
		assertFalse(db.getContact(2).isPhoneNumberEnabled());
	}

	@Test
	public void dbHandlerKeepsOneRowPerSlot() {
		JK_HomeLauncherPhoneDBHandler db = new JK_HomeLauncherPhoneDBHandler(RuntimeEnvironment.getApplication());
		db.addContact(new JK_HomeLauncherPhoneContactClass(5, "Bo", "Mobile", "123", true, "bo.s", false, null, true, "", false, Uri.parse("")));
		// A second add for slot 5 neither adds a row nor replaces the first, so the count stays 1
		// and the fields below come from the first add.
		db.addContact(new JK_HomeLauncherPhoneContactClass(5, "Other", "Work", "999", false, null, false, null, false, null, false, Uri.parse("")));
		assertEquals(1, db.getContactsCount());
		JK_HomeLauncherPhoneContactClass c = db.getContact(5);
		assertEquals("Bo", c.getName());
		assertTrue(c.isPhoneNumberEnabled());
		assertFalse(c.isSkypeIDEnabled());
		assertTrue(c.isViberNumberEnabled());
		c.setPhoneNumber("456");
		// updateContact returns the number of rows changed, which is 1 for the existing slot.
		assertEquals(1, db.updateContact(c));
		assertEquals("456", db.getContact(5).getPhoneNumber());
		c.setPhoneID(6);
		// Updates are keyed by phone ID, so after moving the object to 6, where no row exists,
		// nothing changes and 0 comes back.
		assertEquals(0, db.updateContact(c));
		db.deleteContact(5);
		assertFalse(db.getContactExists(5));
		assertTrue(db.getAllContacts().isEmpty());
	}
}
