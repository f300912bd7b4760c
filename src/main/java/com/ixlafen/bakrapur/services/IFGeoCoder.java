package com.ixlafen.bakrapur.services;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.api.client.googleapis.GoogleHeaders;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.apache.ApacheHttpTransport;
import com.google.api.client.http.json.JsonHttpParser;
import com.google.api.client.json.jackson.JacksonFactory;
import com.ixlafen.bakrapur.utility.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class IFGeoCoder {

	/**
	 * One transport is shared by every request factory this class creates.
	 */
	private static final HttpTransport transport = new ApacheHttpTransport();

	/**
	 * Returns null for a null location or an IOException, "" when no address matches, and
	 * otherwise the first line of the first of up to five matches.
	 */
	public String getAddressByGeoCodes(Context _context, Location _location) {
		String address = null;
		try {
			Geocoder coder = new Geocoder(_context, Locale.getDefault());
			List<Address> addresses = null;

			if (_location == null) {
			 Log.i("IFGeoCoder", _location+"");
				address = null;
			} else {
				addresses = coder.getFromLocation(_location.getLatitude(),
						_location.getLongitude(), 5);
				address = "";
				// Data Validation
				if (addresses.size() > 0) {
					address = addresses.get(0).getAddressLine(0);
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return address;

	}

	/**
	 * Every request gets the application-name header and a Jackson JSON parser, so responses can
	 * be parsed with parseAs into the model classes.
	 */
	public static HttpRequestFactory createRequestFactory(
			final HttpTransport transport) {
		return transport.createRequestFactory(new HttpRequestInitializer() {
			public void initialize(HttpRequest request) {
				GoogleHeaders headers = new GoogleHeaders();
				headers.setApplicationName("Google-Places-DemoApp");
				request.setHeaders(headers);
				JsonHttpParser parser = new JsonHttpParser(new JacksonFactory());
				request.addParser(parser);
			}
		});
	}

	/**
	 * Radius - You may prefer to use the location parameter to indicate a
	 * latitude/longitude in addition to using the radius parameter to indicate
	 * a distance from that point. This will cause places that fall within the
	 * specified radius to be weighted towards the latitude/longitude specified.
	 * The radius parameter is handled as a "best guess", meaning that it is an
	 * entirely optional filter. Places outside the specified radius may be
	 * returned, though these will be less prominent in the result set. (required
	 * if type or types parameters are specified)
	 * 
	 * @param INPUT
	 * @param latlong
	 * @param radius
	 * @return
	 * @throws Exception
	 */
	public PlacesAutocompleteList performAutoComplete(String INPUT,
			Location latlong, float radius) throws Exception {
		try {
			System.out.println("Perform Autocomplete ....");
			System.out.println("-------------------------");
			String PLACES_AUTOCOMLETE_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/json?";
			HttpRequestFactory httpRequestFactory = createRequestFactory(transport);
			HttpRequest request = httpRequestFactory
					.buildGetRequest(new GenericUrl(PLACES_AUTOCOMLETE_URL));
			

			String PLACES_API_KEY = "YOUR_PLACES_API_KEY";

			request.getUrl().put("key", PLACES_API_KEY);
			request.getUrl().put("input", INPUT);
			// The location is added only when given, but the radius is always sent.
			if (latlong != null)
				request.getUrl().put(
						"location",
						latlong.getLatitude() + "," + latlong.getLongitude());
			request.getUrl().put("radius", radius);
			request.getUrl().put("sensor", "true");
			 Log.i("IFGeoCOder", request.getUrl() + "");
			
			PlacesAutocompleteList places = request.execute().parseAs(
					PlacesAutocompleteList.class);

			final boolean PRINT_AS_STRING = true; // switch this on to
													// show the JSON response
													// as-is
			if (PRINT_AS_STRING) {
				// Printing executes the request a second time, so each call makes two network
				// requests while PRINT_AS_STRING is true.
				System.out.println(request.execute().parseAsString());
				for (PlacesAutocompleteList.PlaceAutoComplete place : places.predictions)
					System.out.println(place);
				return places;
			} else {
				return places;
			}
		} catch (HttpResponseException e) {
			// HTTP error bodies are printed and the exception is rethrown; other exceptions pass
			// to the caller without logging.
			System.err.println(e.getResponse().parseAsString());
			throw e;
		}
	}

	public GeoPoint performDetails(String REFERANCE_KEY)
			throws Exception {
		try {
			Logger.logInfo("IFGeocoder", "performDetails", "referenceKey :" + REFERANCE_KEY);
			System.out.println("Perform Place Detail....");
			System.out.println("-------------------");

			String PLACES_PLACE_DETAIL_URL = "https://maps.googleapis.com/maps/api/place/details/json?";

			HttpRequestFactory httpRequestFactory = createRequestFactory(transport);
			HttpRequest request = httpRequestFactory
					.buildGetRequest(new GenericUrl(PLACES_PLACE_DETAIL_URL));
			 
			 Log.i("IFGeoCOder", request + "");
			
			String PLACES_API_KEY = "YOUR_PLACES_API_KEY";
			request.getUrl().put("key", PLACES_API_KEY);
			request.getUrl().put("reference", REFERANCE_KEY);
			request.getUrl().put("sensor", "true");
			
			 Log.i("IFGeoCOder", request + "");
			 Log.i("IFGeoCOder", request.getUrl() + "");
			

			final boolean PRINT_AS_STRING = true; // switch this on to
													// show the JSON response
													// as-is
			if (PRINT_AS_STRING) {
				// The body is fetched once here for printing and again below for parsing.
				System.out.println(request.execute().parseAsString());
			}

			Logger.logInfo("IFGeocoder", "performDetails", "Before place");
			
			PlaceDetail place = request.execute().parseAs(PlaceDetail.class);
			
			Logger.logInfo("IFGeocoder", "performDetails", "After place");
			
			// A response without a result or geometry throws NullPointerException, which
			// propagates to the caller.
			Place.Geometry g = place.result.geometry;
			
			System.out.println(g.toString());
			// GeoPoint takes microdegrees, so degrees are scaled by 1E6 and truncated by intValue;
			// for example 12.5 becomes 12500000.
			Double lat = place.result.geometry.location.lat * 1E6;

			Logger.logInfo("IFGeocoder", "performDetails", "lat long found and returning");
			Double lng = place.result.geometry.location.lng * 1E6;

			GeoPoint geopoint = new GeoPoint(lat.intValue(), lng.intValue());

			Logger.logInfo("IFGeocoder", "performDetails", "lat long found and returning");
			return geopoint;

		} catch (HttpResponseException e) {
			Logger.logError("IFGeocoder", "Error:performDetails", e.getMessage());
			System.err.println(e.getResponse().parseAsString());
			 Log.i("IFGeoCOder", e.getResponse().parseAsString());
			throw e;
		}
	}

}
