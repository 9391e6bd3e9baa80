package com.jk.audioPlayer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.openlink.R;

/**
 * Rows of the play queue over the cursor JK_AudioPlayerUtils.getCursor gave. That cursor is a
 * MediaStore one (TITLE, ARTIST, ALBUM_ID, DURATION), a mood one (the same names, SONG_ID for the
 * id) or the playlist table (musicName, musicSinger, albumID, musicTime, musicId), so each field
 * is read from whichever of its two names the cursor has. The row id is found as
 * JK_AudioPlayerUtils.getMusicID finds it, and the row matching setID shows the playing mark.
 */
public class JK_Adapter_ContentList_Current_Cursor extends BaseAdapter {
	private LayoutInflater _inflater;
	private Cursor _cursor;
	private int _track_id;

	public JK_Adapter_ContentList_Current_Cursor(Context context, Cursor cursor, int trackId) {
		this._inflater = LayoutInflater.from(context);
		this._cursor = cursor;
		this._track_id = trackId;
	}

	public void setID(int trackId) {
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
			convertView = _inflater.inflate(R.layout.list_music, parent, false);
		}
		if (_cursor == null || _cursor.isClosed() || !_cursor.moveToPosition(position))
			return convertView;

		ImageView iv_artwork = (ImageView) convertView.findViewById(R.id.iv_song_artwork);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tvMusic);
		TextView tv_artist = (TextView) convertView.findViewById(R.id.singer);
		TextView tv_time = (TextView) convertView.findViewById(R.id.time);
		View v_playing = convertView.findViewById(R.id.rl_playing_indicator);

		tv_title.setText(_cursor.getString(column(MediaStore.Audio.Media.TITLE, "musicName")));
		tv_artist.setText(_cursor.getString(column(MediaStore.Audio.Media.ARTIST, "musicSinger")));
		tv_time.setText(JK_AudioPlayerUtils.toTime(_cursor.getLong(column(MediaStore.Audio.Media.DURATION, "musicTime"))));

		Bitmap bitmap = JK_ImageManager.mBitmaps.get(_cursor.getInt(column(MediaStore.Audio.Media.ALBUM_ID, "albumID")), null);
		if (bitmap != null) {
			iv_artwork.setImageBitmap(bitmap);
		} else {
			iv_artwork.setImageResource(R.drawable.sym_albumart_noimage_small);
		}

		int id = JK_AudioPlayerUtils.getMusicID(_cursor, position);
		v_playing.setVisibility(id == _track_id ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private int column(String name, String playlistName) {
		int index = _cursor.getColumnIndex(name);
		return index != -1 ? index : _cursor.getColumnIndexOrThrow(playlistName);
	}
}
