package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.samirtelicomdialer.R;

/**
 * The form's operators, price and send buttons. Each needs the number, and the price and send
 * buttons the amount too; without them the user is told and nothing is sent.
 */
final class FormClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		if (fragment.numberText.length() == 0 || v.getId() != R.id.find_operators && fragment.amountText.length() == 0) {
			Toast.makeText(v.getContext(), R.string.enter_number_amount, Toast.LENGTH_LONG).show();
		} else {
			fragment.start(v.getId());
		}
	}
	NewTransferFragment fragment;

	FormClickListener(NewTransferFragment frg){
		fragment = frg;
	}
}
