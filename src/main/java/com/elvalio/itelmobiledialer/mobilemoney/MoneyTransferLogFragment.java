/*
 * Shows the money transfer history list and starts status checks for pending transfers. The loader
 * made in onCreateLoader delivers a cursor of transfer logs, which onLoadFinished wraps in a
 * TransactionLogAdapter grouped by the "date" column. While the fragment is started, a
 * StatusCheckReceiver handles "check_status_action" broadcasts, writes the new statuses to the
 * database and refreshes the list. The static transactionPending flag is set before a check is
 * requested, here or by ReloadPendingClickListener, and StatusCheckReceiver clears it.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;
import com.elvalio.itelmobiledialer.samirtelicomdialer.R;
import com.elvalio.itelmobiledialer.util.AppLifecycle;

public final class MoneyTransferLogFragment extends Fragment implements LoaderManager.LoaderCallbacks {
	
	/**
	 * Package-private so CursorAdapterRefreshTask can replace its adapter; it is assigned in
	 * onCreateView, before initLoader in onActivityCreated can deliver a cursor.
	 */
	ListView historyList;
	private Button newTransferButton, reloadPendingButton;
	private BroadcastReceiver statusReceiver = new StatusCheckReceiver(this);
	/**
	 * Static, so all fragment instances share it; set to true when a check is requested and back
	 * to false by StatusCheckReceiver.
	 */
	public static boolean transactionPending = false;

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		TransactionLogAdapter adapter = new TransactionLogAdapter(this, cursor, "date");
		historyList.setAdapter(adapter);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Removes the adapter so the list stops reading from the cursor the loader is releasing.
		historyList.setAdapter(null);
	}
	
	@Override
	public void onActivityCreated(final Bundle pBundle) {

		super.onActivityCreated(pBundle);

		this.getLoaderManager().initLoader(0, null, this);
		
		// The host activity must be a MoneyTransferActivity. The automatic check runs only when
		// its nonceValue equals the empty string, and it is skipped while
		// MoneyTransferActivity.statusCheckRunning is set.
		String nonceValue = ((MoneyTransferActivity) this.getActivity()).nonceValue;
		if("".equals(nonceValue)){
			
			String [] pendingTransaction = DatabaseHelper.getInstance(getActivity()).getPendingMoneyTransferIds();
			if(pendingTransaction.length > 0 && !MoneyTransferActivity.statusCheckRunning){
				transactionPending = true;
				((MoneyTransferActivity) this.getActivity()).checkPendingTransactions(pendingTransaction);
			}		
		}		
	}
		
	@Override
	public View onCreateView(final LayoutInflater pLayoutInflater, final ViewGroup pViewGroup, final Bundle pBundle) {

		View view = pLayoutInflater.inflate(R.layout.money_transfer_log, pViewGroup, false);
		historyList = (ListView) view.findViewById(R.id.money_transfer_history);
		newTransferButton = (Button) view.findViewById(R.id.new_money_transfer);
		newTransferButton.setOnClickListener(new NewTransferClickListener(this));
		reloadPendingButton = (Button) view.findViewById(R.id.reload_pending_transaction);
		reloadPendingButton.setOnClickListener(new ReloadPendingClickListener(this));
		
		return view;
	}

	@Override
	public void onStart() {
		AppLifecycle.onStart();
	    IntentFilter intentfilter = new IntentFilter();
	    intentfilter.addAction("check_status_action");
	    // This registration in onStart() is paired with the unregister in onStop(), and the two must stay
	    // paired.
	    getActivity().registerReceiver(statusReceiver, intentfilter);
		super.onStart();
	}	
	@Override
	public void onStop() {
		getActivity().unregisterReceiver(statusReceiver);
	    super.onStop();
	}
	
	@Override
	public Loader onCreateLoader(int pId, Bundle pArgs) {	
		return new TransactionCursorLoader(this, this.getActivity());
	}
}
