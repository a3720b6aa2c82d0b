/*
 * View holder tag for TransactionLogAdapter rows and headers; headers set only timeText and
 * viewType.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.ImageView;
import android.widget.TextView;

final class LogItemHolder {
	
	TextView nameText;
	TextView numberText;
	TextView timeText;
	TextView amountText;
	ImageView typeIcon;
	ImageView contactImage;
	long transactionId;
	int viewType;
}
