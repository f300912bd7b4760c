/*
 * Checks the main menu against the local GameServer. The first online launch starts GameService
 * and posts the device info; a later location fix posts a second record with coordinates and the
 * geocoded address, and a further launch posts nothing. Offline, nothing is sent and no service
 * starts. Play Game opens registration until a name and state are stored, then party selection,
 * and Settings passes the stored state to registration.
 */
package com.ixlafen.bakrapur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.ixlafen.bakrapur.services.GameService;
import com.ixlafen.bakrapur.settings.Preferences;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainMenuTest extends AppTest {

	private Bakrapur launch() {
		return Robolectric.buildActivity(Bakrapur.class).setup().get();
	}

	@Test
	public void firstLaunchSendsDeviceInfoThenItsLocationAndLaterLaunchesSendNothing() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, only the network provider is left to deliver the fix simulated below.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, "1 Janpath, New Delhi");
		// The geocoder shadow answers any coordinates with this one address.
		DeviceShadows.DeviceGeocoder.addresses.add(address);

		launch();
		assertEquals(GameService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		waitFor(() -> server.devices.size() == 1);
		assertEquals("device-1", server.devices.get(0).get("deviceId"));

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(28.61);
		fix.setLongitude(77.21);
		shadowOf(lm).simulateLocation(fix);
		// Each pass first advances the main looper clock by 500 ms, so work posted with a delay
		// gets to run before the count is checked.
		waitFor(() -> { idleFor(500); return server.devices.size() == 2; });
		Map<String, String> located = server.devices.get(1);
		assertEquals("28.61", located.get("latitude"));
		assertEquals("77.21", located.get("longitude"));
		assertEquals("1 Janpath, New Delhi", located.get("address"));
		// The flag is set once both records are posted; the launch below then adds none.
		assertTrue(Preferences.getDeviceInfoStatus(app));

		launch();
		settle();
		assertEquals(2, server.devices.size());
	}

	@Test
	public void offlineLaunchSendsNothingAndStartsNoService() {
		setOnline(false);
		launch();
		settle();
		assertTrue(server.devices.isEmpty());
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(false, Preferences.getDeviceInfoStatus(app));
	}

	@Test
	public void playGameOpensRegistrationUntilNameAndStateAreStored() {
		setOnline(false);
		Bakrapur menu = launch();
		menu.findViewById(R.id.btnPlayGame).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(UserRegistration.class.getName(), intent.getComponent().getClassName());
		// With no stored state, registration is opened with state id 0.
		assertEquals(0, intent.getIntExtra("selectedStateID", -1));

		// All three values are needed, since isStateSelected wants a positive id and a non-empty
		// name as well as the user name.
		Preferences.setUserName(app, "Asha");
		Preferences.setStateID(app, 14);
		Preferences.setState(app, "Maharashtra");
		menu.findViewById(R.id.btnPlayGame).performClick();
		intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(PartySelection.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void settingsOpensRegistrationWithTheStoredState() {
		setOnline(false);
		Preferences.setStateID(app, 14);
		Preferences.setState(app, "Maharashtra");
		Bakrapur menu = launch();
		menu.findViewById(R.id.btnSettings).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(UserRegistration.class.getName(), intent.getComponent().getClassName());
		// Both the stored id and name are passed on, so registration opens with the current state.
		assertEquals(14, intent.getIntExtra("selectedStateID", -1));
		assertEquals("Maharashtra", intent.getStringExtra("selectedState"));
	}
}
