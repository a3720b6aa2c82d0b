package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.elvalio.itelmobiledialer.samirtelicomdialer.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.Socket;
import java.util.Arrays;

/**
 * The mobile-money screens, opened by the dialer with the caller's account in EXTRA_CALLER_ID and
 * EXTRA_PIN. It shows MoneyTransferLogFragment, or the new-transfer form in its place, and holds
 * the one connection to the mobile-money server that both use off the main thread.
 */
public class MoneyTransferActivity extends FragmentActivity {

	public static final String EXTRA_CALLER_ID = "caller_id";
	public static final String EXTRA_PIN = "pin";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callerId = getIntent().getStringExtra(EXTRA_CALLER_ID);
		pin = getIntent().getStringExtra(EXTRA_PIN);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoneyTransferLogFragment()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		disconnect();
		super.onDestroy();
	}

	void showNewTransferForm() {
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new NewTransferFragment())
				.addToBackStack(null).commit();
	}

	// StatusCheckTask asks the server, and its check_status_action broadcast ends the check
	void checkPendingTransactions(String[] pendingTransaction) {
		statusCheckRunning = true;
		MoneyTransferProgress.progressDialog = ProgressDialog.show(this, null, getString(R.string.checking_pending));
		new Thread(new StatusCheckTask(this, pendingTransaction)).start();
	}

	/**
	 * The socket to the server, logged in with the caller's account while there is no nonce yet.
	 * Runs off the main thread. A refused login throws a ProtocolException with the server's words.
	 */
	synchronized Socket connect() throws IOException {
		if (socket == null) {
			socket = new Socket(getString(R.string.money_server_host), getResources().getInteger(R.integer.money_server_port));
		}
		if ("".equals(nonceValue)) {
			MobileMoneyEngine.userNonce = "";
			MobileMoneyEngine.sendDialerLoginRequest(socket, callerId, pin);
			String response = MobileMoneyEngine.parseDialerLoginResponse(readAnswer(socket));
			if ("".equals(MobileMoneyEngine.userNonce)) {
				throw new ProtocolException(response);
			}
			nonceValue = MobileMoneyEngine.userNonce;
		}
		return socket;
	}

	// an answer read by its header: the 2-byte total length follows the 2-byte message type
	static byte[] readAnswer(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] answer = new byte[4];
		in.readFully(answer);
		answer = Arrays.copyOf(answer, MobileMoneyEngine.readUnsignedShort(answer, 2));
		in.readFully(answer, 4, answer.length - 4);
		return answer;
	}

	// tells the user why a request failed, and drops the connection so that the next one starts anew
	void fail(IOException e) {
		Log.e(TAG, "mobile-money request failed", e);
		disconnect();
		runOnUiThread(new ToastTask(this, e instanceof ProtocolException ? e.getMessage() : getString(R.string.server_unreachable)));
	}

	private synchronized void disconnect() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "closing the connection", e);
		}
		socket = null;
		nonceValue = "";
	}

	private static final String TAG = "MoneyTransferActivity";
	/** Set while a pending-status check runs. */
	public static boolean statusCheckRunning = false;
	/** The statuses of the last check, which StatusCheckReceiver writes to the database. */
	public static StatusCheckResponse statusResponse = new StatusCheckResponse();
	/** The nonce of this activity's login, "" until then. */
	public String nonceValue = "";
	String callerId;
	String pin;
	private Socket socket;
}
