/*
 * Exercises SmsReaderUtils against an SmsMmsProvider registered for both authorities: inbox
 * counts, unread message lists and marking a message read. The sms and mms helpers insert rows
 * through the content resolver. Each test then checks which rows are counted or listed, in what
 * order, and what each SmsMmsMessage carries.
 */
package com.jk.smsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.android.providers.telephony.SmsMmsProvider;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class SmsReaderUtilsTest {

  private Context context;
  private ContentResolver resolver;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    resolver = context.getContentResolver();
    ShadowContentResolver.registerProviderInternal("mms",
        Robolectric.setupContentProvider(SmsMmsProvider.class, "sms"));
  }

  private long sms(String box, String address, long date, String body, int read) {
    ContentValues v = new ContentValues();
    v.put("address", address);
    v.put("date", date);
    v.put("body", body);
    v.put("read", read);
    if (box.equals("sent")) {
      v.put("type", 2);
    }
    Uri uri = resolver.insert(Uri.parse(box.equals("inbox") ? "content://sms/inbox" : "content://sms"), v);
    return Long.parseLong(uri.getLastPathSegment());
  }

  /**
   * Arguments come in pairs. A key "addrNNN" adds an address row of type NNN, so "addr137",
   * "5550107777" gives type 137. Any other key is a part content type with the next argument as
   * its text, linked to the message through mid. An odd count throws when reading i + 1.
   */
  private long mms(String... addrTypeAndParts) {
    ContentValues v = new ContentValues();
    v.put("date", 1700000000L);
    v.put("read", 0);
    long id = Long.parseLong(resolver.insert(Uri.parse("content://mms/inbox"), v).getLastPathSegment());
    for (int i = 0; i < addrTypeAndParts.length; i += 2) {
      ContentValues p = new ContentValues();
      if (addrTypeAndParts[i].startsWith("addr")) {
        p.put("type", Integer.parseInt(addrTypeAndParts[i].substring(4)));
        p.put("address", addrTypeAndParts[i + 1]);
        resolver.insert(Uri.parse("content://mms/" + id + "/addr"), p);
      } else {
        p.put("mid", id);
        p.put("ct", addrTypeAndParts[i]);
        p.put("text", addrTypeAndParts[i + 1]);
        resolver.insert(Uri.parse("content://mms/part"), p);
      }
    }
    return id;
  }

  @Test
  public void unreadInboxSmsAreCountedAndListedNewestFirstUntilMarkedRead() {
    // An empty inbox gives null, not an empty list.
    assertNull(SmsReaderUtils.getUnreadMsg(context, SmsMmsMessage.MESSAGE_TYPE_SMS, 0));
    sms("inbox", "5550101234", 1000L, "older", 0);
    long newest = sms("inbox", "5550109999", 2000L, "newer", 0);
    sms("inbox", "5550100000", 3000L, "already read", 1);
    sms("sent", "5550100001", 4000L, "sent, not inbox", 0);

    // Only the two unread inbox rows count; the read row and the sent row do not.
    assertEquals(2, SmsReaderUtils.getSmsInboxCnt(context));
    ArrayList<SmsMmsMessage> msgs = SmsReaderUtils.getUnreadMsg(context, SmsMmsMessage.MESSAGE_TYPE_SMS, 1);
    assertEquals(2, msgs.size());
    assertEquals(newest, msgs.get(0).getMessageId());
    assertEquals("newer", msgs.get(0).getMessageContent());
    assertEquals(PhoneNumberUtils.formatNumber("5550109999"), msgs.get(0).getContactNumber());
    assertEquals("older", msgs.get(1).getMessageContent());
    // Each listed message carries the total unread count: 2 here, and 1 once the newest row is
    // marked read.
    assertEquals(2, msgs.get(1).getUnreadCount());

    SmsReaderUtils.setMessageRead(context, newest, SmsMmsMessage.MESSAGE_TYPE_SMS);
    assertEquals(1, SmsReaderUtils.getSmsInboxCnt(context));
    msgs = SmsReaderUtils.getUnreadMsg(context, SmsMmsMessage.MESSAGE_TYPE_SMS, 0);
    assertEquals("older", msgs.get(0).getMessageContent());
    assertEquals(1, msgs.get(0).getUnreadCount());
  }

  @Test
  public void unreadMmsCarriesItsSenderAndTextPart() {
    // The message has two addresses, of types 151 and 137, and two parts. The sender reported is
    // the type-137 number, and the content is the text of the text/plain part, while the image
    // part with no text contributes nothing.
    mms("addr151", "5550100002", "addr137", "5550107777",
        "image/jpeg", null, "text/plain", "see you");
    assertEquals(1, SmsReaderUtils.getMmsInboxCnt(context));

    SmsMmsMessage msg = SmsReaderUtils.getUnreadMsg(context, SmsMmsMessage.MESSAGE_TYPE_MMS, 0).get(0);
    assertTrue(msg.getHasContact());
    assertEquals(PhoneNumberUtils.formatNumber("5550107777"), msg.getContactNumber());
    assertEquals("see you", msg.getMessageContent());
    assertTrue(msg.getValidMsg());

    SmsReaderUtils.setMessageRead(context, msg.getMessageId(), SmsMmsMessage.MESSAGE_TYPE_MMS);
    assertEquals(0, SmsReaderUtils.getMmsInboxCnt(context));
  }

  @Test
  public void mmsWithoutKnownSenderOrTextGivesLiteralEmptyAddressAndNoContent() {
    // The only address is of type 137 and holds "insert-address-token", and the only part has no
    // text. That gives the address as "" and the content as null, and the message has no contact
    // and is not valid.
    long id = mms("addr137", "insert-address-token", "image/jpeg", null);
    // SmsMmsMessage compares the address with == "", so it must be the literal.
    assertSame("", SmsReaderUtils.getMmsAddress(context, id));
    assertNull(SmsReaderUtils.getMmsContent(context, id));

    SmsMmsMessage msg = SmsReaderUtils.getUnreadMsg(context, SmsMmsMessage.MESSAGE_TYPE_MMS, 0).get(0);
    assertFalse(msg.getHasContact());
    assertFalse(msg.getValidMsg());
  }
}
