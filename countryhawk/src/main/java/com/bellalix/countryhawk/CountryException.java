/*
 * Unchecked exception for this package, built with or without a message.
 */
package com.bellalix.countryhawk;

public class CountryException extends RuntimeException {
	public CountryException(String message) {
		super(message);
	}
	public CountryException() {
		super();
	}
}
