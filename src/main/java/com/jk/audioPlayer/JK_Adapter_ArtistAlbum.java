/*
 * Lists one artist's albums in the same list_album layout the album page uses, so the view ids
 * match JK_Adapter_Album. getView reads the album title and the artist's per-album song count from
 * the artist-albums cursor and words the count through JK_Adapter_Album.songs. It looks the
 * artwork up in JK_ImageManager.mBitmaps by the row's _ID, falling back to the placeholder
 * drawable.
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
 * Albums of one artist, over JK_AudioPlayerUtils.getAlbums_by_ArtistID (the per-artist albums
 * URI of that artist). The count is the artist's own songs on each album.
 */
public class JK_Adapter_ArtistAlbum extends BaseAdapter {
	private LayoutInflater _inflater;
	private Cursor _cursor;

	/**
	 * The cursor is already limited to the artist, so artistId only names whose albums these are.
	 */
	public JK_Adapter_ArtistAlbum(Context context, Cursor cursor, int artistId) {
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
			convertView = _inflater.inflate(R.layout.list_album, parent, false);
		}
		if (_cursor == null || _cursor.isClosed() || !_cursor.moveToPosition(position))
			return convertView;

		ImageView iv_albumart = (ImageView) convertView.findViewById(R.id.iv_albums_albumart);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_albums_title);
		TextView tv_num_tracks = (TextView) convertView.findViewById(R.id.tv_albums_num_tracks);

		tv_title.setText(_cursor.getString(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums.ALBUM)));
		// NUMBER_OF_SONGS_FOR_ARTIST counts only this artist's tracks, so an album with 10 tracks,
		// 3 of them the artist's, shows "3 songs".
		tv_num_tracks.setText(JK_Adapter_Album.songs(_cursor.getInt(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS_FOR_ARTIST))));

		// The row's _ID is the album id, the same key the album page uses, so both pages share one
		// cached image per album.
		Bitmap bitmap = JK_ImageManager.mBitmaps.get(_cursor.getInt(_cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID)), null);
		if (bitmap != null) {
			iv_albumart.setImageBitmap(bitmap);
		} else {
			iv_albumart.setImageResource(R.drawable.sym_albumart_noimage_small);
		}
		return convertView;
	}
}
