/*
 * Queries the device's media store and contacts provider by partial text and hands back a cursor
 * over the matches. Every method follows the same steps: build a LIKE selection with bound
 * arguments, run one ContentResolver query, and return the cursor only when it holds at least one
 * row. Otherwise the method closes it and returns null. A non-null result belongs to the caller,
 * who must close it. Search_Phone_Name_Cursor returns a LOOKUP_KEY column, which is the kind of
 * value Search_Phone_Num_Cursor takes as its argument.
 */
package com.jk.openlink.voicectrl;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class VoiceSearchUtils{

	/********************************************************************************
	 * Search for the specified title.
	 * 
	 * @param titleArgs
	 *        The specified title feature.
	 ********************************************************************************/
	public static Cursor Search_Title_Cursor(Context context, String titleArgs)
	{
		Cursor cur = null;
		String dateColumn;

		StringBuilder Selection = new StringBuilder();
		String[] SelectionArgs = new String[1];
		// Wrapping the argument in % makes it a substring match: "love" matches "Lovely Day". Any
		// % or _ typed in the argument also acts as a wildcard. A null argument becomes the
		// literal text "null".
		SelectionArgs[0] = "%" + titleArgs + "%";
		// The ? placeholder is bound from SelectionArgs, so the search text is passed as a value
		// and is never spliced into the SQL.
		Selection.append(MediaStore.Audio.Media.TITLE + " LIKE ?");
		// Despite its name, dateColumn holds the sort order: titles in ascending order.
		dateColumn = MediaStore.Audio.Media.TITLE + " ASC ";
		// The projection order fixes the column indexes 0–5 (id, title, path, artist, album id,
		// duration) that a caller reading by index depends on.
		cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
																												MediaStore.Audio.Media._ID,
																												MediaStore.Audio.Media.TITLE,
																												MediaStore.Audio.Media.DATA,
																												MediaStore.Audio.Media.ARTIST,
																												MediaStore.Audio.Media.ALBUM_ID,
																												MediaStore.Audio.Media.DURATION }, Selection.toString(), SelectionArgs, dateColumn);

		// A null cursor and an empty cursor both end up as a null return, so callers only need one
		// check.
		if(cur != null)
		{
			if(cur.getCount() != 0)
				return cur;
			// Closes the empty cursor here because nothing else holds a reference to it.
			cur.close();
		}
		return null;
	}
	
	/********************************************************************************
	 * Search for the distinct artists matching the specified artist.
	 * 
	 * @param artistArgs
	 *        The specified artist feature.
	 ********************************************************************************/
	public static Cursor Search_Artist_Cursor(Context context, String artistArgs)
	{
		Cursor cur = null;
		String dateColumn;

		StringBuilder Selection = new StringBuilder();
		String[] SelectionArgs = new String[1];
		SelectionArgs[0] = "%" + artistArgs + "%";
		Selection.append(MediaStore.Audio.Media.ARTIST + " LIKE ?");
		dateColumn = MediaStore.Audio.Media.ARTIST + " ASC ";
		// "DISTINCT " is placed in front of the only projected column, so the generated query
		// becomes SELECT DISTINCT when the provider puts the projection right after SELECT. This
		// gives one row per artist name.
		cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
																												"DISTINCT " + MediaStore.Audio.Media.ARTIST }, Selection.toString(), SelectionArgs, dateColumn);

		if(cur != null)
		{
			if(cur.getCount() != 0)
				return cur;
			cur.close();
		}
		return null;
	}
	
	/********************************************************************************
	 * Search all of music for the specified artist.
	 * 
	 * @param artistArgs
	 *        The specified artist feature.
	 ********************************************************************************/
	public static Cursor Search_Artist_Music_Cursor(Context context, String artistArgs)
	{
		Cursor cur = null;
		String dateColumn;

		StringBuilder Selection = new StringBuilder();
		String[] SelectionArgs = new String[1];
		SelectionArgs[0] = "%" + artistArgs + "%";
		Selection.append(MediaStore.Audio.Media.ARTIST + " LIKE ?");
		// Rows are filtered by artist but sorted by album, so one artist's tracks come back
		// grouped album by album.
		dateColumn = MediaStore.Audio.Media.ALBUM + " ASC ";
		cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION }, Selection.toString(), SelectionArgs, dateColumn);

		if(cur != null)
		{
			if(cur.getCount() != 0)
				return cur;
			cur.close();
		}
		return null;
	}
	
	/********************************************************************************
	 * Search for the distinct albums matching the specified album.
	 * 
	 * @param albumArgs
	 *        The specified album feature.
	 ********************************************************************************/
	public static Cursor Search_Album_Cursor(Context context, String albumArgs)
	{
		Cursor cur = null;
		String dateColumn;

		StringBuilder Selection = new StringBuilder();
		String[] SelectionArgs = new String[1];
		SelectionArgs[0] = "%" + albumArgs + "%";
		Selection.append(MediaStore.Audio.Media.ALBUM + " LIKE ?");
		dateColumn = MediaStore.Audio.Media.ALBUM + " ASC ";
		// Works the same way as the artist lookup: one row per distinct album name matching the
		// substring.
		cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
																												"DISTINCT " + MediaStore.Audio.Media.ALBUM }, Selection.toString(), SelectionArgs, dateColumn);

		if(cur != null)
		{
			if(cur.getCount() != 0)
				return cur;
			cur.close();
		}
		return null;
	}
	
	/********************************************************************************
	 * Search all of music for the specified album.
	 * 
	 * @param albumArgs
	 *        The specified album feature.
	 ********************************************************************************/
	public static Cursor Search_Album_Music_Cursor(Context context, String albumArgs)
	{
		Cursor cur = null;
		String dateColumn;

		StringBuilder Selection = new StringBuilder();
		String[] SelectionArgs = new String[1];
		SelectionArgs[0] = "%" + albumArgs + "%";
		Selection.append(MediaStore.Audio.Media.ALBUM + " LIKE ?");
		// Returns the same six columns as the title search, so callers can read both results with
		// the same column indexes.
		dateColumn = MediaStore.Audio.Media.ALBUM + " ASC ";
		cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION }, Selection.toString(), SelectionArgs, dateColumn);

		if(cur != null)
		{
			if(cur.getCount() != 0)
				return cur;
			cur.close();
		}
		return null;
	}
    
    /********************************************************************************
     * Search for the specified phone name.
     * 
     * @param Name
     *        The beginning of the contact's display name.
     ********************************************************************************/
    public static Cursor Search_Phone_Name_Cursor(Context context, String Name)
    {
        Cursor cur = null;
        String dateColumn;

        StringBuilder Selection = new StringBuilder();
        String[] SelectionArgs = new String[1];
        // Only a trailing % is added, so this is a prefix match: "Jo" finds "John" but not "Mary
        // Jo".
        SelectionArgs[0] = Name + "%";
        Selection.append(Contacts.DISPLAY_NAME + " LIKE ?");
        dateColumn = Contacts.DISPLAY_NAME_PRIMARY + " ASC ";
        // Phone.CONTENT_URI holds one row per phone number, so a contact with several numbers
        // appears several times.
        cur = context.getContentResolver().query(Phone.CONTENT_URI, new String[] {
                                                                                Phone.LOOKUP_KEY,
                                                                                Phone.DISPLAY_NAME }, Selection.toString(), SelectionArgs, dateColumn);

        if(cur != null)
        {
            if(cur.getCount() != 0)
                return cur;
            cur.close();
        }
        return null;
    }

    /********************************************************************************
     * Search for the phone numbers of the specified contact.
     * 
     * @param lookupKey
     *          Find the Name from the Contacts Table (content://com.android.contacts/contacts)
     *          using LOOKUP_KEY
     * @return
     *        Search the home, mobile, work, main table (content://com.android.contacts/data)
     *        using Phone.NUMBER and Phone.TYPE_XXX(home, mobile, work, main)
     ********************************************************************************/
    public static Cursor Search_Phone_Num_Cursor(Context context, String lookupKey)
    {
        Cursor cur = null;
        String dateColumn;

        StringBuilder Selection = new StringBuilder();
        // Slot 0 holds the lookup-key pattern. Slots 1–4 hold the four phone type codes, in the
        // same order as the placeholders below.
        String[] SelectionArgs = new String[5];
        SelectionArgs[0] = "%" + lookupKey + "%";
        SelectionArgs[1] = Integer.toString(Phone.TYPE_HOME);
        SelectionArgs[2] = Integer.toString(Phone.TYPE_MOBILE);
        SelectionArgs[3] = Integer.toString(Phone.TYPE_WORK);
        SelectionArgs[4] = Integer.toString(Phone.TYPE_MAIN);

        // TYPE stores a numeric code, and each argument is that code as decimal text without
        // wildcards, so each LIKE acts as an equality test. The parentheses keep the OR list from
        // escaping the AND on the lookup key.
        Selection.append(Phone.LOOKUP_KEY + " LIKE ? AND " +
                         "("+ Phone.TYPE + " LIKE ? OR " + Phone.TYPE + " LIKE ? OR " + 
                           Phone.TYPE + " LIKE ? OR " + Phone.TYPE + " LIKE ? )");
        SelectionArgs[0] = "%" + lookupKey + "%";
        // DATA2 is the phone-type column and DATA1 is the number, so rows come back as (number,
        // type), ordered by type code.
        dateColumn = Data.DATA2 + " ASC ";
        cur = context.getContentResolver().query(Phone.CONTENT_URI, new String[] {
                                                                                Data.DATA1,
                                                                                Data.DATA2 }, Selection.toString(), SelectionArgs, dateColumn);

        if(cur != null)
        {
            if(cur.getCount() != 0)
                return cur;
            cur.close();
        }
        return null;
    }
}
