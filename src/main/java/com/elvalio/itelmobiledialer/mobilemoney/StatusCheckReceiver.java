/*
 * Handles the "check_status_action" broadcast. It copies each status from the shared
 * MoneyTransferActivity.statusResponse into the database, then schedules a list refresh, dismisses
 * the progress dialog and clears transactionPending.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;

final class StatusCheckReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		 if(intent.getAction().equals("check_status_action")){
			 
			 for(int i = 0; i < MoneyTransferActivity.statusResponse.transactionStatuses.size(); i++){
				 
				 Log.d("Alex", MoneyTransferActivity.statusResponse.transactionStatuses.get(i).topupId + " : "
			 + MoneyTransferActivity.statusResponse.transactionStatuses.get(i).statusId + " : " 
			 + MoneyTransferActivity.statusResponse.transactionStatuses.get(i).statusMessage);				 
				
				 // Entries with an empty topupId or statusId are skipped. Otherwise both ids are
				 // parsed as ints, and a non-numeric value throws NumberFormatException, so the
				 // refresh and dismissal below are not reached.
				 if(!MoneyTransferActivity.statusResponse.transactionStatuses.get(i).topupId.equals("")){
					 int top_up_id = Integer.parseInt(MoneyTransferActivity.statusResponse.transactionStatuses.get(i).topupId);
						 if(!MoneyTransferActivity.statusResponse.transactionStatuses.get(i).statusId.equals("")){
							int status_id = Integer.parseInt(MoneyTransferActivity.statusResponse.transactionStatuses.get(i).statusId);
							DatabaseHelper.getInstance(this.fragment.getActivity()).updateMoneyTransferStatus(top_up_id ,status_id);							
						 }
					 }
			 }
			 
			 // The Handler is bound to the thread running onReceive, so the adapter is rebuilt
			 // only after this method returns.
			 Handler handler = new Handler();
				handler.post(new CursorAdapterRefreshTask(this.fragment));	
				
				MoneyTransferProgress.progressDialog.dismiss();
				MoneyTransferLogFragment.transactionPending = false;				
		 }		 
	}
	MoneyTransferLogFragment fragment;
	
	StatusCheckReceiver(MoneyTransferLogFragment frg){
		fragment = frg;
	}	
}
