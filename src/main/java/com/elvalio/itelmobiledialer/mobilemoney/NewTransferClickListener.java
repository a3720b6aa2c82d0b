/*
 * Click handler for the new transfer button; it asks the host MoneyTransferActivity to show the
 * new transfer form.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

final class NewTransferClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		((MoneyTransferActivity) fragment.getActivity()).showNewTransferForm();
	}
	MoneyTransferLogFragment fragment;
	
	NewTransferClickListener(MoneyTransferLogFragment frg){
		fragment = frg;
	}
}
