package com.jk.audioPlayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jk.openlink.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlists of JK_MP.db, in JK_DbService.getPlaylists() order, each with its name and the
 * number of tracks it holds in listmusic. JK_Music_ContentList shows them below its add-playlist
 * header, so list row p is entry p - 1 here. notifyDataSetChanged re-reads the database, since the
 * content list calls it after a track was added.
 */
public class JK_Adapter_PlayList extends BaseAdapter {
	private Context _context;
	private LayoutInflater _inflater;
	private List<JK_PlaylistInfo> _playlistInfos;
	private List<Integer> _trackCounts;

	public JK_Adapter_PlayList(Context context) {
		this._context = context;
		this._inflater = LayoutInflater.from(context);
		load();
	}

	private void load() {
		JK_DbService dbSvc = new JK_DbService(_context);
		_playlistInfos = dbSvc.getPlaylists();
		_trackCounts = new ArrayList<Integer>();
		// getPlaylists closes the database itself; the count queries open it again.
		for (JK_PlaylistInfo playlistInfo : _playlistInfos) {
			_trackCounts.add(dbSvc.getPlaylistMusicId(playlistInfo.getListId()).size());
		}
		if (!_playlistInfos.isEmpty())
			dbSvc.close();
	}

	@Override
	public void notifyDataSetChanged() {
		load();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _playlistInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return _playlistInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.jk_playlist_adapter_list, parent, false);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_playlist_title);
		TextView tv_num_tracks = (TextView) convertView.findViewById(R.id.tv_playlist_num_tracks);
		tv_title.setText(_playlistInfos.get(position).getListName());
		tv_num_tracks.setText(JK_Adapter_Album.songs(_trackCounts.get(position)));
		return convertView;
	}
}
