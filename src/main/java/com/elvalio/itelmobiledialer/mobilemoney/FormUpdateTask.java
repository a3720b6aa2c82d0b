package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * Shows the answer of one step of the form, unless the user has left it meanwhile.
 */
final class FormUpdateTask implements Runnable {

	@Override
	public void run() {
		if (fragment.isAdded()) {
			fragment.show(step);
		}
	}
	NewTransferFragment fragment;
	int step;

	FormUpdateTask(NewTransferFragment frg, int stp){
		fragment = frg;
		step = stp;
	}
}
