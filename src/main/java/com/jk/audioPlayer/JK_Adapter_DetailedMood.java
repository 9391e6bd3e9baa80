/*
 * Binds each row of a detailed-mood cursor into list_item_detail_mood. MoodParams turns the row's
 * DETAIL_MOOD_ID into an icon and a localized name, and getDetailMoodCount turns it into a song
 * count. The count query runs once per bound row with that single id as its argument, and a null
 * result leaves the count blank.
 */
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
 * The detailed moods of one summary mood (getDetailMoodCursor): icon, name and song count. Every
 * row carries its detailed mood id as the tag R.string.tag_key_detailed_mood_id, which
 * JK_Music_ContentList reads back to list that mood's songs.
 */
public class JK_Adapter_DetailedMood extends BaseAdapter {
	/**
	 * Needed on every bind for the mood name and for the content resolver of the count query.
	 */
	private Context _context;
	private LayoutInflater _inflater;
	private Cursor _cursor;

	public JK_Adapter_DetailedMood(Context context, Cursor cursor) {
		this._context = context;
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
			convertView = _inflater.inflate(R.layout.list_item_detail_mood, parent, false);
		}
		if (_cursor == null || _cursor.isClosed() || !_cursor.moveToPosition(position))
			return convertView;

		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.moods_icon);
		TextView tv_title = (TextView) convertView.findViewById(R.id.moods_title);
		TextView tv_num_tracks = (TextView) convertView.findViewById(R.id.moods_num_tracks);

		int detailedMoodId = _cursor.getInt(_cursor.getColumnIndexOrThrow(MoodsColumns.DETAIL_MOOD_ID));
		iv_icon.setImageResource(MoodParams.getMoodsIcon(detailedMoodId));
		tv_title.setText(MoodParams.getMoodName(_context, detailedMoodId));
		Long count = JK_AudioPlayerUtils.getDetailMoodCount(_context.getContentResolver(), new String[] { String.valueOf(detailedMoodId) });
		tv_num_tracks.setText(count == null ? "" : JK_Adapter_Album.songs(count.intValue()));
		// setTag with a key needs an application resource id, which the R.string entry supplies.
		// The tag is set only on fully bound rows, so an early return leaves any earlier tag on a
		// reused view in place.
		convertView.setTag(R.string.tag_key_detailed_mood_id, Integer.valueOf(detailedMoodId));
		return convertView;
	}
}
