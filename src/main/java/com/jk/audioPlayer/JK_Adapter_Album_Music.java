/*
 * Shows the tracks of an album cursor in jk_album_music rows. The adapter holds the cursor and the
 * playing track id, and getView compares each row's MediaStore _ID with that id to set the
 * indicator. setID swaps the id without touching the cursor, so only rows bound afterwards show
 * the new track.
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
 * Songs of one album (getMusics_by_AlbumID or getMusics_by_ArtistID_AlbumID): title and time,
 * with the playing indicator on the row whose _ID is the playing track. The album's artwork is in
 * the panel above the list, so rows carry none.
 */
public class JK_Adapter_Album_Music extends BaseAdapter {
	private LayoutInflater _inflater;
	private Cursor _cursor;
	private long _track_id;

	public JK_Adapter_Album_Music(Context context, Cursor cursor, long trackId) {
		this._inflater = LayoutInflater.from(context);
		this._cursor = cursor;
		this._track_id = trackId;
	}

	public void setID(long trackId) {
		this._track_id = trackId;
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
			convertView = _inflater.inflate(R.layout.jk_album_music, parent, false);
		}
		// Returns before binding when the cursor is gone or the position lies outside it, leaving
		// the row's views as they were.
		if (_cursor == null || _cursor.isClosed() || !_cursor.moveToPosition(position))
			return convertView;

		TextView tv_song = (TextView) convertView.findViewById(R.id.tv_album_music_song);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_album_music_time);
		View iv_playing = convertView.findViewById(R.id.iv_playing_indicator);

		tv_song.setText(_cursor.getString(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
		tv_time.setText(JK_AudioPlayerUtils.toTime(_cursor.getLong(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))));
		long id = _cursor.getLong(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
		// INVISIBLE rather than GONE keeps the indicator's space, so rows line up whether or not
		// they are playing; with a track id of 42, only the row whose _ID is 42 shows it.
		iv_playing.setVisibility(id == _track_id ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
