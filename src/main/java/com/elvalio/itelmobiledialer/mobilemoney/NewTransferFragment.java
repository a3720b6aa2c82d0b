/*
 * Runs the new-transfer form through four steps, each named by a view id: transfer_country,
 * find_operators, get_price and, for any other id, the send step. For each step, start copies
 * inputs from the views on the main thread, request sends and parses on a worker thread over the
 * activity's shared socket, and show writes the answer back to the views. The fields countries,
 * bankTypeList, price and transfer carry each answer from request to show, and later steps read
 * earlier answers, so get_price relies on bankTypeList and sending relies on price.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;
import com.elvalio.itelmobiledialer.samirtelicomdialer.R;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

/**
 * The new-transfer form. Each step asks the server off the main thread (FormRequestTask) and shows
 * the answer on it (FormUpdateTask), named by the id of its view: the countries when the form
 * opens, then the operators of the chosen country, the price of an amount, and the transfer, which
 * is written to the log before the form closes. Each button works once the step before it has.
 */
public final class NewTransferFragment extends Fragment {

	@Override
	public View onCreateView(final LayoutInflater pLayoutInflater, final ViewGroup pViewGroup, final Bundle pBundle) {

		View view = pLayoutInflater.inflate(R.layout.new_money_transfer, pViewGroup, false);
		countrySpinner = (Spinner) view.findViewById(R.id.transfer_country);
		numberText = (EditText) view.findViewById(R.id.transfer_number);
		operatorSpinner = (Spinner) view.findViewById(R.id.transfer_operator);
		currencyText = (TextView) view.findViewById(R.id.transfer_currency);
		amountText = (EditText) view.findViewById(R.id.transfer_amount);
		quoteText = (TextView) view.findViewById(R.id.transfer_quote);
		operatorsButton = (Button) view.findViewById(R.id.find_operators);
		priceButton = (Button) view.findViewById(R.id.get_price);
		sendButton = (Button) view.findViewById(R.id.send_transfer);
		FormClickListener listener = new FormClickListener(this);
		operatorsButton.setOnClickListener(listener);
		priceButton.setOnClickListener(listener);
		sendButton.setOnClickListener(listener);
		// The country step runs as soon as the view exists, so the spinner fills without a click;
		// show enables operatorsButton only when at least one country arrives.
		start(R.id.transfer_country);
		return view;
	}

	// reads what the step needs from the form, then asks off the main thread
	void start(int step) {
		if (step == R.id.find_operators) {
			// The spinner position indexes countries, the same list show built the adapter from,
			// so both are in the same order.
			countryId = String.valueOf(((CountryEntry) countries.get(countrySpinner.getSelectedItemPosition())).getCountryId());
			number = numberText.getText().toString();
		} else if (step == R.id.get_price) {
			// One spinner position picks from operators and topUpTypes together; show filled both
			// lists side by side, so position n in each belongs to the same choice.
			operator = (String) operators.get(operatorSpinner.getSelectedItemPosition());
			topUpType = (String) topUpTypes.get(operatorSpinner.getSelectedItemPosition());
			number = numberText.getText().toString();
			amount = amountText.getText().toString();
		}
		// Inputs are copied into fields here, on the main thread, so request never reads the views
		// from its worker thread.
		new Thread(new FormRequestTask((MoneyTransferActivity) getActivity(), this, step)).start();
	}

