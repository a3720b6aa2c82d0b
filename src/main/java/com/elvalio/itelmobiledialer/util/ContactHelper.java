/*
 * Resolves a phone number to a contact's display name or photo Uri through the contacts provider's
 * phone-lookup filter Uri. Both public methods go through lookUp, which reads one column.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

/**
 * Looks a number up in the phone's contacts; null when no contact has it.
 */
public final class ContactHelper {

	public static String getContactName(Context context, String number) {
		return lookUp(context, number, PhoneLookup.DISPLAY_NAME);
	}

	public static Uri getContactPhotoUri(Context context, String number) {
		String photo = lookUp(context, number, PhoneLookup.PHOTO_URI);
		return photo == null ? null : Uri.parse(photo);
	}

	private static String lookUp(Context context, String number, String column) {
		Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] {column}, null, null, null);
		// A null cursor from the resolver is treated like no match.
		if (cursor == null) {
			return null;
		}
		// Only the first matching contact is read, and the cursor is closed before returning.
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}
}
