/*
 * Wraps a parsed Place under the JSON key result; toString delegates to it when present.
 */
package com.ixlafen.bakrapur.services;

import com.google.api.client.util.Key;

public class PlaceDetail {

	@Key
	public Place result;

	@Override
	public String toString() {
		if (result != null) {
			return result.toString();
		}
		return super.toString();
	}
}
