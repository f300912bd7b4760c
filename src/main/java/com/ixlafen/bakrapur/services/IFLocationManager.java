/*
 * Wraps the system LocationManager so callers can start and stop GPS, network or combined updates
 * and get every fix through one IFLocationListner callback. requestLocationUpdates looks up the
 * service on first use and registers one of two fixed LocationListener fields per provider. Both
 * forward each Location to whichever callback was set last. stopLocationUpdates returns false
 * until a request has looked up the service, and it uses the static activeLocationProvider to pick
 * the listeners to remove.
 */
package com.ixlafen.bakrapur.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class IFLocationManager {

	private static final String TAG = "IFLocationManager";

	/**
	 * Type codes for both request and stop; DEFAULT means GPS and network together.
	 */
	public static final int GPS_LOCATION_UPDATES = 0, NETWORK_LOCATION_UPDATES = 1, DEFAULT_LOCATION_UPDATES = 2;

	/**
	 * Static, so it is shared by every instance. It is -1 until the first request; a GPS request
	 * after a network one, or the reverse, makes it DEFAULT. Stopping a type takes it out again.
	 */
	private static int activeLocationProvider = -1;
	LocationManager locationManager;
	/**
	 * Receives every fix from both provider listeners; each requestLocationUpdates or
	 * setLocationListner call replaces it.
	 */
	IFLocationListner locationUpdatesListner;

	public Location mLocation;

	public abstract static class IFLocationListner {
		public abstract void locationChanged(Location location);
	}

	/**
	 * Sets the listner that receives location updates.
	 * 
	 * @param locationListner
	 */
	public boolean setLocationListner(Context context, IFLocationListner locationListner) {
		// Only swaps the callback; the context is not used and the result is always true.
		locationUpdatesListner = locationListner;

		return true;
	}

	/**
	 * Starts getting location updates from GPS, network or both depending on
	 * input provided.
	 * 
	 * @param locationListner
	 * @param locationUpdatesType
	 */
	public void requestLocationUpdates(Context context, IFLocationListner locationListner, int locationUpdatesType) {
		locationUpdatesListner = locationListner;

		// The service is looked up once and kept, so later calls ignore whatever context they
		// pass.
		if (locationManager == null)
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		switch (locationUpdatesType) {
		case GPS_LOCATION_UPDATES:
			// Zero minimum time and zero distance ask for every fix the provider produces.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
			// Example: after a network request the state is NETWORK, so this GPS request turns it
			// into DEFAULT; from -1 it becomes GPS.
			activeLocationProvider = activeLocationProvider == NETWORK_LOCATION_UPDATES || activeLocationProvider == DEFAULT_LOCATION_UPDATES ? DEFAULT_LOCATION_UPDATES : GPS_LOCATION_UPDATES;
			break;
		case NETWORK_LOCATION_UPDATES:
			activeLocationProvider = activeLocationProvider == GPS_LOCATION_UPDATES || activeLocationProvider == DEFAULT_LOCATION_UPDATES ? DEFAULT_LOCATION_UPDATES : NETWORK_LOCATION_UPDATES;
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
			break;
		case DEFAULT_LOCATION_UPDATES:
			activeLocationProvider = DEFAULT_LOCATION_UPDATES;
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
			break;
		// An unknown type registers nothing, though the callback assigned above is kept.
		default:
			break;
		}
	}

	/**
	 * Stops already running Location update requests.
	 * 
	 * @param locationUpdatesType
	 * @return true if updates were stopped
	 */
	public boolean stopLocationUpdates(int locationUpdatesType) {

		// No request has looked up the service yet, so there is nothing to remove.
		if (locationManager == null) {
			return false;
		}

		switch (locationUpdatesType) {
		case GPS_LOCATION_UPDATES:
			if (activeLocationProvider == GPS_LOCATION_UPDATES || activeLocationProvider == DEFAULT_LOCATION_UPDATES) {
				locationManager.removeUpdates(locationListenerGps);
				// Removing GPS from DEFAULT leaves network running, so the state drops to NETWORK
				// rather than -1.
				activeLocationProvider = activeLocationProvider == DEFAULT_LOCATION_UPDATES ? NETWORK_LOCATION_UPDATES : -1;
				return true;
			} else {
				Log.e(TAG, "Trying to stop gps updates, while no listner is registered for gps provider");
				return false;
			}
		case NETWORK_LOCATION_UPDATES:
			if (activeLocationProvider == NETWORK_LOCATION_UPDATES
					|| activeLocationProvider == DEFAULT_LOCATION_UPDATES) {
				locationManager.removeUpdates(locationListenerNetwork);
				activeLocationProvider = activeLocationProvider == DEFAULT_LOCATION_UPDATES ? GPS_LOCATION_UPDATES : -1;
				return true;
			} else {
				Log.e(TAG, "Trying to stop network updates, while no listner is registered for gps provider");
				return false;
			}
		// Stops whatever is registered, choosing the listeners from the current state, then resets
		// the state to -1.
		case DEFAULT_LOCATION_UPDATES:
			if (activeLocationProvider == -1) {
				Log.e(TAG, "Trying to stop updates, while no listner is registered");
				return false;
			}

			if (activeLocationProvider == DEFAULT_LOCATION_UPDATES) {
				locationManager.removeUpdates(locationListenerGps);
				locationManager.removeUpdates(locationListenerNetwork);
			} else if (activeLocationProvider == GPS_LOCATION_UPDATES) {
				locationManager.removeUpdates(locationListenerGps);
			} else {
				locationManager.removeUpdates(locationListenerNetwork);
			}
			activeLocationProvider = -1;
			return true;
		default:
			break;
		}

		return false;
	}

	// Define a listener that responds to location updates
	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			locationUpdatesListner.locationChanged(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	// Define a listener that responds to location updates
	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			locationUpdatesListner.locationChanged(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};
}
