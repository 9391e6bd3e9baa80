/*
 * Binds each row of the album cursor into a list_album view: getView moves the shared cursor to
 * the row's position, then reads the album name, the summed track count column and the album _ID
 * by name. The _ID looks up artwork in JK_ImageManager.mBitmaps with null as the fallback, so an
 * album with no cached image shows the placeholder drawable. songs is the count wording that the
 * other album and mood adapters reuse.
 */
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
 * Rows of the album page over JK_AudioPlayerUtils.getDefaultCursor_Album: artwork, album name
 * and the summed track count of the album's rows. Artwork is read from the mBitmaps cache keyed by
 * the album _ID.
 */
public class JK_Adapter_Album extends BaseAdapter {
	/** The fourth column of the album projection. */
	private static final String COLUMN_NUM_TRACKS = "SUM(" + MediaStore.Audio.Albums.NUMBER_OF_SONGS + ")";

	private LayoutInflater _inflater;
	private Cursor _cursor;

	public JK_Adapter_Album(Context context, Cursor cursor) {
		this._inflater = LayoutInflater.from(context);
		this._cursor = cursor;
	}

	@Override
	public int getCount() {
		// A null or closed cursor gives an empty list, so the list can be shown before the cursor
		// exists or after it is closed.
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
			convertView = _inflater.inflate(R.layout.list_album, parent, false);
		}
		if (_cursor == null || _cursor.isClosed() || !_cursor.moveToPosition(position))
			return convertView;

		ImageView iv_albumart = (ImageView) convertView.findViewById(R.id.iv_albums_albumart);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_albums_title);
		TextView tv_num_tracks = (TextView) convertView.findViewById(R.id.tv_albums_num_tracks);

		tv_title.setText(_cursor.getString(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM)));
		tv_num_tracks.setText(songs(_cursor.getInt(_cursor.getColumnIndexOrThrow(COLUMN_NUM_TRACKS))));

		Bitmap bitmap = JK_ImageManager.mBitmaps.get(_cursor.getInt(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID)), null);
		if (bitmap != null) {
			iv_albumart.setImageBitmap(bitmap);
		} else {
			iv_albumart.setImageResource(R.drawable.sym_albumart_noimage_small);
		}
		return convertView;
	}

	/**
	 * Singular only for exactly one: 1 gives "1 song", 0 gives "0 songs", 12 gives "12 songs".
	 */
	static String songs(int count) {
		return count + (count == 1 ? " song" : " songs");
	}
}
