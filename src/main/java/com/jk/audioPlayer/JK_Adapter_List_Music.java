/*
 * Unlike the cursor adapters, this one copies a playlist's tracks into a list of JK_Music_Info
 * once, in the constructor, opening a JK_DbService and closing it right after the read. getView
 * reads title, artist, duration, album id and track id from those objects, so later database
 * changes never reach this adapter. setID only moves the playing mark.
 */
package com.jk.audioPlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.openlink.R;

import java.util.List;

/**
 * Tracks of one playlist, read once from the JK_MP.db listmusic table in the order
 * JK_DbService.getAllMusicByListId gives them, which is the order the positions of
 * JK_Music_ContentList refer to. The caller builds a new adapter after the playlist changes.
 */
public class JK_Adapter_List_Music extends BaseAdapter {
	private LayoutInflater _inflater;
	private List<JK_Music_Info> _musicInfos;
	private long _track_id;

	public JK_Adapter_List_Music(Context context, int playlistId, long trackId) {
		this._inflater = LayoutInflater.from(context);
		JK_DbService dbSvc = new JK_DbService(context);
		// The read happens on whichever thread constructs the adapter, and the returned list is
		// held as is for the adapter's life.
		this._musicInfos = dbSvc.getAllMusicByListId(playlistId);
		dbSvc.close();
		this._track_id = trackId;
	}

	public void setID(long trackId) {
		this._track_id = trackId;
	}

	@Override
	public int getCount() {
		return _musicInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Hands back the JK_Music_Info itself, not the position as the cursor adapters do, so
		// callers can read the track directly.
		return _musicInfos.get(position);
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
		// There is no bounds check: positions come from the list view, from 0 to getCount() minus
		// 1.
		JK_Music_Info musicInfo = _musicInfos.get(position);

		ImageView iv_artwork = (ImageView) convertView.findViewById(R.id.iv_song_artwork);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tvMusic);
		TextView tv_artist = (TextView) convertView.findViewById(R.id.singer);
		TextView tv_time = (TextView) convertView.findViewById(R.id.time);
		View v_playing = convertView.findViewById(R.id.rl_playing_indicator);

		tv_title.setText(musicInfo.getMusicTitle());
		tv_artist.setText(musicInfo.getMusicArtist());
		tv_time.setText(JK_AudioPlayerUtils.toTime(musicInfo.getMusicDuration()));

		Bitmap bitmap = JK_ImageManager.mBitmaps.get(musicInfo.getAlbumID(), null);
		if (bitmap != null) {
			iv_artwork.setImageBitmap(bitmap);
		} else {
			iv_artwork.setImageResource(R.drawable.sym_albumart_noimage_small);
		}

		v_playing.setVisibility(musicInfo.getMusicId() == _track_id ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
