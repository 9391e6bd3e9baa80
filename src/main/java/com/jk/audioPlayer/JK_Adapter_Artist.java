/*
 * Binds an artist cursor into list_artist rows. The name comes from the cursor, and for each row
 * bound, JK_AudioPlayerUtils.getArtistAlbums is asked for that artist's album count through the
 * stored context. The count is fetched again every time a row is bound, because the adapter keeps
 * no cache.
 */
package com.jk.audioPlayer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jk.openlink.R;

/**
 * Rows of the artist page over JK_AudioPlayerUtils.getDefaultCursor_Artist: the artist name and
 * how many albums of that artist hold music (JK_AudioPlayerUtils.getArtistAlbums).
 */
public class JK_Adapter_Artist extends BaseAdapter {
	/**
	 * Kept only to pass to getArtistAlbums on each bind.
	 */
	private Context _context;
	private LayoutInflater _inflater;
	private Cursor _cursor;

	public JK_Adapter_Artist(Context context, Cursor cursor) {
		this._context = context;
		this._inflater = LayoutInflater.from(context);
		this._cursor = cursor;
	}

	@Override
	public int getCount() {
		if (_cursor == null || _cursor.isClosed())
			return 0;
		return _cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.list_artist, parent, false);
		}
		// Returns the view unbound if the cursor is null, closed or cannot reach the position.
		if (_cursor == null || _cursor.isClosed() || !_cursor.moveToPosition(position))
			return convertView;

		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_artists_title);
		TextView tv_num_albums = (TextView) convertView.findViewById(R.id.tv_artists_num_albums);

		tv_title.setText(_cursor.getString(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST)));
		// Null when the count query fails: the count is then left blank.
		Long albums = JK_AudioPlayerUtils.getArtistAlbums(_context, _cursor.getLong(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID)));
		if (albums == null) {
			tv_num_albums.setText("");
		} else {
			// The count is unboxed for the comparison: 1 gives "1 album", while 0 or 3 give "0
			// albums" or "3 albums".
			tv_num_albums.setText(albums + (albums == 1 ? " album" : " albums"));
		}
		return convertView;
	}
}
