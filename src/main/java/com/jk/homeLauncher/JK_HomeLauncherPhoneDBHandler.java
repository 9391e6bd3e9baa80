/*
 * Stores launcher phone contacts in one SQLite table, "contacts", and converts rows to and from
 * JK_HomeLauncherPhoneContactClass objects. Each way of reaching a contact (phone number, Skype
 * ID, Viber number, Line number) is kept as a TEXT value plus an INTEGER flag: 1 means enabled and
 * 0 means disabled. The picture is kept as its URI string. Most operations get a database from the
 * SQLiteOpenHelper, run one statement or query, and close it before returning. Rows are keyed by
 * the contact's phone ID, which the caller supplies; the handler does not generate it.
 */
package com.jk.homeLauncher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class JK_HomeLauncherPhoneDBHandler extends SQLiteOpenHelper 
{
 	// All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;
 
    // Database Name
    private static final String DATABASE_NAME = "phonecontactsManager";
 
    // Contacts table name
    private static final String TABLE_CONTACTS = "contacts";
 
    // Contacts Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_LABEL = "label";
    
    /**
     * Each value column has a matching _flag column. addContact and updateContact write 1 or 0 to
     * it, and the readers turn it back into a boolean by comparing the parsed value with 1.
     */
    private static final String KEY_PH_NO = "phone_number";
    private static final String KEY_PH_NO_FLAG = "phone_number_flag";
    private static final String KEY_SKYPE_ID = "skype_id";
    private static final String KEY_SKYPE_ID_FLAG = "skype_id_flag";
    private static final String KEY_VIBER_NO = "viber_number";
    private static final String KEY_VIBER_NO_FLAG = "viber_number_flag";
    private static final String KEY_LINE_NO = "line_number";
    private static final String KEY_LINE_NO_FLAG = "line_number_flag";

    /**
     * Written with Uri.toString() and rebuilt with Uri.parse() when read.
     */
    private static final String KEY_PIC_URI = "uri";
 
    public JK_HomeLauncherPhoneDBHandler(Context context) 
    {
        // Passing null for the CursorFactory selects the default cursor. The database file is
        // created or upgraded on the first getReadableDatabase or getWritableDatabase call, not
        // here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
        // getAllContacts uses SELECT *, so it reads columns 0 to 11 in this table order. Any new
        // column must be added at the end, and both readers' index mapping updated. Because id is
        // an INTEGER PRIMARY KEY, it is the rowid alias and must be unique.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_LABEL + " TEXT," + KEY_PH_NO + " TEXT," 
                + KEY_PH_NO_FLAG + " INTEGER," 
                + KEY_SKYPE_ID + " TEXT," + KEY_SKYPE_ID_FLAG + " INTEGER,"
                + KEY_VIBER_NO + " TEXT," + KEY_VIBER_NO_FLAG + " INTEGER,"
                + KEY_LINE_NO + " TEXT," + KEY_LINE_NO_FLAG + " INTEGER,"
                + KEY_PIC_URI + " TEXT"
                + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
 
        // Create tables again
        onCreate(db);
    }
    
    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
    
    // Adding new contact
    void addContact(JK_HomeLauncherPhoneContactClass contact) 
    {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        // The id comes from the contact object. If that id is already stored, insert fails on the
        // primary key and returns -1 without throwing, and the existing row stays as it was.
        values.put(KEY_ID, contact.getPhoneID()); 
        values.put(KEY_NAME, contact.getName());
        values.put(KEY_LABEL, contact.getPhoneLabelType());
        values.put(KEY_PH_NO, contact.getPhoneNumber()); 
        values.put(KEY_PH_NO_FLAG, contact.isPhoneNumberEnabled() ? 1 : 0); 
        values.put(KEY_SKYPE_ID, contact.getSkypeID()); 
        values.put(KEY_SKYPE_ID_FLAG, contact.isSkypeIDEnabled() ? 1 : 0); 
        values.put(KEY_VIBER_NO, contact.getViberNumber()); 
        values.put(KEY_VIBER_NO_FLAG, contact.isViberNumberEnabled() ? 1 : 0); 
        values.put(KEY_LINE_NO, contact.getLineNumber()); 
        values.put(KEY_LINE_NO_FLAG, contact.isLineNumberEnabled() ? 1 : 0); 
        // getUri() must not be null here, because toString() is called on it.
        values.put(KEY_PIC_URI, contact.getUri().toString()); 
 
        db.insert(TABLE_CONTACTS, null, values);
        db.close(); 
    }
 
    // Getting single contact
    JK_HomeLauncherPhoneContactClass getContact(int id) 
    {
        SQLiteDatabase db = this.getReadableDatabase();
 
        // Selects the row whose id equals the argument. The projection lists the columns in table
        // order, so indexes 0 to 11 below mean the same as in getAllContacts.
        Cursor cursor = db.query(TABLE_CONTACTS, new String[] 
        		{ KEY_ID,
        		KEY_NAME, 
        		KEY_LABEL, 
        		KEY_PH_NO, 
        		KEY_PH_NO_FLAG, 
        		KEY_SKYPE_ID, 
        		KEY_SKYPE_ID_FLAG, 
        		KEY_VIBER_NO, 
        		KEY_VIBER_NO_FLAG, 
        		KEY_LINE_NO, 
        		KEY_LINE_NO_FLAG, 
        		KEY_PIC_URI}, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        
        if (cursor != null)
            cursor.moveToFirst();
 
        // A row with this id must exist; JK_HomeLauncherPhoneEdit checks getContactExists first.
        // If no row matches, moveToFirst fails and getString throws. Flags are read as text and
        // parsed, so a stored 1 gives true and 0 gives false.
        JK_HomeLauncherPhoneContactClass contact = new JK_HomeLauncherPhoneContactClass(
        		Integer.parseInt(cursor.getString(0)), 
        		cursor.getString(1), 
        		cursor.getString(2), 
        		cursor.getString(3), 
        		Integer.parseInt(cursor.getString(4)) == 1,
        		cursor.getString(5), 
        		Integer.parseInt(cursor.getString(6)) == 1,
        		cursor.getString(7), 
        		Integer.parseInt(cursor.getString(8)) == 1,
        		cursor.getString(9), 
        		Integer.parseInt(cursor.getString(10)) == 1,
        		Uri.parse(cursor.getString(11))); 
        
        cursor.close();
        db.close();
        // return contact
        return contact;
    }
    
    // Getting All Contacts
    public List<JK_HomeLauncherPhoneContactClass> getAllContacts() 
    {
        // If the table is empty, the loop never runs and an empty list is returned, not null.
        List<JK_HomeLauncherPhoneContactClass> contactList = new ArrayList<JK_HomeLauncherPhoneContactClass>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The constructor arguments follow the column positions of SELECT *, the same
                // order as in getContact.
                JK_HomeLauncherPhoneContactClass contact = new JK_HomeLauncherPhoneContactClass(
                		Integer.parseInt(cursor.getString(0)), 
                		cursor.getString(1), 
                		cursor.getString(2), 
                		cursor.getString(3), 
                		Integer.parseInt(cursor.getString(4)) == 1,
                		cursor.getString(5), 
                		Integer.parseInt(cursor.getString(6)) == 1,
                		cursor.getString(7), 
                		Integer.parseInt(cursor.getString(8)) == 1,
                		cursor.getString(9), 
                		Integer.parseInt(cursor.getString(10)) == 1,
                		Uri.parse(cursor.getString(11))); 
                contactList.add(contact);
            } while (cursor.moveToNext());
        }        
        cursor.close();
        db.close();

        // return contact list
        return contactList;
    }
 
    // Updating single contact
    public int updateContact(JK_HomeLauncherPhoneContactClass contact) 
    {
        // The id is not part of the values. It only selects the row through the WHERE clause, so
        // the object's phone ID must match a stored row. For example, an unknown ID makes update
        // return 0 and changes nothing; a match returns 1.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getName());
        values.put(KEY_LABEL, contact.getPhoneLabelType());
        values.put(KEY_PH_NO, contact.getPhoneNumber()); 
        values.put(KEY_PH_NO_FLAG, contact.isPhoneNumberEnabled() ? 1 : 0); 
        values.put(KEY_SKYPE_ID, contact.getSkypeID()); 
        values.put(KEY_SKYPE_ID_FLAG, contact.isSkypeIDEnabled() ? 1 : 0); 
        values.put(KEY_VIBER_NO, contact.getViberNumber()); 
        values.put(KEY_VIBER_NO_FLAG, contact.isViberNumberEnabled() ? 1 : 0); 
        values.put(KEY_LINE_NO, contact.getLineNumber()); 
        values.put(KEY_LINE_NO_FLAG, contact.isLineNumberEnabled() ? 1 : 0); 
        values.put(KEY_PIC_URI, contact.getUri().toString()); 
 
        // updating row
        int ret = db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getPhoneID()) });
        db.close();
        
        return ret;
    }
 
    // Deleting single contact
    public void deleteContact(JK_HomeLauncherPhoneContactClass contact) 
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the contact's phone ID is used for matching; every other field of the object is
        // ignored. Deleting an id that is not stored removes zero rows and raises no error.
        db.delete(TABLE_CONTACTS, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getPhoneID()) });
        db.close();
    }
    // Deleting single contact
    public void deleteContact(int id) 
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACTS, KEY_ID + " = ?", new String[] { String.valueOf(id) });
        db.close();
    }
 
    // Getting contacts Count
    public int getContactsCount() 
    {
        // Counts rows by loading them all into a cursor and reading its getCount.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        // return count
        return count;
    }	
     
    // Checking if Contact Exist in database
    public boolean getContactExists(int id)
    {
    	boolean rc;
    	
        SQLiteDatabase db = this.getReadableDatabase();
        // Selects the constant 1 for each matching row, so no column data is read. Since id is the
        // primary key, the count is always 0 or 1.
        Cursor cursor = db.rawQuery( "select 1 from " + TABLE_CONTACTS + " where " + KEY_ID + "=?", new String[]{String.valueOf(id)});
        rc = cursor.getCount() > 0;
        cursor.close();
        return rc;
         
    }
}
