/*
 * Represents a block of IPv4 addresses, held as longs and tagged with a country code. Ranges are
 * read from the text form by parse and written back in the same form by toString. compareTo orders
 * a sorted list by start address, with wider ranges first on ties. The country code is normalized
 * on every write through setCountryCode, which the constructors also use.
 */
package com.bellalix.countryhawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class IPRange implements Comparable {
	
	String countryCode;
	long startAddress;
	long endAddress;
	
	public static void demo(String args[]) {
		IPRange ipr1 = new IPRange(IPAddress.parse("216.127.78.41"), IPAddress.parse("216.127.78.46"), "us");
		IPRange ipr2 = new IPRange(IPAddress.parse("216.127.78.47"), IPAddress.parse("216.127.78.59"), "mx");
		IPRange ipr3 = new IPRange(IPAddress.parse("216.127.78.41"), IPAddress.parse("216.127.78.59"), "hv");
		IPRange iprinst = parse("170.16.0.0 - 170.16.255.255 US INSTINET");
		
		System.out.println(ipr1);
		System.out.println(ipr2);
		System.out.println(ipr3);
		System.out.println(iprinst);
		
		List ranges = new ArrayList();
		ranges.add(ipr1);
		ranges.add(ipr2);
		ranges.add(ipr3);
		ranges.add(iprinst);
		// After sorting, the printed order is the 170.16 range, then hv (41 to 59), then us (41 to
		// 46), then mx, because equal starts put the longer range first.
		Collections.sort(ranges);
		
		System.out.println("first: " + ranges.get(0));
		System.out.println("second: " + ranges.get(1));
		System.out.println("third: " + ranges.get(2));
		System.out.println("fourth: " + ranges.get(3));
	}
	
	public static IPRange parse(String line) {
		StringTokenizer tokenizer;
		
		// Parses a line of the .cda text format: "<start> - <end> <country> ..."
		tokenizer = new StringTokenizer(line, " ");
		int tokenCount = tokenizer.countTokens();
		if (tokenCount < 4) {
			throw new IllegalArgumentException("IPRanges require 4 tokens, this line has only " + tokenCount + ": " + line);
		}
		
		String country;
		long addr1, addr2;
		
		String aStart = tokenizer.nextToken();
		// The token is not checked, so any word in that position is accepted.
		tokenizer.nextToken(); // skip the dash
		String aEnd = tokenizer.nextToken();
		country = tokenizer.nextToken();
		
		addr1 = IPAddress.parse(aStart);
		addr2 = IPAddress.parse(aEnd);
		
		return new IPRange(addr1, addr2, country);
	}
	
	public boolean equals(Object o) {
		if (o instanceof IPRange) {
			IPRange other = (IPRange)o;
			return other.startAddress == startAddress && other.endAddress == endAddress && (other.countryCode == null ? countryCode == null : other.countryCode.equals(countryCode));
		} else {
			return false;
		}
	}
	
	public int compareTo(Object o) {
		// Ranges are sorted in order of increasing start address
		
		IPRange other = (IPRange)o;
		
		long diff;
		diff = startAddress - other.startAddress;
		
		if (diff > 0)
			return 1;
		else if (diff < 0)
			return -1;
		else {
			// Same start address, sort by biggest range
			diff = other.endAddress - endAddress;
			// Subtracting this end from the other's end makes the range with the larger end
			// address compare lower, so it sorts first.
			if (diff > 0)
				return 1;
			else if (diff < 0)
				return -1;
			else
				return 0;
		}
	}
	
	/**
	 * @returns A string representation of this range, suitable for the
	 * .cda format.
	 */
	
	public String toString() {
		return(
			IPAddress.format(startAddress) +
			" - " +
			IPAddress.format(endAddress) +
			" " +
			countryCode);
	}
	public String getCountryCode() {
		return countryCode;
	}
	public long getEndAddress() {
		return endAddress;
	}
	public long getStartAddress() {
		return startAddress;
	}
	public void setCountryCode(String countryCode) {
		// Standardize the country code to uppercase
		if (countryCode != null)
			countryCode = countryCode.toUpperCase();
		// Interning lets equal codes share one String instance; "us" is stored as the same "US"
		// object every time.
		this.countryCode = countryCode != null ? countryCode.intern() : null;
	}
	public void setEndAddress(long endAddress) {
		this.endAddress = endAddress;
	}
	public void setStartAddress(long startAddress) {
		this.startAddress = startAddress;
	}
	
	/**
	 * Constructors
	 */
	
	public IPRange(long startAddress, long endAddress, String countryCode) {
		setStartAddress(startAddress);
		setEndAddress(endAddress);
		setCountryCode(countryCode);
	}
	public IPRange(long startAddress, long endAddress) {
		this(startAddress, endAddress, null);
	}
}
