/*
 * Loads the transfer logs in the background for MoneyTransferLogFragment. A non-null cursor is
 * registered with the parent loader under DatabaseHelper.MONEY_TRANSFER_URI.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.elvalio.itelmobiledialer.customview.SimpleCursorLoader;
import com.elvalio.itelmobiledialer.database.DatabaseHelper;

final class TransactionCursorLoader extends SimpleCursorLoader {

	@Override
	public Object loadInBackground() {		
		return loadCursor();
	}
	
	@Override
	public Cursor loadCursor() {

		Cursor cursor; 
		
		try{
			cursor = DatabaseHelper.getInstance(fragment.getActivity()).getMoneyTransferLogs();
		}catch(SQLException e){
			e.printStackTrace();
			cursor = null;
		}		
		
		if(cursor != null)	{
			// forces the cursor to be filled before it is handed over
			cursor.getCount();
        	registerCursorObserver(cursor, DatabaseHelper.MONEY_TRANSFER_URI);
		}
		
		return cursor; 
	}
	MoneyTransferLogFragment fragment;
	
	TransactionCursorLoader(MoneyTransferLogFragment frg, Context context){
		super(context);
		fragment = frg;
	}
}
