/*
 * A named group of countries with a tally; equality and hashing use the code alone, so two Regions
 * with the same code but different names are equal.
 */
package com.bellalix.countryhawk;

public class Region {
	String name;
	String code;
	long count = 0;
	
	public int hashCode() {
		return code.hashCode();
	}
	public boolean equals(Object o) {
		if (o instanceof Region) {
			Region other = (Region)o;
			return(this.code.equals(other.code));
		} else {
			return false;
		}
	}
	public String toString() {
		return name;
	}
	
	void setCount(long count) {
		this.count = count;
	}
	public long getCount() {
		return count;
	}
	public String getName() {
		return this.name;
	}
	public String getCode() {
		return this.code;
	}
	
	/*package*/ Region(String code, String name) {
		this.code = code;
		this.name = name;
	}
}
