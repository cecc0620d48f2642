package com.bellalix.countryhawk;

import java.util.regex.Pattern;

/**
 * An IPv4 address, held in a long so the unsigned 32-bit value stays positive.
 */
public class IPAddress {
	static final Pattern PART = Pattern.compile("[0-9]{1,3}");
	
	long address;
	
	/**
	 * @return The unsigned 32-bit value of a dotted IPv4 address such as "216.127.78.41"
	 * @throws IllegalArgumentException if the text is not one
	 */
	public static long parse(String text) {
		String[] parts = text.split("\\.", -1);
		if (parts.length != 4) {
			throw new IllegalArgumentException("Not an IPv4 address: " + text);
		}
		long address = 0;
		for (int i = 0; i < 4; i++) {
			if (!PART.matcher(parts[i]).matches() || Integer.parseInt(parts[i]) > 255) {
				throw new IllegalArgumentException("Not an IPv4 address: " + text);
			}
			address = (address << 8) | Integer.parseInt(parts[i]);
		}
		return address;
	}
	
	/**
	 * @return The dotted form of an address, the inverse of parse()
	 */
	public static String format(long address) {
		return (address >> 24 & 0xff) + "." + (address >> 16 & 0xff) + "." + (address >> 8 & 0xff) + "." + (address & 0xff);
	}
	
	public IPAddress(long address) {
		this.address = address;
	}
}
