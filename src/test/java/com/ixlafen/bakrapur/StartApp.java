package com.ixlafen.bakrapur;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as Android would, from its launcher activity, against the stand-in server on
 * 127.0.0.1, and prints what the main screen shows and what reached the server.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

	@Test
	public void start() {
		Bakrapur menu = Robolectric.buildActivity(Bakrapur.class).setup().get();
		System.out.println("Screen: " + menu.getTitle());
		print(menu.getWindow().getDecorView().findViewById(android.R.id.content));
		waitFor(() -> !server.devices.isEmpty());
		System.out.println("Server received device info: " + server.devices);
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
