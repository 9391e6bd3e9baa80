/*
 * Fills each row of the analyzing list, inflated from list_item_analyzing_song through
 * AbstractCursorAdapter, with the song title, a row number counted from one, and the duration
 * formatted by StringUtils.
 */
package com.jk.mood;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.jk.openlink.R;
import com.jk.tools.StringUtils;

public class AnalyzingSongsCursorAdapter extends AbstractCursorAdapter{
	
	public AnalyzingSongsCursorAdapter(Context context, Cursor cursor) {
		super(context, cursor, R.layout.list_item_analyzing_song);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// AnalyzingActivity closes the previous cursor when it queries again, so a view bound from
		// a stale adapter stops here instead of reading a closed cursor.
		if(cursor.isClosed())return;			
		TextView tvTitle = (TextView) view.findViewById(R.id.analyzings_title);
		TextView tvNum = (TextView) view.findViewById(R.id.analyzing_number);
		TextView tvDuration = (TextView) view.findViewById(R.id.analyzings_duration);

			String title = getString(cursor,AnalyzingSongsColumns.TITLE);
			tvTitle.setText(title);
			// The number follows query order, not track numbers: the cursor's first row, position
			// 0, shows "1".
			int position = cursor.getPosition() + 1;		
			tvNum.setText(String.valueOf(position));
			long duration = getLong(cursor,AnalyzingSongsColumns.DURATION);	
			tvDuration.setText(StringUtils.formatTimeCode(duration));
	}
	
	
}
