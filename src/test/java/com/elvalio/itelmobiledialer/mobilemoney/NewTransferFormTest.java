/*
 * Drives the new-transfer form through Screens against the stub server. The first test sends one
 * transfer, checks the log row it adds (no contact name, pending status), and then has the reload
 * button settle it to success. The second test shows that a refused login, or an empty number,
 * each end in a toast and leave the next spinner empty.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.elvalio.itelmobiledialer.samirtelicomdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewTransferFormTest {

	@Test
	public void aTransferFromTheFormShowsPendingInTheLogUntilACheckSettlesIt() throws Exception {
		Screens.startServer();
		MoneyTransferActivity activity = Screens.open(Screens.CALLER, Screens.PIN);
		assertEquals("Cost: 10.50 NGN\nThe balance covers it", Screens.transfer(activity, "Nigeria", "08031234567", "10"));
		// Row 1 is the transfer, after the day header at row 0; the date between the two ends
		// varies, so only the start and end of the row are compared.
		assertTrue(Screens.rows(activity).get(1).startsWith("[no image] 08031234567 | Unknown | "));
		assertTrue(Screens.rows(activity).get(1).endsWith(" | Amount: 10 NGN | pending"));

		Screens.click(activity, R.id.reload_pending_transaction);
		assertEquals("success ", Screens.icons(activity));
	}

	@Test
	public void aWrongPinOrAnEmptyNumberGivesAMessageAndSendsNothing() throws Exception {
		Screens.startServer();
		MoneyTransferActivity activity = Screens.open(Screens.CALLER, "0000");
		Screens.click(activity, R.id.new_money_transfer);
		// Login happens on the form's first request, so a wrong PIN shows up only when the form
		// opens and asks for countries.
		assertEquals("Wrong caller id or PIN", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((Spinner) activity.findViewById(R.id.transfer_country)).getCount());

		activity = Screens.open(Screens.CALLER, Screens.PIN);
		Screens.click(activity, R.id.new_money_transfer);
		// With the number empty, FormClickListener shows its toast and starts no request.
		Screens.click(activity, R.id.find_operators);
		assertEquals(activity.getString(R.string.enter_number_amount), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((Spinner) activity.findViewById(R.id.transfer_operator)).getCount());
	}
}
