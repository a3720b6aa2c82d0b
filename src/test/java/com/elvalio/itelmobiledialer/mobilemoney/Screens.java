package com.elvalio.itelmobiledialer.mobilemoney;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.DatabaseHelper;
import com.elvalio.itelmobiledialer.samirtelicomdialer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import stubs.MobileMoneyServer;

/**
 * What the launcher and the tests share: the dialer's part, the waiting and the reading.
 */
final class Screens {

	static final String CALLER = "2335550100", PIN = "1234";

	// the stand-in, started anew on the port that the setting names, and a database of this run's own
	static void startServer() throws Exception {
		MobileMoneyServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.money_server_port));
		Field instance = DatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	// opens the screens with the caller's account, as the dialer does
	static MoneyTransferActivity open(String caller, String pin) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyTransferActivity.class)
				.putExtra(MoneyTransferActivity.EXTRA_CALLER_ID, caller).putExtra(MoneyTransferActivity.EXTRA_PIN, pin);
		MoneyTransferActivity activity = Robolectric.buildActivity(MoneyTransferActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	// runs the main thread until what the requests off it post has stopped coming
	static void settle() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int quiet = 0; quiet < 10; quiet++) {
			Thread.sleep(20);
			if (!looper.isIdle()) {
				looper.idle();
				quiet = 0;
			}
		}
	}

	// presses a button as a person would: only while it is enabled
	static void click(MoneyTransferActivity activity, int id) throws InterruptedException {
		if (activity.findViewById(id).isEnabled()) {
			activity.findViewById(id).performClick();
			settle();
		}
	}

	// fills the new-transfer form with the first operator and sends it; gives the price it showed
	static String transfer(MoneyTransferActivity activity, String country, String number, String amount) throws InterruptedException {
		click(activity, R.id.new_money_transfer);
		Spinner countries = (Spinner) activity.findViewById(R.id.transfer_country);
		for (int position = 0; position < countries.getCount(); position++) {
			if (country.equals(countries.getItemAtPosition(position))) {
				countries.setSelection(position);
			}
		}
		((EditText) activity.findViewById(R.id.transfer_number)).setText(number);
		click(activity, R.id.find_operators);
		((EditText) activity.findViewById(R.id.transfer_amount)).setText(amount);
		click(activity, R.id.get_price);
		String price = ((TextView) activity.findViewById(R.id.transfer_quote)).getText().toString();
		click(activity, R.id.send_transfer);
		return price;
	}

	// the log as it shows: "== day" for a header; photo, name, number, time, amount and icon for a row
	static ArrayList<String> rows(MoneyTransferActivity activity) {
		ArrayList<String> rows = new ArrayList<String>();
		ListView list = (ListView) activity.findViewById(R.id.money_transfer_history);
		ListAdapter adapter = list == null ? null : list.getAdapter();
		for (int position = 0; adapter != null && position < adapter.getCount(); position++) {
			View row = adapter.getView(position, null, list);
			if (row.findViewById(R.id.pcl_header) != null) {
				rows.add("== " + text(row, R.id.pcl_header));
			} else {
				ImageView photo = (ImageView) row.findViewById(R.id.contact_image);
				rows.add((same(photo.getDrawable(), R.drawable.pic_phonebook_no_image) ? "[no image] " : "[photo] ")
						+ text(row, R.id.pcl_name) + " | " + text(row, R.id.pcl_number) + " | " + text(row, R.id.pcl_time)
						+ " | " + text(row, R.id.pcl_duration) + " | " + icon(row.findViewById(R.id.pcl_type).getBackground()));
			}
		}
		return rows;
	}

	// the status icons of the rows, newest first
	static String icons(MoneyTransferActivity activity) {
		String icons = "";
		for (String row : rows(activity)) {
			icons += row.startsWith("==") ? "" : row.substring(row.lastIndexOf(' ') + 1) + " ";
		}
		return icons;
	}

	private static String icon(Drawable icon) {
		return same(icon, R.drawable.ic_mtu_success) ? "success" : same(icon, R.drawable.ic_mtu_failure) ? "failure"
				: same(icon, R.drawable.ic_mtu_pending) ? "pending" : "no icon";
	}

	private static boolean same(Drawable drawable, int id) {
		return drawable != null && drawable.getConstantState() == RuntimeEnvironment.getApplication().getDrawable(id).getConstantState();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
