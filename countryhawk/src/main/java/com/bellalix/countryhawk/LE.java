/*
 * Subtype of CountryException, built with or without a message.
 */
package com.bellalix.countryhawk;

public class LE extends CountryException {
	public LE(String message) {
		super(message);
	}
	public LE() {
		super();
	}
}
