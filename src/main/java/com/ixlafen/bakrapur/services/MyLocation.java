/*
 * Runs a one-shot location search. init registers GPS and network listeners plus a GPS status
 * listener, then posts the showTime Runnable, which reposts itself every 500 ms. The listeners
 * only flag that a fix arrived and track the satellite count; showTime reads the location itself
 * from the providers' last known fixes through getLocation. When showTime ends the search it
 * unregisters everything and reports the fix or its absence through LocationResult. For a found
 * fix it also starts findAddressTask, whose address arrives later through gotLocationAddress.
 */
package com.ixlafen.bakrapur.services;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.ixlafen.bakrapur.utility.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyLocation {

	/**
	 * Satellites needed to accept a fix early; from tick 40 on, three (this minus 2) are enough.
	 */
	private static final int min_gps_sat_count = 5;
	/**
	 * Milliseconds between showTime ticks, so 40 ticks are about 20 s.
	 */
	private static final int iteration_timeout_step = 500;
	private static String TAG = "MyLocation";

	LocationResult locationResult;
	private Location bestLocation = null;
	private Handler handler = new Handler();
	private List<String> activeProviders = new ArrayList<String>();
	public Context context;
	private boolean isActive = false;
	private boolean gps_enabled = false;
	/**
	 * Ticks since init; init resets it, but not isActive or sat_count.
	 */
	private int counts = 0;
	private int sat_count = 0;

	private LocationManager myLocationManager;
	public static final int GPS_LOCATION_UPDATES = 0, NETWORK_LOCATION_UPDATES = 1, DEFAULT_LOCATION_UPDATES = 2;

	public abstract static class LocationResult {
		public abstract void gotLocation(Location location);

		public abstract void locationNotAvailable();

		public abstract void gotLocationAddress(Location location, String address);
	}

	/**
	 * Without GPS it always stops. With GPS it waits through tick 4, then stops once 5 satellites
	 * are seen, or from tick 40 with at least 3. Example: tick 10 with 4 satellites keeps waiting;
	 * tick 40 with 4 stops.
	 */
	private Boolean needToStop() {
		if (gps_enabled) {
			if (counts <= 4) {
				return false;
			} else if (sat_count < min_gps_sat_count) {
				if (counts >= 40 && sat_count >= (min_gps_sat_count - 2)) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}

		} else {
			return true;
		}

	}

	public boolean init(Context ctx, LocationResult result) {
		context = ctx;
		locationResult = result;
		myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		gps_enabled = myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		bestLocation = null;

		counts = 0;

		// Only enabled providers are listed; the passive provider is dropped so it does not count
		// toward found.
		activeProviders = myLocationManager.getProviders(true);
		activeProviders.remove(LocationManager.PASSIVE_PROVIDER);

		boolean found = true;

		if (activeProviders == null || activeProviders.size() < 1) {
			found = false;
		}
		// Register the listener with the Location Manager to receive location
		// updates
		myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);

		myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
		myLocationManager.addGpsStatusListener(gpsStatusListener);
		// Listeners are registered even when found is false; the return value only tells whether
		// any provider was enabled.
		handler.postDelayed(showTime, iteration_timeout_step);

		return found;

	}

	private Runnable showTime = new Runnable() {

		@Override
		public void run() {

			boolean timeOut = false, removeGPSlistner = false;
			counts++;

			// No listener has reported a fix yet: keep polling up to 40 ticks (about 20 s), then
			// give up with locationNotAvailable.
			if (!isActive) {
				if (counts > 40) {
					isActive = false;
					myLocationManager.removeUpdates(gpsLocationListener);
					myLocationManager.removeUpdates(networkLocationListener);
					myLocationManager.removeGpsStatusListener(gpsStatusListener);
					locationResult.locationNotAvailable();
				} else {
					handler.postDelayed(this, iteration_timeout_step);
				}
			} else {

				// Once a fix has arrived, the search ends after 60 ticks (~30 s) whatever the
				// satellite count, with locationNotAvailable if no location can be read by then.
				if (counts > 60) {
					timeOut = true;
				}

				// After 15 ticks GPS is dropped and only the network provider's last fix is read;
				// removeGPSlistner then also makes any fix found final below.
				if (counts > 15) {
					removeGPSlistner = true;
					Logger.logInfo(TAG, "ShowTime:Location", "GPS time out..stoping gps updates");
					myLocationManager.removeUpdates(gpsLocationListener);
					bestLocation = getLocation(context, NETWORK_LOCATION_UPDATES);
					Logger.logInfo(TAG, "run", "8 second complete");
				} else {
					bestLocation = getLocation(context, DEFAULT_LOCATION_UPDATES);
					Logger.logInfo(TAG, "run", "less than 8 second");
				}
				if (bestLocation == null && timeOut) {
					isActive = false;
					myLocationManager.removeUpdates(gpsLocationListener);
					myLocationManager.removeUpdates(networkLocationListener);
					myLocationManager.removeGpsStatusListener(gpsStatusListener);
					sat_count = 0;
					locationResult.locationNotAvailable();
				} else if (bestLocation == null) {
					Logger.logInfo(TAG, "Runnable:showTime", "BestLocation not ready, continue to wait");
					handler.postDelayed(this, iteration_timeout_step);
				} else {
					// Example: at tick 8 with a fix and 6 satellites, needToStop returns true and
					// the fix is delivered.
					if (timeOut || needToStop() || removeGPSlistner) {
						Logger.logInfo(TAG, "Runnable:showTime", "BestLocation finded return result to main. sat_count="
								+ sat_count);
						isActive = false;
						myLocationManager.removeUpdates(gpsLocationListener);
						myLocationManager.removeUpdates(networkLocationListener);
						myLocationManager.removeGpsStatusListener(gpsStatusListener);
						sat_count = 0;
						locationResult.gotLocation(bestLocation);

						// The address lookup runs in the background after the fix has already been
						// delivered.
						new findAddressTask().execute(bestLocation);

					} else {
						Logger.logInfo(TAG, "Runnable:showTime", "Connected " + sat_count + " sattelites. continue waiting..");
						handler.postDelayed(this, iteration_timeout_step);
					}
				}
			}
		}
	};

	/**
	 * Listner for getting gps status updates. Counts the satellites currently
	 * reported by the gps.
	 */
	public final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {

			try {
				switch (event) {
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					break;
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					GpsStatus gpsStatus = myLocationManager.getGpsStatus(null);
					Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();

					sat_count = 0;
					for (Iterator<GpsSatellite> satI = satellites.iterator(); satI.hasNext();) {
						satI.next();
						sat_count++;
					}
					break;
				case GpsStatus.GPS_EVENT_STARTED:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure the count is forced to 6, above the minimum of 5, so needToStop
				// can end the search after tick 4.
				sat_count = 6;
			}
		}
	};

	/**
	 * Defining a listener that responds to GPS location updates.
	 */
	public final LocationListener gpsLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Only marks that a fix arrived; the location is read later from the last known fix.
			isActive = true;
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * Defining a listener that responds to network location updates.
	 */
	public final LocationListener networkLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			isActive = true;
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * GPS and network types both read the network provider's last fix; only DEFAULT asks the
	 * Criteria for the best enabled provider. Any exception is logged and null is returned, which
	 * showTime treats as not ready yet.
	 */
	public static Location getLocation(Context context, int locationType) {

		Location location = null;
		Logger.logInfo(TAG, "getLocation()", "fetch last known location and update it");
		try {

			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			String strLocationProvider;

			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE); // high
															// accuracy
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true); // connection may be
											// charged by the
											// carrier
			if (locationType < DEFAULT_LOCATION_UPDATES) {
				strLocationProvider = LocationManager.NETWORK_PROVIDER;
			} else {
				strLocationProvider = lm.getBestProvider(criteria, true);
			}

			Logger.logInfo(TAG, "getLocation()", "strLocationProvider=" + strLocationProvider);

			location = lm.getLastKnownLocation(strLocationProvider);

		} catch (Exception ex) {
			Logger.logError(TAG, "getLocation()", ex.getMessage());
			ex.printStackTrace();
		}
		return location;
	}

	/**
	 * Looks up the address of the found location in the background.
	 */
	private class findAddressTask extends AsyncTask<Location, Void, String> {

		@Override
		protected String doInBackground(Location... params) {
			Location location = params[0];
			String address = null;

			if (isCancelled()) {
				address = null;
			} else {

				IFGeoCoder geoCoder = new IFGeoCoder();
				address = geoCoder.getAddressByGeoCodes(context, location);

			}

			return address;
		}

		@Override
		protected void onPostExecute(String address) {
			// Reports the bestLocation field as it stands now, with an address that may be null.
			locationResult.gotLocationAddress(bestLocation, address);
		}

		@Override
		protected void onCancelled() {
		}
	}
}
