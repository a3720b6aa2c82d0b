/*
 * Runs the mobile-money screens end to end under Robolectric against the stub server, steered by
 * system properties. caller and pin pick the account, server=stopped stops the stub,
 * transfer=country,number,amount sends one transfer, and settle=reload or settle=reopen settles
 * pending rows. After each stage it prints the latest toast and the log rows, and the last screen
 * is drawn to target/money-transfer.png.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elvalio.itelmobiledialer.samirtelicomdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import stubs.MobileMoneyServer;

/**
 * The start that README.md gives: the dialer's part, under Robolectric as the host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Screens.startServer();
		if ("stopped".equals(System.getProperty("server"))) {
			MobileMoneyServer.stop();
		}
		String caller = System.getProperty("caller", Screens.CALLER), pin = System.getProperty("pin", Screens.PIN);
		MoneyTransferActivity activity = Screens.open(caller, pin);
		print("Opened for " + caller, activity);
		if (System.getProperty("transfer") != null) {
			// The value splits on commas into country, number and amount in that order, for
			// example "Ghana,0244000111,5".
			String[] form = System.getProperty("transfer").split(",");
			print("Sent from the form, priced \"" + Screens.transfer(activity, form[0], form[1], form[2]) + "\"", activity);
		}
		if ("reload".equals(System.getProperty("settle"))) {
			Screens.click(activity, R.id.reload_pending_transaction);
			print("Reloaded", activity);
		} else if ("reopen".equals(System.getProperty("settle"))) {
			// A fresh activity shows the log again, which the pending-check tests expect to settle
			// pending rows when it opens.
			activity = Screens.open(caller, pin);
			print("Opened again", activity);
		}
		View screen = activity.getWindow().getDecorView();
		// The bitmap is sized to the laid-out decor view; NATIVE graphics mode lets draw produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/money-transfer.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(String step, MoneyTransferActivity activity) {
		System.out.println(step + ":");
		// The toast is reset after printing so that the next stage shows only its own message.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  message: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		for (String row : Screens.rows(activity)) {
			System.out.println("  " + row);
		}
	}
}
