/*
 * Checks ReferralTrackingReceiver end to end: an INSTALL_REFERRER broadcast with a URL-encoded
 * referrer should reach the test server as a device record holding the decoded UTM fields, while a
 * broadcast with no referrer, a direct onReceive with another action, or a broadcast sent offline
 * should record nothing.
 */
package com.ixlafen.bakrapur.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixlafen.bakrapur.AppTest;
import com.ixlafen.bakrapur.settings.Preferences;

import java.util.Map;

import org.junit.Test;

public class ReferralTrackingReceiverTest extends AppTest {

	private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
	}

	@Test
	public void installReferrerSendsDeviceInfoWithItsCampaign() {
		// Percent-encoded: %3D is = and %26 is &, so this reads
		// utm_source=a&utm_medium=b&utm_campaign=spring&utm_term, and the bare utm_term is
		// expected as an empty string.
		broadcast(new Intent(INSTALL_REFERRER).putExtra("referrer",
				"utm_source%3Da%26utm_medium%3Db%26utm_campaign%3Dspring%26utm_term"));
		waitFor(() -> Preferences.getDeviceInfoStatus(app));
		Map<String, String> sent = server.devices.get(0);
		assertEquals("device-1", sent.get("deviceId"));
		assertEquals("a", sent.get("utm_source"));
		assertEquals("b", sent.get("utm_medium"));
		assertEquals("spring", sent.get("utm_campaign"));
		assertEquals("", sent.get("utm_term"));
		assertEquals("", sent.get("latitude"));
	}

	@Test
	public void noReferrerAnotherActionOrNoNetworkSendNothing() {
		broadcast(new Intent(INSTALL_REFERRER));
		new ReferralTrackingReceiver().onReceive(app, new Intent("com.android.vending.OTHER").putExtra("referrer", "utm_source%3Da"));
		setOnline(false);
		broadcast(new Intent(INSTALL_REFERRER).putExtra("referrer", "utm_source%3Da"));
		settle();
		assertTrue(server.devices.isEmpty());
	}
}
