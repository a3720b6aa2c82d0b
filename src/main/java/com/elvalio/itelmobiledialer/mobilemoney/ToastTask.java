package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message to the user; posted to the main thread by the requests that run off it.
 */
final class ToastTask implements Runnable {

	@Override
	public void run() {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	Context context;
	String message;

	ToastTask(Context ctx, String msg) {
		context = ctx;
		message = msg;
	}
}
