package com.ixlafen.bakrapur;

import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/** The device services the app reaches, as a device gives them (see robolectric.properties). */
public class DeviceShadows {

	/**
	 * Robolectric refuses GpsStatus listeners on every SDK above 30; a device refuses them only to
	 * apps that target above 30, and this app targets 30.
	 */
	@Implements(LocationManager.class)
	public static class TargetSdkLocationManager extends ShadowLocationManager {

		private final Set<GpsStatus.Listener> gpsStatusListeners = new HashSet<>();

		@Implementation
		@Override
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 30) {
				throw new UnsupportedOperationException("GpsStatus APIs not supported, please use GnssStatus APIs instead");
			}
			return gpsStatusListeners.add(listener);
		}

		@Implementation
		@Override
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
			gpsStatusListeners.remove(listener);
		}
	}

	/** The device's geocoder: every Geocoder answers with the addresses a test gives it. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {

		public static final List<Address> addresses = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
		}
	}
}
