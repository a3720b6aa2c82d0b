/*
 * Seeds three transfers straight into the database, out of time order and with different status
 * codes, then opens the transfer screen and checks that the history list groups them under day
 * headers, newest first.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import static org.junit.Assert.assertEquals;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class TransferLogTest {

	@Test
	public void rowsShowNewestFirstUnderTheirDayWithAmountAndStatusIcon() throws Exception {
		Screens.startServer();
		DatabaseHelper database = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// GregorianCalendar months count from 0, so these are Jan 5 and Jan 6; the Jan 5 18:45
		// entry must sort above this 9:30 one.
		database.insertMoneyTransfer(11, "0244000111", "5 GHS", 1, new GregorianCalendar(2026, 0, 5, 9, 30).getTimeInMillis());
		database.insertMoneyTransfer(12, "0244000222", "7 GHS", 7, new GregorianCalendar(2026, 0, 6, 8, 15).getTimeInMillis());
		database.insertMoneyTransfer(13, "0244000333", "9 GHS", 0, new GregorianCalendar(2026, 0, 5, 18, 45).getTimeInMillis());

		MoneyTransferActivity activity = Screens.open(Screens.CALLER, Screens.PIN);

		// Status codes 1, 7 and 0 are expected to show the success, pending and failure icons.
		assertEquals(Arrays.asList(
				"== Jan 6, 2026",
				"[no image] 0244000222 | Unknown | 8:15 AM | Amount: 7 GHS | pending",
				"== Jan 5, 2026",
				"[no image] 0244000333 | Unknown | 6:45 PM | Amount: 9 GHS | failure",
				"[no image] 0244000111 | Unknown | 9:30 AM | Amount: 5 GHS | success"), Screens.rows(activity));
	}
}
