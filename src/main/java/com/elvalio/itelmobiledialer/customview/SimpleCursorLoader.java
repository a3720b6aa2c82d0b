package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A cursor loader that needs no content provider: a subclass queries in loadCursor(), and a cursor
 * registered with registerCursorObserver is loaded again when a change is notified at its Uri.
 */
public abstract class SimpleCursorLoader extends AsyncTaskLoader {

	public abstract Cursor loadCursor();

	public void registerCursorObserver(Cursor cursor, Uri uri) {
		cursor.registerContentObserver(observer);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
	}

	// hands the new cursor on while started, then closes the one it replaces
	@Override
	public void deliverResult(Object data) {
		Cursor old = cursor;
		cursor = (Cursor) data;
		if (isStarted()) {
			super.deliverResult(data);
		}
		if (old != null && old != cursor) {
			old.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (cursor != null) {
			deliverResult(cursor);
		}
		if (takeContentChanged() || cursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
	}

	public SimpleCursorLoader(Context context) {
		super(context);
	}
	private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
	private Cursor cursor;
}
