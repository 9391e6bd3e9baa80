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
 * Rows of the song page, one per row of the MediaStore cursor. The row whose _ID is the playing
 * track shows the playing indicator. Artwork comes from the JK_ImageManager.mBitmaps cache keyed
 * by ALBUM_ID, which the content list fills in the background.
 */
public class JK_Adapter_Music extends BaseAdapter {
	private LayoutInflater _inflater;
	private Cursor _cursor;
	private long _track_id;

	/**
	 * Built off the main thread by JK_Music_ContentList, so nothing here touches a view.
	 */
	public JK_Adapter_Music(Context context, Cursor cursor, long trackId) {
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
			convertView = _inflater.inflate(R.layout.list_music, parent, false);
		}
		if (_cursor == null || _cursor.isClosed() || !_cursor.moveToPosition(position))
			return convertView;

		ImageView iv_artwork = (ImageView) convertView.findViewById(R.id.iv_song_artwork);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tvMusic);
		TextView tv_artist = (TextView) convertView.findViewById(R.id.singer);
		TextView tv_time = (TextView) convertView.findViewById(R.id.time);
		View v_playing = convertView.findViewById(R.id.rl_playing_indicator);

		tv_title.setText(_cursor.getString(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
		tv_artist.setText(_cursor.getString(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
		tv_time.setText(JK_AudioPlayerUtils.toTime(_cursor.getLong(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))));

		Bitmap bitmap = JK_ImageManager.mBitmaps.get(_cursor.getInt(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)), null);
		if (bitmap != null) {
			iv_artwork.setImageBitmap(bitmap);
		} else {
			iv_artwork.setImageResource(R.drawable.sym_albumart_noimage_small);
		}

		long id = _cursor.getLong(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
		v_playing.setVisibility(id == _track_id ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
