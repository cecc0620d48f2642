package com.bellalix.countryhawk;

import java.util.Comparator;

/*package*/ class RegionComparator implements Comparator {
	/**
	 * Higher counts come first; equal counts are ordered by ascending name.
	 */
	public int compare(Object o1, Object o2) {
		Region c1 = (Region)o1;
		Region c2 = (Region)o2;
		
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
