/*
 * Base CursorAdapter that inflates every row from the single layout resource passed to its
 * constructor. Subclasses bind the data, reading columns by name through the typed helpers, which
 * look up the column index again on each call.
 */
package com.jk.mood;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

public abstract class AbstractCursorAdapter extends CursorAdapter {
	private int _layoutId = -1;

	public AbstractCursorAdapter(Context context, Cursor c, int layoutId) {
		super(context, c);
		_layoutId = layoutId;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With attachToRoot false, the parent only supplies layout params, and the adapter's list
		// attaches the row itself.
		View view = inflater.inflate(_layoutId, parent, false);

		return view;
	}
	
	protected String getString(Cursor cursor, String dbColumn) {
		return cursor.getString(cursor.getColumnIndex(dbColumn));
	}

	protected long getLong(Cursor cursor, String dbColumn) {
		return cursor.getLong(cursor.getColumnIndex(dbColumn));
	}

	protected int getInt(Cursor cursor, String dbColumn) {
		return cursor.getInt(cursor.getColumnIndex(dbColumn));
	}
}
