package com.elvalio.itelmobiledialer.mobilemoney;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds the requests that MobileMoneyEngine sends, in the layout its parsers read: a 2-byte
 * message type, the 2-byte total length, then attributes of 2-byte type, 2-byte length and value.
 * The numbers of the messages and attributes are kept here.
 */
public final class MobileMoneyRequestBuilder {

	public static byte[] buildDialerLoginRequest(String callerId, String pin, String nonce) {
		return packet(LOGIN, CALLER_ID, callerId, PIN, pin, NONCE, nonce);
	}

	public static byte[] buildCountryListRequest(String callerId) {
		return packet(COUNTRY_LIST, CALLER_ID, callerId);
	}

	public static byte[] buildServiceTypeRequest(String callerId, String countryId, String nonce, String mobileNumber) {
		return packet(SERVICE_TYPE, CALLER_ID, callerId, COUNTRY_ID, countryId, NONCE, nonce, MOBILE_NUMBER, mobileNumber);
	}

	public static byte[] buildAmountRequest(String callerId, String countryId, String nonce, String mobileNumber,
			String moneyTransferId, String billingModel, String currency, String orgCost) {
		return packet(AMOUNT, CALLER_ID, callerId, COUNTRY_ID, countryId, NONCE, nonce, MOBILE_NUMBER, mobileNumber,
				OPERATOR, moneyTransferId, BILLING_MODEL, billingModel, CURRENCY, currency, COST, orgCost);
	}

	public static byte[] buildTransactionRequest(String callerId, String countryId, String nonce, String mobileNumber,
			String moneyTransferId, String billingModel, String currency, String orgCost, String amount) {
		return packet(TRANSACTION, CALLER_ID, callerId, COUNTRY_ID, countryId, NONCE, nonce, MOBILE_NUMBER, mobileNumber,
				OPERATOR, moneyTransferId, BILLING_MODEL, billingModel, CURRENCY, currency, COST, orgCost, AMOUNT_VALUE, amount);
	}

	// one TRANSFER_ID attribute for each id
	public static byte[] buildCheckStatusRequest(String[] transactionLogId, String mobileNumber, String countryId, String nonce) {
		ArrayList attributes = new ArrayList(Arrays.asList(MOBILE_NUMBER, mobileNumber, COUNTRY_ID, countryId, NONCE, nonce));
		for (String id : transactionLogId) {
			attributes.add(TRANSFER_ID);
			attributes.add(id);
		}
		return packet(CHECK_STATUS, attributes.toArray());
	}

	/**
	 * Writes the total length into bytes 2 and 3 of b itself, which is what the engine sends.
	 */
	public static byte[] encodePacket(byte[] b) {
		b[2] = (byte) (b.length >> 8);
		b[3] = (byte) b.length;
		return b;
	}

	// the message type, a length left to encodePacket, then each attribute type with its value
	public static byte[] packet(int messageType, Object... attributes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeShort(out, messageType);
		writeShort(out, 0);
		for (int i = 0; i < attributes.length; i += 2) {
			byte[] value = String.valueOf(attributes[i + 1]).getBytes();
			writeShort(out, (Integer) attributes[i]);
			writeShort(out, value.length);
			out.write(value, 0, value.length);
		}
		return out.toByteArray();
	}

	private static void writeShort(ByteArrayOutputStream out, int value) {
		out.write(value >> 8);
		out.write(value);
	}

	// message types
	public static final int LOGIN = 1, COUNTRY_LIST = 2, SERVICE_TYPE = 3, AMOUNT = 4, TRANSACTION = 5, CHECK_STATUS = 6;
	// attributes that the parsers read too
	public static final int NONCE = 1153, COUNTRY_ID = 799, CURRENCY = 776, COST = 778, TRANSFER_ID = 1165;
	// attributes of the requests alone
	public static final int CALLER_ID = 1, PIN = 2, MOBILE_NUMBER = 3, OPERATOR = 4, BILLING_MODEL = 5, AMOUNT_VALUE = 6;
}
