/*
 * Tests the engine's login against the stub server and its parsers against hand-built answers. The
 * login test uses one raw socket for both tries, so a refused PIN leaves userNonce empty and the
 * same connection can still log in. Answers are built with the request builder's packet and
 * encodePacket, since they share its type-length-value layout.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import static com.elvalio.itelmobiledialer.mobilemoney.MobileMoneyRequestBuilder.encodePacket;
import static com.elvalio.itelmobiledialer.mobilemoney.MobileMoneyRequestBuilder.packet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.elvalio.itelmobiledialer.samirtelicomdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MobileMoneyEngineTest {

	@Test
	public void loginGivesANonceForTheRightPinOnly() throws Exception {
		Screens.startServer();
		Context app = RuntimeEnvironment.getApplication();
		Socket socket = new Socket(app.getString(R.string.money_server_host), app.getResources().getInteger(R.integer.money_server_port));
		MobileMoneyEngine.userNonce = "";
		MobileMoneyEngine.sendDialerLoginRequest(socket, Screens.CALLER, "0000");
		assertEquals("Wrong caller id or PIN", MobileMoneyEngine.parseDialerLoginResponse(MoneyTransferActivity.readAnswer(socket)));
		assertEquals("", MobileMoneyEngine.userNonce);
		MobileMoneyEngine.sendDialerLoginRequest(socket, Screens.CALLER, Screens.PIN);
		assertEquals("Logged in", MobileMoneyEngine.parseDialerLoginResponse(MoneyTransferActivity.readAnswer(socket)));
		assertNotEquals("", MobileMoneyEngine.userNonce);
	}

	@Test
	public void parsersDropARecordWithout795AndStopAtAnAttributePastTheLength() {
		// There are two records, each starting at attribute 1165: the first has 795 and is kept,
		// and the second lacks it and is dropped, so only topupId "7" remains.
		ArrayList statuses = MobileMoneyEngine.parseCheckTransactionStatusResponse(
				encodePacket(packet(9, 1165, "7", 791, "1", 795, "Paid", 1165, "8", 791, "0")));
		assertEquals(1, statuses.size());
		assertEquals("7", ((TransactionStatus) statuses.get(0)).topupId);

		byte[] login = encodePacket(packet(9, 1153, "abc", 1103, "OK"));
		// The last attribute's 2-byte length sits at length-4 and length-3; setting its low byte
		// to 3 claims one byte more than the packet holds. The parser stops there, returning null,
		// yet keeps the nonce it read earlier.
		login[login.length - 3] = 3;
		MobileMoneyEngine.userNonce = "";
		assertNull(MobileMoneyEngine.parseDialerLoginResponse(login));
		assertEquals("abc", MobileMoneyEngine.userNonce);
	}
}
