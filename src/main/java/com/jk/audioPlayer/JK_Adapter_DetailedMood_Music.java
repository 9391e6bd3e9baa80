/*
 * Binds a mood-music cursor into list_item_mood_music rows, reading every field by its
 * MoodsColumns name. Since getColumnIndexOrThrow throws IllegalArgumentException on an absent
 * name, the cursor must carry TITLE, ARTIST, DURATION and ALBUM_ID. Duration becomes text through
 * JK_AudioPlayerUtils.toTime, and the album id is the key into JK_ImageManager.mBitmaps.
 */
package com.jk.audioPlayer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.mood.MoodsColumns;
import com.jk.openlink.R;

/**
 * Songs of one detailed mood (getMoodMusicCursor: SONG_ID, TITLE, ARTIST, ALBUM_ID, DURATION,
 * PATH): artwork from the mBitmaps cache by ALBUM_ID, title, artist and time.
 */
public class JK_Adapter_DetailedMood_Music extends BaseAdapter {
	private LayoutInflater _inflater;
	/**
	 * The row source shared by getCount and getView; each getView call moves its position.
	 */
	private Cursor _cursor;

	public JK_Adapter_DetailedMood_Music(Context context, Cursor cursor) {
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
			convertView = _inflater.inflate(R.layout.list_item_mood_music, parent, false);
		}
		// Nothing is bound when the cursor is null, closed or shorter than the position.
		if (_cursor == null || _cursor.isClosed() || !_cursor.moveToPosition(position))
			return convertView;

		ImageView iv_artwork = (ImageView) convertView.findViewById(R.id.artwork);
		TextView tv_title = (TextView) convertView.findViewById(R.id.title);
		TextView tv_artist = (TextView) convertView.findViewById(R.id.artist);
		TextView tv_time = (TextView) convertView.findViewById(R.id.time);

		tv_title.setText(_cursor.getString(_cursor.getColumnIndexOrThrow(MoodsColumns.TITLE)));
		tv_artist.setText(_cursor.getString(_cursor.getColumnIndexOrThrow(MoodsColumns.ARTIST)));
		tv_time.setText(JK_AudioPlayerUtils.toTime(_cursor.getLong(_cursor.getColumnIndexOrThrow(MoodsColumns.DURATION))));

		// A null from the cache, as for an album whose artwork is not loaded yet, shows the
		// placeholder. Because every bind reads the cache afresh, a rebind after the image arrives
		// shows it.
		Bitmap bitmap = JK_ImageManager.mBitmaps.get(_cursor.getInt(_cursor.getColumnIndexOrThrow(MoodsColumns.ALBUM_ID)), null);
		if (bitmap != null) {
			iv_artwork.setImageBitmap(bitmap);
		} else {
			iv_artwork.setImageResource(R.drawable.sym_albumart_noimage_small);
		}
		return convertView;
	}
}
