package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;

/**
 * The dialog shown while a pending-status check runs; StatusCheckReceiver dismisses it.
 */
final class MoneyTransferProgress {

	static ProgressDialog progressDialog;
}
