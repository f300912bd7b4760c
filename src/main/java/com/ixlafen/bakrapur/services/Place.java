/*
 * Data holder filled by the Google API client's JSON parser, which matches each @Key field to the
 * JSON key of the same name; toString joins address, id and coordinates.
 */
package com.ixlafen.bakrapur.services;

import com.google.api.client.util.Key;

public class Place {
	@Key
	public String id;
	@Key
	public String reference;
	@Key
	public String lat;
	@Key
	public String formatted_address;
	@Key
	public Geometry geometry;

	public static class Geometry {

		@Key
		public Location location;

		@Override
		public String toString() {
			return location.toString();
		}

		public static class Location {
			@Key
			public Double lat;
			@Key
			public Double lng;

			@Override
			public String toString() {
				return lat + " - " + lng;
			}
		}
	}

	@Override
	public String toString() {
		return formatted_address + " - " + id + " - " + geometry;
	}
}
