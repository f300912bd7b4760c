package com.ixlafen.bakrapur.services;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * Wraps a Places autocomplete response, whose matches sit under "predictions".
 */
public class PlacesAutocompleteList {

	@Key
	public List<PlaceAutoComplete> predictions;

	public static class PlaceAutoComplete {
		@Key
		public String id;
		@Key
		public String description;
		@Key
		public String reference;

		@Override
		public String toString() {
			return description + " - " + id + " - " + reference;
		}
	}
}