	// off the main thread
	void request(MoneyTransferActivity activity, int step) throws IOException {
		// connect logs in first when the activity has no nonce, so any step can be the first
		// request on a new connection; an IOException goes to FormRequestTask, which reports it
		// and skips show.
		Socket socket = activity.connect();
		if (step == R.id.transfer_country) {
			MobileMoneyEngine.sendCountryListRequest(socket, activity.callerId);
			countries = MobileMoneyEngine.parseCountryListResponse(MoneyTransferActivity.readAnswer(socket));
		} else if (step == R.id.find_operators) {
			MobileMoneyEngine.sendServiceTypeRequest(socket, activity.callerId, countryId, number);
			bankTypeList = MobileMoneyEngine.parseBankTypeListResponse(MoneyTransferActivity.readAnswer(socket));
		} else if (step == R.id.get_price) {
			// The currency comes from the operators step's answer, so this step needs that step to
			// have run first.
			MobileMoneyEngine.sendAmountRequest(socket, activity.callerId, countryId, number, operator, topUpType, bankTypeList.currency, amount);
			price = MobileMoneyEngine.parseTopupAmountResponse(MoneyTransferActivity.readAnswer(socket));
		} else {
			// price.orgCost comes from the get_price answer, and the send button is enabled only
			// once show has displayed a price.
			MobileMoneyEngine.sendTransactionRequest(socket, activity.callerId, countryId, number, operator, topUpType,
					bankTypeList.currency, price.orgCost, amount);
			transfer = MobileMoneyEngine.parseTransactionResponse(MoneyTransferActivity.readAnswer(socket));
			// An empty topupId marks a refused transfer, which is not logged; otherwise topupId
			// "7" with statusId "2" is stored as row 7 with status 2, which counts as pending, and
			// the insert notifies the log.
			if (!"".equals(transfer.topupId)) {
				// The stored amount joins the typed text and the currency; for example, "10" and
				// "NGN" give "10 NGN".
				DatabaseHelper.getInstance(activity).insertMoneyTransfer(Integer.parseInt(transfer.topupId), number,
						amount + " " + bankTypeList.currency, Integer.parseInt(transfer.statusId), System.currentTimeMillis());
			}
		}
	}

	// on the main thread
	void show(int step) {
		if (step == R.id.transfer_country) {
			ArrayList names = new ArrayList();
			for (Object country : countries) {
				names.add(((CountryEntry) country).getCountryName());
			}
			countrySpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, names));
			// With no countries, the next step stays disabled rather than reading from an empty
			// spinner.
			operatorsButton.setEnabled(!names.isEmpty());
		} else if (step == R.id.find_operators) {
			// one choice for each operator and top-up type
			ArrayList choices = new ArrayList();
			// Both lists are cleared before refilling so that a second operator search replaces
			// the earlier choices instead of adding to them.
			operators.clear();
			topUpTypes.clear();
			// Each operator yields one choice per top-up type: operator A with types X and Y gives
			// "A - X" and "A - Y", and operators gets A twice.
			for (int i = 0; i < bankTypeList.operatorNames.size(); i++) {
				for (Object topUp : (ArrayList) bankTypeList.operatorTopUps.get(i)) {
					operators.add(bankTypeList.operatorNames.get(i));
					topUpTypes.add(topUp);
					choices.add(bankTypeList.operatorNames.get(i) + " - " + topUp);
				}
			}
			operatorSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, choices));
			currencyText.setText(bankTypeList.currency);
			priceButton.setEnabled(!choices.isEmpty());
		} else if (step == R.id.get_price) {
			// For cost 10.50 in NGN, the quote reads "Cost: 10.50 NGN" followed by the server's
			// message on a new line.
			quoteText.setText(getString(R.string.cost) + ": " + price.orgCost + " " + bankTypeList.currency + "\n" + price.statusMessage);
			sendButton.setEnabled(true);
		} else if ("".equals(transfer.topupId)) {
			Toast.makeText(getActivity(), transfer.statusMessage, Toast.LENGTH_LONG).show();
		} else {
			getFragmentManager().popBackStack();
		}
	}

	private Spinner countrySpinner, operatorSpinner;
	EditText numberText, amountText;
	private TextView currencyText, quoteText;
	private Button operatorsButton, priceButton, sendButton;
	private ArrayList countries;
	private BankTypeList bankTypeList;
	private TopupAmountResponse price;
	private TransactionStatus transfer;
	// the operator and top-up type of each choice
	private final ArrayList operators = new ArrayList(), topUpTypes = new ArrayList();
	private String countryId, number, amount, operator, topUpType;
}
