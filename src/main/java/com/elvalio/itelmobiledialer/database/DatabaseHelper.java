/*
 * Keeps the dialer's money-transfer table behind one helper per process, which getInstance creates
 * on first use. getMoneyTransferLogs and getPendingMoneyTransferIds only read, while
 * insertMoneyTransfer and updateMoneyTransferStatus write and then call notifyChange on
 * MONEY_TRANSFER_URI through the stored application context. A cursor registered at that Uri, such
 * as the one SimpleCursorLoader watches, is then loaded again.
 */
package com.elvalio.itelmobiledialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The dialer's database, one instance per process. Every write to the money_transfer table
 * notifies MONEY_TRANSFER_URI, which the transfer log's loader watches.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	public static final Uri MONEY_TRANSFER_URI = Uri.parse("content://com.elvalio.itelmobiledialer/money_transfer");

	/**
	 * Synchronized so that two threads asking at once get the same instance; storing the
	 * application context means the helper never holds on to an activity.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// date is in epoch milliseconds; status 1 is success, 0 failure, any other value pending
		db.execSQL("CREATE TABLE money_transfer (transactionid INTEGER PRIMARY KEY, number TEXT, amount TEXT, status INTEGER, date INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// newest first
	public Cursor getMoneyTransferLogs() {
		return getReadableDatabase().query("money_transfer", null, null, null, null, null, "date DESC");
	}

	/**
	 * A row counts as pending when its status is neither 0 nor 1; when no row is pending the
	 * result is an empty array, not null.
	 */
	public String[] getPendingMoneyTransferIds() {
		Cursor cursor = getReadableDatabase().query("money_transfer", new String[] {"transactionid"},
				"status NOT IN (0, 1)", null, null, null, null);
		// The array is sized by getCount before the loop, so each row that moveToNext reaches
		// fills the next index; the ids are read back as strings.
		String[] ids = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			ids[i] = cursor.getString(0);
		}
		cursor.close();
		return ids;
	}

	public void insertMoneyTransfer(int transactionId, String number, String amount, int status, long date) {
		ContentValues values = new ContentValues();
		values.put("transactionid", transactionId);
		values.put("number", number);
		values.put("amount", amount);
		values.put("status", status);
		values.put("date", date);
		getWritableDatabase().insert("money_transfer", null, values);
		// The notification comes after the insert so that a log cursor loaded again sees the new
		// row.
		context.getContentResolver().notifyChange(MONEY_TRANSFER_URI, null);
	}

	public void updateMoneyTransferStatus(int transactionId, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Rows are matched by transactionid; an id with no row changes nothing, but the Uri is
		// still notified.
		getWritableDatabase().update("money_transfer", values, "transactionid = ?", new String[] {String.valueOf(transactionId)});
		context.getContentResolver().notifyChange(MONEY_TRANSFER_URI, null);
	}

	private DatabaseHelper(Context context) {
		super(context, "dialer.db", null, 1);
		this.context = context;
	}
	private static DatabaseHelper instance;
	private final Context context;
}
