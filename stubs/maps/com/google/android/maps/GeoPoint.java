// Stand-in for the Google Maps add-on's GeoPoint (stubs/maps): the add-on is not served.
package com.google.android.maps;

public class GeoPoint {
	public final int latitudeE6;
	public final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
