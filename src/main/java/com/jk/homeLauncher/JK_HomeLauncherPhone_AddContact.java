/*
 * Lets the user pick one phone number from the device contacts and hands it back as this
 * activity's result. onCreate gives the adapter an empty list and starts ListViewContactsLoader.
 * That task fills the shared list on a background thread, then attaches the adapter and passes the
 * list to ListViewContactsPicLoader, which decodes photos into a map the adapter reads. Tapping a
 * row opens a confirmation dialog. Its Add button sets RESULT_OK with the name, label, number and
 * photo URI string as extras, then finishes.
 */
package com.jk.homeLauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jk.openlink.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JK_HomeLauncherPhone_AddContact extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Created once in onCreate and shared by reference with the adapter and the loader, which
	 * appends to it, so it must not be reassigned after setListItems.
	 */
	private List<JK_HomeLauncherPhoneContactClass> contactsActList;
	private ListView _lv_addcontacts;
	private JK_HomeLauncherPhone_AddContactsListAdapter contactsAdapter;
	ContentResolver cr;
	private Context _context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.homelauncherphone_add);

		_lv_addcontacts = (ListView) findViewById(R.id.lv_addcontact);
		_lv_addcontacts.setOnItemClickListener(this);
		
		contactsActList = new ArrayList<JK_HomeLauncherPhoneContactClass>();
		
		contactsAdapter = new JK_HomeLauncherPhone_AddContactsListAdapter(_context);
		// The adapter keeps this list reference, so rows added later by the loader show up after
		// notifyDataSetChanged.
		contactsAdapter.setListItems(contactsActList);

		ListViewContactsLoader listViewContactsLoader = new ListViewContactsLoader();
		
		// The adapter is not attached to the ListView here; the loader's onPostExecute does that
		// once the list is filled.
		listViewContactsLoader.execute();
	}

	/**
	 * Skips null streams and ignores IOException from close, so callers can call it from a finally
	 * block without another try.
	 */
	private static void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	// returns the last path segment of the url, without any query part
	public static String getLastSegFromUri(String url) {
		return url.replaceFirst(".*/([^/?]+).*", "$1");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// getItemAtPosition goes through the adapter's getItem, so this is the contact object at
		// that list index.
		final JK_HomeLauncherPhoneContactClass contactClass = (JK_HomeLauncherPhoneContactClass) parent.getItemAtPosition(position);
		Drawable contactpicDrawable;
		Uri uri = contactClass.getUri();
		
		if (uri != null) {
			
			try {
				// If the stream cannot be opened, FileNotFoundException falls through to the
				// default contact picture.
				InputStream photoStream = _context.getContentResolver().openInputStream(uri);
				Bitmap image;
				try {
					image = BitmapFactory.decodeStream(photoStream);
				} finally {
					closeQuietly(photoStream);
				}
				contactpicDrawable = new BitmapDrawable(getResources(), image);
			} catch (FileNotFoundException e) {
				contactpicDrawable = _context.getResources().getDrawable(R.drawable.ic_contact_picture);
			}
		
		} else {
			contactpicDrawable = _context.getResources().getDrawable(R.drawable.ic_contact_picture);
		}
		
		// For example "Mobile: 555 0100" followed by a newline.
		String msg = new StringBuilder().append(contactClass.getPhoneLabelType()).append(": ").append(contactClass.getPhoneNumber()).append("\n").toString();
				   
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setMessage(msg)
			   .setCancelable(true)
			   .setTitle(contactClass.getName())
			   .setIcon(contactpicDrawable)
			   .setPositiveButton("Add", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
			
				   Intent i = new Intent();
				   i.putExtra("ContactName", contactClass.getName());
				   i.putExtra("ContactPhoneLabelType", contactClass.getPhoneLabelType());
				   i.putExtra("ContactPhoneNumber", contactClass.getPhoneNumber());
				   
				   // A null URI is sent as an empty string, so the extra is always present as a
				   // String.
				   if (contactClass.getUri() == null) {
					   i.putExtra("ContactUriString", "");
				   } else {
					   i.putExtra("ContactUriString", contactClass.getUri().toString());
				   }
				   
				   // The four extra keys above form the result contract with the activity that
				   // receives this result.
				   JK_HomeLauncherPhone_AddContact.this.setResult(RESULT_OK, i);
				   JK_HomeLauncherPhone_AddContact.this.finish();
			   }
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				   // Only the dialog closes; the activity stays open for another pick.
				   dialog.cancel();
			   }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@SuppressWarnings("deprecation")
	public String getPhoneLabel(Context ctx, int phoneType, String phoneText) {
		
		String phoneLabel;
		
		if (phoneType == Phone.TYPE_CUSTOM) {
		
			if (phoneText == null) {
				phoneLabel = ctx.getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(phoneType));
			} else {
				phoneLabel = phoneText;
			}
		} else {
			int resID = ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(phoneType);
			phoneLabel = ctx.getResources().getString(resID);
		}
		return phoneLabel;
	}

	@SuppressWarnings("deprecation")
	public String fetchContactIdFromPhoneNumber(String phoneNumber) {
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

		Cursor cFetch = getContentResolver().query(uri, new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup._ID }, null, null, null);
		String contactId = "";
		
		if (cFetch.moveToFirst()) {
			cFetch.moveToFirst();
			contactId = cFetch.getString(cFetch.getColumnIndex(PhoneLookup._ID));
		}
		
		cFetch.close();
		
		return contactId;
	}

	/**
	 * Returns the contact's photo directory URI only when a Data row with the photo MIME type
	 * exists for that contact, and null when there is none or any exception occurs.
	 */
	public Uri getPhotoUri(long contactId) {
		ContentResolver contentResolver = getContentResolver();

		try {
			
			Cursor cursor = contentResolver.query(Data.CONTENT_URI, null,
			        Data.CONTACT_ID + "=" + contactId + " AND "
			                + Data.MIMETYPE + "='"
			                + Photo.CONTENT_ITEM_TYPE + "'", null, null);

			if (cursor == null) {
			    return null;
			}
	
			if (cursor.moveToFirst()) {
	
				cursor.close();
				return Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId), Contacts.Photo.CONTENT_DIRECTORY);			
			}
		
			cursor.close();
		
		} catch(Exception ex) {
		
			ex.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();

        if (cur != null) {
        	cur.close();
        }
    }

	private Cursor cur;
	
	private class ListViewContactsLoader extends AsyncTask<Void, Void, Void> {
		
		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
		
			// Ensures the progress dialog is created and shown only once per task.
			if (progressDialog == null) {
			
				progressDialog = new ProgressDialog(_context);
				progressDialog.setMessage("Reading, please wait...");
				progressDialog.show();
				// The dialog cannot be dismissed, so the list cannot be touched until
				// onPostExecute dismisses it.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			Uri contactsUri = Phone.CONTENT_URI;
			
			// The getString and getInt calls below read by position in this projection: 1 is the
			// name, 2 the number, 3 the type, 4 the label and 5 the contact id.
			String[] projection = new String[] {
					Phone._ID,
					Phone.DISPLAY_NAME, 
					Phone.NUMBER, 
					Phone.TYPE, 
					Phone.LABEL, 
					Phone.CONTACT_ID
	        };

			Cursor contactsCursor = getContentResolver().query(contactsUri, projection, 
					null, 
					null, 
					ContactsContract.Contacts.DISPLAY_NAME + " ASC ");

			if (contactsCursor.moveToFirst()) {
				
				do {
					
					JK_HomeLauncherPhoneContactClass ContactListClass = new JK_HomeLauncherPhoneContactClass();
					ContactListClass.setName(contactsCursor.getString(1));
					ContactListClass.setPhoneNumber(contactsCursor.getString(2));
					
					String phoneLabel = getPhoneLabel(getApplicationContext(), contactsCursor.getInt(3), contactsCursor.getString(4));
					ContactListClass.setPhoneLabelType(phoneLabel);
					
					Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactsCursor.getLong(5)), Contacts.Photo.CONTENT_DIRECTORY);
					ContactListClass.setUri(photoUri);
					
					// Appending on the background thread is possible because the adapter is not
					// yet attached to the ListView, so no view reads the list meanwhile.
					contactsActList.add(ContactListClass);
				
				} while (contactsCursor.moveToNext());
			}
			
			contactsCursor.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		
			// Notifying and then attaching the adapter shows the filled list in one pass.
			contactsAdapter.notifyDataSetChanged();
			_lv_addcontacts.setAdapter(contactsAdapter);
		
			ListViewContactsPicLoader listViewContactsPicLoader = new ListViewContactsPicLoader();
			// The photo task gets an array of the same contact objects, so it iterates a fixed
			// snapshot rather than the live list.
			listViewContactsPicLoader.execute(contactsActList.toArray(new JK_HomeLauncherPhoneContactClass[]{}));
		}
	}
	
	private class ListViewContactsPicLoader extends AsyncTask<JK_HomeLauncherPhoneContactClass, Void, Void> {

		/**
		 * Photo cache keyed by URI. Entries for the same contact share one URI, so each photo is
		 * decoded once. Failed loads are stored as null, so they are not retried and the adapter
		 * shows the default picture.
		 */
		Map<Uri, Drawable> pics = new HashMap<Uri, Drawable>();
		
		@Override
		protected Void doInBackground(JK_HomeLauncherPhoneContactClass... contactslist) {
			for (JK_HomeLauncherPhoneContactClass ContactsListClass : contactslist) {

				Uri pic_uri = ContactsListClass.getUri();
				
				if (!pics.containsKey(pic_uri)) {
					Drawable pic = null;
					
					try {
						
						InputStream input = null;
						input = _context.getContentResolver().openInputStream(pic_uri);
						Bitmap bm;
						try {
							bm = BitmapFactory.decodeStream(input);
						} finally {
							closeQuietly(input);
						}
						pic = new BitmapDrawable(_context.getResources(), bm);
					} catch (FileNotFoundException e) {
						// not found
					}
					pics.put(pic_uri, pic);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// The map is handed over only after every photo is decoded, so all pictures appear in
			// a single refresh.
			contactsAdapter.setPics(pics);
			contactsAdapter.notifyDataSetChanged();
		}
	}
}
