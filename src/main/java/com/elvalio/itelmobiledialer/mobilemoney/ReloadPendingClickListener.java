/*
 * Handles the reload button. It reads the pending transfer ids from the database and, when there
 * is at least one and no status check is running, sets transactionPending and asks the host
 * MoneyTransferActivity to check them.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;

/**
 * Manual retry. It runs the same check as MoneyTransferLogFragment.onActivityCreated(Bundle), but without the
 * nonceValue condition.
 */
final class ReloadPendingClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		
		String [] pendingTransaction = DatabaseHelper.getInstance(fragment.getActivity()).getPendingMoneyTransferIds();
		
		
		if(pendingTransaction.length > 0 && !MoneyTransferActivity.statusCheckRunning){
			MoneyTransferLogFragment.transactionPending = true;
			((MoneyTransferActivity) fragment.getActivity()).checkPendingTransactions(pendingTransaction);
		}
			
	}
	MoneyTransferLogFragment fragment;
	
	ReloadPendingClickListener(MoneyTransferLogFragment frg){
		fragment = frg;
	}
}
