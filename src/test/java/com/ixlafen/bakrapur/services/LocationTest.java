/*
 * Tests MyLocation, IFLocationManager and IFGeoCoder against Robolectric's LocationManager shadow
 * and a geocoder whose address list the tests fill. simulate pushes a fix that is identified by
 * its latitude. recorder turns each callback into a string in results, so every test compares one
 * list. The last test runs a local HttpServer that answers JSON for the autocomplete and details
 * paths, and checks how IFGeoCoder's request factory parses it.
 */
package com.ixlafen.bakrapur.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.apache.ApacheHttpTransport;
import com.ixlafen.bakrapur.AppTest;
import com.ixlafen.bakrapur.DeviceShadows;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class LocationTest extends AppTest {

	private LocationManager lm;
	/**
	 * The log of callbacks and updates, compared as a whole by each test.
	 */
	private final List<String> results = new ArrayList<>();

	@Before
	public void device() {
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The longitude is fixed, so the latitude alone tells the fixes apart in results.
	 */
	private void simulate(String provider, double latitude) {
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(77.2);
		shadowOf(lm).simulateLocation(fix);
	}

	private MyLocation.LocationResult recorder() {
		return new MyLocation.LocationResult() {
			public void gotLocation(Location location) {
				results.add("location " + location.getLatitude());
			}

			public void locationNotAvailable() {
				results.add("none");
			}

			public void gotLocationAddress(Location location, String address) {
				results.add("address " + location.getLatitude() + " " + address);
			}
		};
	}

	@Test
	public void myLocationReportsOneFixAndThenItsAddress() {
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, "Rajpath");
		DeviceShadows.DeviceGeocoder.addresses.add(address);
		// GPS is switched off, so the network fix is the one reported.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		new MyLocation().init(app, recorder());
		simulate(LocationManager.NETWORK_PROVIDER, 28.6);
		// Idles 500 ms per poll until both the location and the address callbacks have arrived.
		waitFor(() -> { idleFor(500); return results.size() == 2; });
		assertEquals("[location 28.6, address 28.6 Rajpath]", results.toString());
	}

	@Test
	public void myLocationWithoutAFixGivesUp() {
		new MyLocation().init(app, recorder());
		// Without any fix, locationNotAvailable is the only callback within 21 s.
		idleFor(21000);
		assertEquals("[none]", results.toString());
	}

	@Test
	public void myLocationWithAGpsFixButNoNetworkLocationGivesUpAtTheTimeout() {
		new MyLocation().init(app, recorder());
		simulate(LocationManager.GPS_PROVIDER, 19.1);
		// A GPS fix alone produces no gotLocation, and after 31 s only "none" is recorded.
		idleFor(31000);
		assertEquals("[none]", results.toString());
	}

	@Test
	public void locationManagerForwardsBothProvidersAndStopsByTypeRequestedTogetherOrApart() {
		IFLocationManager manager = new IFLocationManager();
		// Stopping before any request returns false.
		assertFalse(manager.stopLocationUpdates(IFLocationManager.GPS_LOCATION_UPDATES));
		IFLocationManager.IFLocationListner listener = new IFLocationManager.IFLocationListner() {
			public void locationChanged(Location location) {
				results.add(location.getProvider() + " " + location.getLatitude());
			}
		};
		// DEFAULT listens to both providers. Stopping GPS loses the gps 3 fix, and stopping
		// DEFAULT then loses network 5.
		manager.requestLocationUpdates(app, listener, IFLocationManager.DEFAULT_LOCATION_UPDATES);
		simulate(LocationManager.GPS_PROVIDER, 1);
		simulate(LocationManager.NETWORK_PROVIDER, 2);
		assertTrue(manager.stopLocationUpdates(IFLocationManager.GPS_LOCATION_UPDATES));
		simulate(LocationManager.GPS_PROVIDER, 3);
		simulate(LocationManager.NETWORK_PROVIDER, 4);
		assertTrue(manager.stopLocationUpdates(IFLocationManager.DEFAULT_LOCATION_UPDATES));
		simulate(LocationManager.NETWORK_PROVIDER, 5);
		idleFor(100);
		assertEquals("[gps 1.0, network 2.0, network 4.0]", results.toString());

		results.clear();
		// Separate requests per provider stop separately. After GPS is stopped only network 7
		// arrives.
		manager.requestLocationUpdates(app, listener, IFLocationManager.GPS_LOCATION_UPDATES);
		manager.requestLocationUpdates(app, listener, IFLocationManager.NETWORK_LOCATION_UPDATES);
		assertTrue(manager.stopLocationUpdates(IFLocationManager.GPS_LOCATION_UPDATES));
		simulate(LocationManager.GPS_PROVIDER, 6);
		simulate(LocationManager.NETWORK_PROVIDER, 7);
		idleFor(100);
		assertEquals("[network 7.0]", results.toString());
		assertTrue(manager.stopLocationUpdates(IFLocationManager.NETWORK_LOCATION_UPDATES));

		manager.requestLocationUpdates(app, listener, IFLocationManager.GPS_LOCATION_UPDATES);
		simulate(LocationManager.GPS_PROVIDER, 8);
		assertTrue(manager.stopLocationUpdates(IFLocationManager.GPS_LOCATION_UPDATES));
		// A second manager stands alone. Its GPS stop returns false because it only requested
		// network.
		IFLocationManager second = new IFLocationManager();
		second.requestLocationUpdates(app, listener, IFLocationManager.NETWORK_LOCATION_UPDATES);
		simulate(LocationManager.NETWORK_PROVIDER, 9);
		idleFor(100);
		assertEquals("[network 7.0, gps 8.0, network 9.0]", results.toString());
		assertFalse(second.stopLocationUpdates(IFLocationManager.GPS_LOCATION_UPDATES));
		assertTrue(second.stopLocationUpdates(IFLocationManager.NETWORK_LOCATION_UPDATES));
	}

	@Test
	public void geoCoderGivesTheFirstAddressLineEmptyWithoutAMatchAndNullWithoutALocation() {
		IFGeoCoder geoCoder = new IFGeoCoder();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// A location with no matching address gives "". Once an address is added the first line is
		// returned, and a null location gives null.
		assertEquals("", geoCoder.getAddressByGeoCodes(app, location));
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, "Marine Drive");
		DeviceShadows.DeviceGeocoder.addresses.add(address);
		assertEquals("Marine Drive", geoCoder.getAddressByGeoCodes(app, location));
		assertNull(geoCoder.getAddressByGeoCodes(app, null));
	}

	@Test
	public void placesRequestsParseWhatTheServerAnswers() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer places = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		places.createContext("/", exchange -> {
			// Records each query string so the parameters sent can be checked.
			results.add(exchange.getRequestURI().getQuery());
			// Paths ending in autocomplete/json get a prediction list; every other path gets a
			// details result.
			byte[] body = (exchange.getRequestURI().getPath().endsWith("autocomplete/json")
					? "{\"predictions\":[{\"id\":\"p1\",\"description\":\"Marine Drive\",\"reference\":\"r1\"}]}"
					: "{\"result\":{\"geometry\":{\"location\":{\"lat\":18.94,\"lng\":72.82}}}}")
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		places.start();
		try {
			String base = "http://127.0.0.1:" + places.getAddress().getPort() + "/maps/api/place/";
			HttpRequestFactory factory = IFGeoCoder.createRequestFactory(new ApacheHttpTransport());
			HttpRequest request = factory.buildGetRequest(new GenericUrl(base + "autocomplete/json"));
			request.getUrl().put("input", "Mar");
			PlacesAutocompleteList list = request.execute().parseAs(PlacesAutocompleteList.class);
			// A prediction prints as description - id - reference.
			assertEquals("[Marine Drive - p1 - r1]", list.predictions.toString());
			request = factory.buildGetRequest(new GenericUrl(base + "details/json"));
			request.getUrl().put("reference", "r1");
			PlaceDetail detail = request.execute().parseAs(PlaceDetail.class);
			// The geometry prints as lat - lng.
			assertEquals("18.94 - 72.82", detail.result.geometry.toString());
			assertEquals("[input=Mar, reference=r1]", results.toString());
		} finally {
			// stop(0) shuts the server down without waiting for open exchanges.
			places.stop(0);
		}
	}
}
