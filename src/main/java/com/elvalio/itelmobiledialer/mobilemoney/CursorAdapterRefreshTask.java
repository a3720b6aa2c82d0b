/*
 * Runnable that queries the transfer logs again and puts a new TransactionLogAdapter on the
 * fragment's list, replacing the adapter the loader set; StatusCheckReceiver posts it after it
 * writes new statuses.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;

final class CursorAdapterRefreshTask implements Runnable {

	@Override
	public void run() {
		
		Cursor cursor = DatabaseHelper.getInstance(fragment.getActivity()).getMoneyTransferLogs();
		TransactionLogAdapter adapter = new TransactionLogAdapter(fragment, cursor, "date");
		fragment.historyList.setAdapter(adapter);	//refresh cursor adapter
	}
	MoneyTransferLogFragment fragment;
	
	CursorAdapterRefreshTask(MoneyTransferLogFragment frg){
		fragment = frg;		
	}	
}
