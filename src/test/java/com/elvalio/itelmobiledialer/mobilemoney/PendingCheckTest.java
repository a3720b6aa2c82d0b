/*
 * Tests how pending transfers in the log are settled: opening a new activity runs a check, the
 * reload button runs another, and a stopped server leaves rows pending. Icons read newest first,
 * since the log is ordered by date descending, and the progress dialog must be dismissed when a
 * check ends, whether it succeeded or not.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elvalio.itelmobiledialer.samirtelicomdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.MobileMoneyServer;

@RunWith(RobolectricTestRunner.class)
public class PendingCheckTest {

	@Test
	public void openingSettlesPendingTransfersAndReloadSettlesLaterOnes() throws Exception {
		Screens.startServer();
		MoneyTransferActivity first = Screens.open(Screens.CALLER, Screens.PIN);
		Screens.transfer(first, "Ghana", "0244000111", "50");
		Screens.transfer(first, "Ghana", "0244000222", "60");
		assertEquals("pending pending ", Screens.icons(first));

		// 52.50 of the balance of 100 is paid, then 63.00 is more than is left
		MoneyTransferActivity second = Screens.open(Screens.CALLER, Screens.PIN);
		// Newest first: the 60 transfer failed and the 50 transfer succeeded.
		assertEquals("failure success ", Screens.icons(second));
		assertFalse(MoneyTransferProgress.progressDialog.isShowing());

		Screens.transfer(second, "Ghana", "0244000333", "1");
		Screens.click(second, R.id.reload_pending_transaction);
		// Only the new transfer was pending; the two rows already settled keep their statuses.
		assertEquals("success failure success ", Screens.icons(second));
	}

	@Test
	public void aStoppedServerLeavesThemPendingWithAMessage() throws Exception {
		Screens.startServer();
		Screens.transfer(Screens.open(Screens.CALLER, Screens.PIN), "Ghana", "0244000111", "5");
		MobileMoneyServer.stop();

		MoneyTransferActivity activity = Screens.open(Screens.CALLER, Screens.PIN);
		// When connect fails, StatusCheckTask ends the check with no statuses, so nothing is
		// updated and the row stays pending; fail posts the unreachable toast.
		assertEquals("pending ", Screens.icons(activity));
		assertEquals(activity.getString(R.string.server_unreachable), ShadowToast.getTextOfLatestToast());
		assertFalse(MoneyTransferProgress.progressDialog.isShowing());
	}
}
