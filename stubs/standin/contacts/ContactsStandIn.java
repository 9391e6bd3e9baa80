// Stands in for the phone's contacts provider (content://com.android.contacts), which a Robolectric
// run does not have. A plain in-memory SQLite store of contacts and their data rows (phone numbers)
// answering the queries the app makes: the phone list (data/phones, one row per number, with the
// caller's selection and order), one picked phone (data/phones/#), data rows (data, data/#), the
// contacts table (contacts, contacts/#) and a number lookup (phone_lookup/NUMBER), which matches on
// the number's last 7 digits as the phone does, so "+44 7700 900123" finds "07700900123".
// Contacts are added by the run; the app never writes here.
// Use: ContactsStandIn contacts = ContactsStandIn.register();
//      long id = contacts.addContact("Alice Smith", "+15551234567");
package standin.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

public class ContactsStandIn extends ContentProvider {

	public static final String AUTHORITY = ContactsContract.AUTHORITY;

	private static final int CONTACTS = 1, CONTACT_ID = 2, DATA = 3, DATA_ID = 4, PHONES = 5,
			PHONE_ID = 6, PHONE_LOOKUP = 7;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(AUTHORITY, "contacts/#", CONTACT_ID);
		MATCHER.addURI(AUTHORITY, "data", DATA);
		MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
		MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(AUTHORITY, "data/phones/#", PHONE_ID);
		MATCHER.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
	}

	private SQLiteOpenHelper helper;

	/** Registers a new store under com.android.contacts for this Robolectric run and returns it. */
	public static ContactsStandIn register() {
		return Robolectric.setupContentProvider(ContactsStandIn.class, AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " display_name TEXT, lookup TEXT, photo_id INTEGER, has_phone_number INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
						+ " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, min_match TEXT)");
				// data rows as the app reads them: with their contact's name, lookup key and photo
				db.execSQL("CREATE VIEW data_view AS SELECT data._id AS _id, contact_id, mimetype, data1,"
						+ " data2, data3, min_match, display_name, lookup, photo_id FROM data"
						+ " JOIN contacts ON contacts._id = data.contact_id");
				// a number lookup answers with the contact's id and the matched number
				db.execSQL("CREATE VIEW phone_lookup AS SELECT contact_id AS _id, display_name, lookup,"
						+ " photo_id, data1 AS number, data2 AS type, data3 AS label, min_match FROM data_view"
						+ " WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				throw new UnsupportedOperationException("in-memory store has one version");
			}
		};
		return true;
	}

	/** Adds a contact with one mobile number, as the phone's contacts app would; returns the contact id. */
	public long addContact(String name, String number) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues c = new ContentValues();
		c.put("display_name", name);
		c.put("has_phone_number", 1);
		long id = db.insert("contacts", null, c);
		c.clear();
		c.put("lookup", "lookup" + id);
		db.update("contacts", c, "_id = ?", new String[] { Long.toString(id) });
		ContentValues d = new ContentValues();
		d.put("contact_id", id);
		d.put("mimetype", Phone.CONTENT_ITEM_TYPE);
		d.put("data1", number);
		d.put("data2", Integer.toString(Phone.TYPE_MOBILE));
		d.put("min_match", minMatch(number));
		db.insert("data", null, d);
		return id;
	}

	/** The last 7 digits of a number, the part two spellings of one number share. */
	private static String minMatch(String number) {
		String digits = number.replaceAll("[^0-9]", "");
		return digits.length() > 7 ? digits.substring(digits.length() - 7) : digits;
	}

	private static String and(String where, String more) {
		return where == null || where.length() == 0 ? more : "(" + where + ") AND " + more;
	}

	private static String[] plus(String[] args, String arg) {
		int n = args == null ? 0 : args.length;
		String[] all = new String[n + 1];
		if (n > 0) System.arraycopy(args, 0, all, 0, n);
		all[n] = arg;
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table;
		switch (MATCHER.match(uri)) {
			case CONTACTS: table = "contacts"; break;
			case CONTACT_ID:
				table = "contacts";
				selection = and(selection, "_id = ?");
				selectionArgs = plus(selectionArgs, uri.getLastPathSegment());
				break;
			case DATA: table = "data_view"; break;
			case DATA_ID:
			case PHONE_ID:
				table = "data_view";
				selection = and(selection, "_id = ?");
				selectionArgs = plus(selectionArgs, uri.getLastPathSegment());
				break;
			case PHONES:
				table = "data_view";
				selection = and(selection, "mimetype = ?");
				selectionArgs = plus(selectionArgs, Phone.CONTENT_ITEM_TYPE);
				break;
			case PHONE_LOOKUP:
				table = "phone_lookup";
				selection = and(selection, "min_match = ?");
				selectionArgs = plus(selectionArgs, minMatch(uri.getLastPathSegment()));
				break;
			default: throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor c = helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch (MATCHER.match(uri)) {
			case CONTACTS: return ContactsContract.Contacts.CONTENT_TYPE;
			case CONTACT_ID: return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
			case DATA: return ContactsContract.Data.CONTENT_TYPE;
			case PHONES: return Phone.CONTENT_TYPE;
			case DATA_ID:
			case PHONE_ID: return Phone.CONTENT_ITEM_TYPE;
			case PHONE_LOOKUP: return ContactsContract.PhoneLookup.CONTENT_TYPE;
			default: return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the app does not write contacts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app does not write contacts");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app does not write contacts");
	}
}
