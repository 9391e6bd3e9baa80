package com.jk.audioPlayer;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.mood.MoodParams;
import com.jk.mood.MoodsColumns;
import com.jk.openlink.R;

/**
 * The mood page's top level. Row 0 is the mood blender (summary id 10), which sends the player to
 * its mood view instead of a detailed list; the rows after it are the distinct DAP summary moods
 * of getDAPSummaryMoodCursor, each with its icon, name and song count. Every row carries its
 * summary id as the tag R.string.tag_key_summary_mood_id, which JK_Music_ContentList reads back
 * on a click.
 */
public class JK_Adapter_SummaryMood extends BaseAdapter {
	private static final int SUMMARY_ID_MOOD_BLENDER = 10;

	private Context _context;
	private LayoutInflater _inflater;
	private Cursor _cursor;

	public JK_Adapter_SummaryMood(Context context, Cursor cursor) {
		this._context = context;
		this._inflater = LayoutInflater.from(context);
		this._cursor = cursor;
	}

	@Override
	public int getCount() {
		if (_cursor == null || _cursor.isClosed())
			return 1;
		return _cursor.getCount() + 1;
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
			convertView = _inflater.inflate(R.layout.list_item_summary_mood, parent, false);
		}
		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.moods_icon);
		TextView tv_title = (TextView) convertView.findViewById(R.id.moods_title);
		TextView tv_num_tracks = (TextView) convertView.findViewById(R.id.moods_num_tracks);

		int summaryMoodId;
		if (position == 0) {
			summaryMoodId = SUMMARY_ID_MOOD_BLENDER;
			tv_title.setText("Mood Blender");
			tv_num_tracks.setText("");
		} else {
			if (_cursor == null || _cursor.isClosed() || !_cursor.moveToPosition(position - 1))
				return convertView;
			summaryMoodId = _cursor.getInt(_cursor.getColumnIndexOrThrow(MoodsColumns.DAP_SUMMARY_MOOD_ID));
			tv_title.setText(MoodParams.getDAPSummaryMoodName(_context, summaryMoodId));
			Long count = JK_AudioPlayerUtils.getDAPSummaryMoodCount(_context.getContentResolver(), new String[] { String.valueOf(summaryMoodId) });
			tv_num_tracks.setText(count == null ? "" : JK_Adapter_Album.songs(count.intValue()));
		}
		iv_icon.setImageResource(MoodParams.getDAPCategoryMoodsIcon(summaryMoodId));
		convertView.setTag(R.string.tag_key_summary_mood_id, Integer.valueOf(summaryMoodId));
		return convertView;
	}
}
