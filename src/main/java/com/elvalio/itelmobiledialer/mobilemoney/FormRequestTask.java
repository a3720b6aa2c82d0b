package com.elvalio.itelmobiledialer.mobilemoney;

import java.io.IOException;

/**
 * Sends one step of the form off the main thread, then shows its answer on it.
 */
final class FormRequestTask implements Runnable {

	@Override
	public void run() {
		try {
			fragment.request(activity, step);
			activity.runOnUiThread(new FormUpdateTask(fragment, step));
		} catch (IOException e) {
			activity.fail(e);
		}
	}
	MoneyTransferActivity activity;
	NewTransferFragment fragment;
	int step;

	FormRequestTask(MoneyTransferActivity act, NewTransferFragment frg, int stp){
		activity = act;
		fragment = frg;
		step = stp;
	}
}
