package stubs;

import static com.elvalio.itelmobiledialer.mobilemoney.MobileMoneyRequestBuilder.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * One connection to the stand-in mobile-money server: reads requests in MobileMoneyRequestBuilder's
 * layout and answers in the layout that MobileMoneyEngine parses, from the server's rows. The login,
 * its nonce and the price of the next transfer belong to the connection.
 */
final class MobileMoneyConnection implements Runnable {

	// attributes of the answers alone
	static final int LOGIN_STATUS = 1103, COUNTRY_NAME = 796, OPERATOR_NAME = 1100, TOP_UP_TYPE = 611, STATUS = 791, MESSAGE = 795;

	@Override
	public void run() {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			while (true) {
				int type = in.readUnsignedShort();
				byte[] body = new byte[in.readUnsignedShort() - 4];
				in.readFully(body);
				HashMap<Integer, ArrayList<String>> request = new HashMap<Integer, ArrayList<String>>();
				for (ByteBuffer attributes = ByteBuffer.wrap(body); attributes.remaining() >= 4; ) {
					int attribute = attributes.getShort() & 0xffff;
					byte[] value = new byte[attributes.getShort() & 0xffff];
					attributes.get(value);
					request.putIfAbsent(attribute, new ArrayList<String>());
					request.get(attribute).add(new String(value));
				}
				answer.clear();
				synchronized (MobileMoneyServer.rows) {
					answer(type, request);
				}
				client.getOutputStream().write(encodePacket(packet(type, answer.toArray())));
			}
		} catch (IOException | RuntimeException e) {
			try {
				client.close();
			} catch (IOException closing) {
				// closed already
			}
		}
	}

	private void answer(int type, HashMap<Integer, ArrayList<String>> request) {
		String callerId = first(request, CALLER_ID);
		boolean session = caller != null && nonce.equals(first(request, NONCE));
		if (type == LOGIN) {
			caller = null;
			for (String[] account : MobileMoneyServer.find("account", callerId)) {
				if (account[2].equals(first(request, PIN))) {
					caller = callerId;
					put(NONCE, nonce = UUID.randomUUID().toString());
				}
			}
			put(LOGIN_STATUS, caller == null ? "Wrong caller id or PIN" : "Logged in");
		} else if (type == COUNTRY_LIST && callerId.equals(caller)) {
			put(NONCE, nonce = UUID.randomUUID().toString());
			for (String[] country : MobileMoneyServer.find("country", null)) {
				put(COUNTRY_ID, country[1]);
				put(COUNTRY_NAME, country[2]);
			}
		} else if (type == SERVICE_TYPE && session) {
			for (String[] country : MobileMoneyServer.find("country", first(request, COUNTRY_ID))) {
				put(CURRENCY, country[3]);
			}
			for (String[] operator : MobileMoneyServer.find("operator", first(request, COUNTRY_ID))) {
				put(OPERATOR_NAME, operator[2]);
				for (int i = 3; i < operator.length; i++) {
					put(TOP_UP_TYPE, operator[i]);
				}
			}
		} else if (type == AMOUNT && session) {
			cost = Double.parseDouble(first(request, COST)) * Double.parseDouble(MobileMoneyServer.find("rate", null).get(0)[1]);
			boolean covered = balance() >= cost;
			put(COST, String.format(Locale.ROOT, "%.2f", cost));
			put(STATUS, covered ? "1" : "0");
			put(MESSAGE, covered ? "The balance covers it" : "The balance is too low");
			put(NONCE, topupNonce = UUID.randomUUID().toString());
		} else if (type == TRANSACTION && caller != null && first(request, NONCE).equals(topupNonce)) {
			// recorded as pending (2) until a status check settles it
			String id = String.valueOf(MobileMoneyServer.find("transfer", null).size() + 1);
			MobileMoneyServer.rows.add(new String[] {"transfer", id, caller, String.valueOf(cost), "2"});
			topupNonce = null;
			put(TRANSFER_ID, id);
			put(STATUS, "2");
			put(MESSAGE, "Pending");
		} else if (type == TRANSACTION) {
			put(STATUS, "0");
			put(MESSAGE, "No price was given for this transfer");
		} else if (type == CHECK_STATUS && session && request.containsKey(TRANSFER_ID)) {
			// a pending transfer of this caller is paid from the balance (1), or fails (0)
			for (String id : request.get(TRANSFER_ID)) {
				for (String[] transfer : MobileMoneyServer.find("transfer", id)) {
					if (transfer[2].equals(caller)) {
						if (transfer[4].equals("2")) {
							double left = balance() - Double.parseDouble(transfer[3]);
							transfer[4] = left >= 0 ? "1" : "0";
							account()[3] = String.valueOf(left >= 0 ? left : balance());
						}
						put(TRANSFER_ID, id);
						put(STATUS, transfer[4]);
						put(MESSAGE, transfer[4].equals("1") ? "Paid" : "The balance was too low");
					}
				}
			}
		}
	}

	private String[] account() {
		return MobileMoneyServer.find("account", caller).get(0);
	}

	private double balance() {
		return Double.parseDouble(account()[3]);
	}

	// the first value of an attribute, or "" when the request lacks it
	private static String first(HashMap<Integer, ArrayList<String>> request, int attribute) {
		return request.containsKey(attribute) ? request.get(attribute).get(0) : "";
	}

	// the attributes of the answer, each type followed by its value
	private void put(int attribute, String value) {
		answer.add(attribute);
		answer.add(value);
	}
	private final Socket client;
	private final ArrayList<Object> answer = new ArrayList<Object>();
	private String caller, nonce, topupNonce;
	private double cost;

	MobileMoneyConnection(Socket socket) {
		client = socket;
	}
}
