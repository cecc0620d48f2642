/*
 * Compares an IPAddress against an IPRange given in either argument order, returning 0 when the
 * address falls inside the range's inclusive bounds.
 */
package com.bellalix.countryhawk;

import java.util.Comparator;

/*package*/ class IPSearchComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		IPAddress ip;
		IPRange iprange = null;
		
		if (o1 instanceof IPAddress) {
			ip = (IPAddress)o1;
			iprange = (IPRange)o2;
		} else {
			ip = (IPAddress)o2;
			iprange = (IPRange)o1;
		}
		if (ip.address < iprange.startAddress)
			return 1;
		else if (ip.address > iprange.endAddress)
			return -1;
		else
			// Address lies within the range
			return 0;
	}
	/**
	 * Never equal to any object, including itself.
	 */
	public boolean equals(Object o) {
		return false;
	}
}
