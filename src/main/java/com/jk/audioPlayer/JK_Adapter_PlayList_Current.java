package com.jk.audioPlayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jk.openlink.R;

import java.util.List;

/**
 * Rows of the "Add to playlist" dialog: one per playlist, in JK_DbService.getPlaylists() order and
 * with no extra row, because the dialog's which is used directly as an index into that list.
 */
public class JK_Adapter_PlayList_Current extends BaseAdapter {
	private LayoutInflater _inflater;
	private List<JK_PlaylistInfo> _playlistInfos;

	public JK_Adapter_PlayList_Current(Context context) {
		this._inflater = LayoutInflater.from(context);
		JK_DbService dbSvc = new JK_DbService(context);
		this._playlistInfos = dbSvc.getPlaylists();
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
			convertView = _inflater.inflate(R.layout.jk_playlist_adapter_edit, parent, false);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_playlist_title);
		tv_title.setText(_playlistInfos.get(position).getListName());
		return convertView;
	}
}
