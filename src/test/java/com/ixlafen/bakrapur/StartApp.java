package com.ixlafen.bakrapur;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlafen.bakrapur.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, from its launcher activity, against the stand-in server on
 * 127.0.0.1, and prints what the main screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		GameServer server = GameServer.start();
		System.setProperty("bakrapur.server", server.baseUrl());
		Bakrapur menu = Robolectric.buildActivity(Bakrapur.class).setup().get();
		System.out.println("Screen: " + menu.getTitle());
		print(menu.getWindow().getDecorView().findViewById(android.R.id.content));
		server.stop();
	}

	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
