package com.bellalix.countryhawk;

import java.util.Comparator;
import java.util.Map;

/*package*/ class EntryValueComparator implements Comparator {
	/**
	 * Orders Map.Entry objects by their String values; keys are ignored. A non-String value throws
	 * ClassCastException.
	 */
	public int compare(Object o1, Object o2) {
		// The objects o1 and o2 are Map.Entry objects with String values
		Map.Entry entry1 = (Map.Entry)o1;
		Map.Entry entry2 = (Map.Entry)o2;
		String value1 = (String)entry1.getValue();
		String value2 = (String)entry2.getValue();
		return value1.compareTo(value2);
	}
}
