package com.bellalix.countryhawk;

import java.util.Comparator;

/*package*/ class CountryComparator implements Comparator {
	/**
	 * Higher counts come first; equal counts fall back to ascending name, e.g. (5,"b") before
	 * (5,"c") before (3,"a").
	 */
	public int compare(Object o1, Object o2) {
		Country c1 = (Country)o1;
		Country c2 = (Country)o2;
		
		// We want our default sort to be by decreasing count, then by name
		
		long count1 = c1.getCount();
		long count2 = c2.getCount();
		
		if (count1 > count2) {
			return -1;
		} else if (count1 < count2) {
			return 1;
		} else {
			String name1 = c1.getName();
			String name2 = c2.getName();
			return name1.compareTo(name2);
		}
	}
}
