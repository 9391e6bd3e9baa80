package com.jk.openlink.voicectrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jk.openlink.R;

import java.util.ArrayList;

/**
 * The voice results, one numbered row each ("1." for the first), so the numbers on screen match
 * the ones spoken. A row turns blue when it is set selected.
 */
public class JK_Adapter_VoiceList extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> results;

	public JK_Adapter_VoiceList(Context context, ArrayList<String> results) {
		this.inflater = LayoutInflater.from(context);
		this.results = results;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_item_voice, parent, false);
		((TextView) convertView.findViewById(R.id.voice_list_position)).setText((position + 1) + ".");
		((TextView) convertView.findViewById(R.id.voice_list_result)).setText(results.get(position));
		return convertView;
	}
}
