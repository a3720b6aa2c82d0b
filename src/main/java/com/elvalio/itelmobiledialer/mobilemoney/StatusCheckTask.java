package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Intent;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Asks the server for the statuses of the pending transfers, off the main thread, and ends the
 * check with the check_status_action broadcast, with no statuses when the server can't be asked.
 */
final class StatusCheckTask implements Runnable {

	@Override
	public void run() {
		ArrayList statuses = new ArrayList();
		try {
			Socket socket = activity.connect();
			MobileMoneyEngine.sendCheckMobileMoneyStatusRequest(socket, pendingTransaction, activity.callerId, "");
			statuses = MobileMoneyEngine.parseCheckTransactionStatusResponse(MoneyTransferActivity.readAnswer(socket));
		} catch (IOException e) {
			activity.fail(e);
		}
		MoneyTransferActivity.statusResponse.transactionStatuses = statuses;
		MoneyTransferActivity.statusCheckRunning = false;
		activity.sendBroadcast(new Intent("check_status_action"));
	}
	MoneyTransferActivity activity;
	String[] pendingTransaction;

	StatusCheckTask(MoneyTransferActivity act, String[] pending) {
		activity = act;
		pendingTransaction = pending;
	}
}
