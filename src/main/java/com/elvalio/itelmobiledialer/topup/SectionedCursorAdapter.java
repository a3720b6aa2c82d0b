package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.BaseAdapter;

import java.text.DateFormat;
import java.util.Date;

/**
 * List adapter over a cursor sorted by a date column, with a header before the first row of each
 * day. sectionHeaders holds each header's text at its list position (view type 1); sectionOffsets
 * holds, at each row's list position (view type 0), the number of headers above it. Subclasses
 * make the views.
 */
public abstract class SectionedCursorAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return sectionHeaders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return sectionHeaders.indexOfKey(position) < 0 ? 0 : 1;
	}

	protected SectionedCursorAdapter(Cursor pCursor, String pDateKey) {
		cursor = pCursor;
		int dateColumn = cursor.getColumnIndex(pDateKey);
		String day = null;
		for (int row = 0; cursor.moveToPosition(row); row++) {
			String rowDay = DateFormat.getDateInstance().format(new Date(cursor.getLong(dateColumn)));
			if (!rowDay.equals(day)) {
				day = rowDay;
				sectionHeaders.put(count++, day);
			}
			sectionOffsets.put(count++, sectionHeaders.size());
		}
	}
	protected final Cursor cursor;
	protected final SparseIntArray sectionOffsets = new SparseIntArray();
	protected final SparseArray<String> sectionHeaders = new SparseArray<String>();
	private int count;
}
