package com.elvalio.itelmobiledialer.mobilemoney;

import java.util.ArrayList;

/**
 * The answer of a pending-status check, as parseCheckTransactionStatusResponse returns it.
 */
final class StatusCheckResponse {

	public ArrayList<TransactionStatus> transactionStatuses = new ArrayList<TransactionStatus>();
}
