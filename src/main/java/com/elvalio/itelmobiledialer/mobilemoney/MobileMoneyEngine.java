/*
 * Builds mobile-money requests through MobileMoneyRequestBuilder, writes them to a socket the
 * caller supplies, and parses the binary replies into plain objects. Every reply parser reads the
 * total length from bytes 2-3, starts at offset 4 and walks type-length-value attributes. Two
 * static nonces carry state between calls. userNonce is refreshed by the login and country list
 * parsers and sent with the check status, login, service type and amount requests. topupNonce is
 * set by parseTopupAmountResponse and sent only with the transaction request.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.util.Log;

import java.net.Socket;
import java.util.ArrayList;

public final class MobileMoneyEngine {

    private static String TAG = "MobileMoneyEngine";
    /**
     * Static, so it is shared by all callers. It starts as the empty string and keeps the last
     * NONCE value parsed by parseDialerLoginResponse or parseCountryListResponse, so a request
     * sends whatever was parsed before it.
     */
    public static String userNonce = "";
    /**
     * Set only by parseTopupAmountResponse, so sendTransactionRequest sends the empty string
     * unless an amount reply with a NONCE attribute was parsed first.
     */
    public static String topupNonce = "";


    /**
     * Every send method goes through here. The array is handed to
     * MobileMoneyRequestBuilder.encodePacket and then that same array is written. Any exception,
     * including one from a closed socket, is logged and swallowed, so callers get no sign that the
     * write failed.
     */
    private static void writeToSocket(Socket socket, byte[] b) {
        try {
            Log.i("LogMobileMoney", " lenght: " + b.length);
            MobileMoneyRequestBuilder.encodePacket(b);
            socket.getOutputStream().write(b);
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("Socket closed",
                    "while writing socket closed!!");
        }

    }

    public static void sendCheckMobileMoneyStatusRequest(Socket socket, String[] transactionLogId, String mobileNumber, String countryId) {

        Log.v("LogMobileMoney", "sendCheckMobileMoneyStatusRequest:");
        writeToSocket(socket, MobileMoneyRequestBuilder.buildCheckStatusRequest(transactionLogId, mobileNumber, countryId, userNonce));
    }

    public static void sendCountryListRequest(Socket socket, String callerId) {

        Log.v("LogMobileMoney", "sendCountryListRequest:");
        writeToSocket(socket, MobileMoneyRequestBuilder.buildCountryListRequest(callerId));
    }

    public static void sendDialerLoginRequest(Socket socket, String callerId, String pin) {

        Log.v("LogMobileMoney", "sendDialerLoginRequest:");
        writeToSocket(socket, MobileMoneyRequestBuilder.buildDialerLoginRequest(callerId, pin, userNonce));
    }

    public static void sendServiceTypeRequest(Socket socket, String callerId, String countryId,
                                              String mobileNumber) {
        Log.v("LogMobileMoney", "sendServiceTypeRequest:");
        writeToSocket(socket, MobileMoneyRequestBuilder.buildServiceTypeRequest(callerId, countryId, userNonce, mobileNumber));
    }

    public static void sendAmountRequest(Socket socket, String callerId, String countryId,
                                         String mobileNumber, String moneyTransferId, String billingModel,
                                         String currency, String orgCost) {
        Log.v("user_nonce", "sendAmountRequest: " + userNonce);
        writeToSocket(socket, MobileMoneyRequestBuilder.buildAmountRequest(callerId, countryId, userNonce, mobileNumber, moneyTransferId, billingModel, currency, orgCost));
    }

    /**
     * This is the only sender that passes topupNonce rather than userNonce.
     */
    public static void sendTransactionRequest(Socket socket, String callerId, String countryId,
                                              String mobileNumber, String moneyTransferId, String billingModel,
                                              String currency, String orgCost, String amount) {
        writeToSocket(socket, MobileMoneyRequestBuilder.buildTransactionRequest(callerId, countryId, topupNonce, mobileNumber, moneyTransferId, billingModel, currency, orgCost, amount));
    }

    // big-endian 16-bit value
    static int readUnsignedShort(byte[] b, int offset) {
        // Masking with 0xff undoes Java's sign extension of bytes; e.g. bytes 0x01 and 0xF4 give
        // (1 << 8) | 244 = 500, not a negative value.
        int ch1 = b[offset] & 0xff, ch2 = b[offset + 1] & 0xff;

        return (ch1 << 8) | ch2;
    }

    /**
     * Reads the first two header bytes; the parsers here use bytes 2-3 through messageLength
     * instead.
     */
    public static int readLength(byte[] b) {
        return readUnsignedShort(b, 0);
    }

    // total length from the header, limited to the bytes actually received
    private static int messageLength(byte[] message) {
        // A null message or one shorter than the header yields 0, so every parser skips its loop
        // and returns its initial result (null for the login parser).
        if (message == null || message.length < 4) {
            return 0;
        }
        // E.g. a header that claims 300 bytes on a 120-byte array gives 120, so the loop bounds
        // below stay inside the array.
        return Math.min(readUnsignedShort(message, 2), message.length);
    }

    /**
     * Callers pass a len already checked against the remaining length, so start + size stays
     * within the message.
     */
    private static byte[] copyBytes(byte[] a, int start, int size) {
        byte[] temp = new byte[size];
        for (int i = 0; i < size; i++) {
            temp[i] = a[start++];
        }
        return temp;
    }

    // each attribute: 2-byte type, 2-byte length, value
    public static ArrayList parseCheckTransactionStatusResponse(byte[] message) {

        int i = 4, j, len;
        Log.v(TAG, "processCheckTransactionStatusResponse");

        int length = messageLength(message);
        int type;
        ArrayList transactions = new ArrayList();
        TransactionStatus transactionStatus = new TransactionStatus();

        // Trace: with length 14, the type and length fields sit at bytes 4-7; a len of 6 puts the
        // value at 8-13 and moves i to 14, where 14 + 4 > 14 ends the loop.
        while (i + 4 <= length) {

            type = readUnsignedShort(message, i);
            i += 2;
            len = readUnsignedShort(message, i);
            i += 2;
            j = i;
            // A value longer than the remaining bytes stops parsing; records already added are
            // kept and the rest of the message is ignored.
            if (len > length - i) {
                break;
            }
            // Types with no case are skipped over by their length.
            switch (type) {

                case MobileMoneyRequestBuilder.TRANSFER_ID:
                    // TRANSFER_ID starts a new record, and a record is added only when its 795
                    // attribute arrives. A record with no 795 is dropped, and a repeated 795 adds
                    // the same object again.
                    transactionStatus = new TransactionStatus();
                    transactionStatus.topupId = new String(copyBytes(message, j, len));
                    Log.v(TAG, "Top up ID : " + transactionStatus.topupId);
                    break;
                case 791:
                    transactionStatus.statusId = new String(copyBytes(message, j, len));
                    Log.v(TAG, "Status id : " + transactionStatus.statusId);
                    break;
                case 795:
                    transactionStatus.statusMessage = new String(copyBytes(message, j, len));
                    Log.v(TAG, "Status Message : " + transactionStatus.statusMessage);
                    transactions.add(transactionStatus);
                    break;
            }
            i += len;
        }
        return transactions;
    }

    public static String parseDialerLoginResponse(byte[] message) {

        int length, i, len, type, j;
        // Stays null when no 1103 attribute is present. A NONCE attribute replaces userNonce as a
        // side effect.
        String response = null;
        Log.v(TAG, "processDialerLoginResponse");
        length = messageLength(message);
        i = 4;

        while (i + 4 <= length) {

            type = readUnsignedShort(message, i);
            i += 2;
            len = readUnsignedShort(message, i);
            i += 2;
            j = i;
            if (len > length - i) {
                break;
            }
            switch (type) {
                case MobileMoneyRequestBuilder.NONCE:
                    userNonce = new String(copyBytes(message, j, len));
                    Log.i(TAG, "nonce : " + userNonce);
                    break;
                case 1103:
                    response = new String(copyBytes(message, j, len));
                    Log.i(TAG, "restponse status : " + response);
                    break;
            }
            i += len;
        }
        return response;
    }
    /**
     * Returns CountryEntry objects in message order. An entry is added right after each 796
     * attribute, using the most recent COUNTRY_ID, because countryId is not reset between entries.
     */
    public static ArrayList parseCountryListResponse(byte[] message) {

        int length, i, len, type, j, countryId = 0;
        ArrayList countryList = new ArrayList();
        String country = null;
        Log.v(TAG, "processCountryListResponse");
        length = messageLength(message);
        i = 4;

        while (i + 4 <= length) {

            type = readUnsignedShort(message, i);
            i += 2;
            len = readUnsignedShort(message, i);
            i += 2;
            j = i;
            if (len > length - i) {
                break;
            }

            switch (type) {
                case MobileMoneyRequestBuilder.NONCE:
                    userNonce = new String(copyBytes(message, j, len));
                    Log.i(TAG, "nonce : " + userNonce);
                    break;
                case MobileMoneyRequestBuilder.COUNTRY_ID:
                    // Parsed as a decimal int; text that is not a number throws
                    // NumberFormatException out of this method, and the list built so far is lost.
                    countryId = Integer.parseInt(new String(copyBytes(message, j, len)));
                    Log.i(TAG, "Country id : " + countryId);
                    break;
                case 796:
                    country = new String(copyBytes(message, j, len));
                    Log.i(TAG, " Country Name : " + country);
                    break;

            }
            // Example: COUNTRY_ID "44", then 796 "A", then 796 "B" gives (44, A) and (44, B); a
            // 796 before any COUNTRY_ID gets id 0. Setting country back to null keeps a name from
            // being added twice.
            if (country != null) {
                countryList.add(new CountryEntry(countryId, country));
                country = null;
            }
            i += len;
        }
        return countryList;
    }

    /**
     * Index k of operatorNames names the operator whose 611 values sit in the list at index k of
     * operatorTopUps.
     */
    public static BankTypeList parseBankTypeListResponse(byte[] message) {

        int length, i, len, type, j;
        BankTypeList bankTypeList = new BankTypeList();
        Log.v(TAG, "processBankTypeListResponse");

        length = messageLength(message);
        i = 4;
        ArrayList operatorBank = new ArrayList();

        while (i + 4 <= length) {

            type = readUnsignedShort(message, i);
            i += 2;
            len = readUnsignedShort(message, i);
            i += 2;
            j = i;
            if (len > length - i) {
                break;
            }

            switch (type) {
                case 1100:
                    // Each 1100 starts a fresh inner list that is attached at once, so the 611
                    // attributes after it land under that operator. 611 values before the first
                    // 1100 go into the first list, which is never attached, and are dropped.
                    operatorBank = new ArrayList();
                    String name = new String(copyBytes(message, j, len));
                    Log.v(TAG, "Operator Name : " + name);
                    bankTypeList.operatorNames.add(name);
                    bankTypeList.operatorTopUps.add(operatorBank);
                    break;
                case 611:
                    String topUpName = new String(copyBytes(message, j, len));
                    Log.v(TAG, "TopUp Name : " + topUpName);
                    operatorBank.add(topUpName);
                    break;
                // If CURRENCY repeats, the last value wins; with no CURRENCY, currency stays the
                // empty string set by BankTypeList.
                case MobileMoneyRequestBuilder.CURRENCY:
                    bankTypeList.currency = new String(copyBytes(message, j, len));
                    Log.v(TAG, "Currency : " + bankTypeList.currency);
                    break;
            }
            i += len;
        }
        return bankTypeList;
    }

    /**
     * Fills one TopupAmountResponse, keeping the last value of any repeated attribute; fields with
     * no attribute keep their initial values.
     */
    public static TopupAmountResponse parseTopupAmountResponse(byte[] message) {

        int length, i, len, type, j;
        Log.v(TAG, "processTopupAmountResponse");
        TopupAmountResponse topupAmountResponse = new TopupAmountResponse();
        length = messageLength(message);
        i = 4;

        while (i + 4 <= length) {

            type = readUnsignedShort(message, i);
            i += 2;
            len = readUnsignedShort(message, i);
            i += 2;
            j = i;
            if (len > length - i) {
                break;
            }
            switch (type) {
                case 791:
                    topupAmountResponse.balanceStatus = new String(copyBytes(message, j, len));
                    Log.v(TAG, "Balance Status : " + topupAmountResponse.balanceStatus);
                    break;
                case 795:
                    topupAmountResponse.statusMessage = new String(copyBytes(message, j, len));
                    Log.v(TAG, "Status Message : " + topupAmountResponse.statusMessage);
                    break;
                case MobileMoneyRequestBuilder.COST:
                    topupAmountResponse.orgCost = new String(copyBytes(message,j, len));
                    Log.v(TAG, "Org cost : " + topupAmountResponse.orgCost);
                    break;
                case MobileMoneyRequestBuilder.NONCE:
                    topupNonce = new String(copyBytes(message, j, len));
                    Log.v("user_nonce", " Nonce : " + topupNonce);
                    break;
            }
            i += len;
        }
        return topupAmountResponse;
    }

    /**
     * Returns a single record, unlike parseCheckTransactionStatusResponse. Each attribute
     * overwrites its field, absent fields stay the empty string, and NONCE attributes are ignored.
     */
    public static TransactionStatus parseTransactionResponse(byte[] message) {

        int i = 4, len, j;
        Log.v(TAG, "processTransactionResponse");

        int length = messageLength(message);
        int type;
        TransactionStatus transactionStatus = new TransactionStatus();

        while (i + 4 <= length) {

            type = readUnsignedShort(message, i);
            i += 2;
            len = readUnsignedShort(message, i);
            i += 2;
            j = i;
            if (len > length - i) {
                break;
            }
            switch (type) {

                case MobileMoneyRequestBuilder.TRANSFER_ID:
                    transactionStatus.topupId = new String(copyBytes(message, j, len));
                    Log.v(TAG, "Transaction ID : " + transactionStatus.topupId);
                    break;
                case 791:
                    transactionStatus.statusId = new String(copyBytes(message, j, len));
                    Log.v(TAG, "Status id : " + transactionStatus.statusId);
                    break;
                case 795:
                    transactionStatus.statusMessage = new String(copyBytes(message, j, len));
                    Log.v(TAG, "Status Message : " + transactionStatus.statusMessage);
                    break;
            }
            i += len;
        }
        return transactionStatus;
    }
}
