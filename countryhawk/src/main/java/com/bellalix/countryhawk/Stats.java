package com.bellalix.countryhawk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Counts the IP lookups per country and per region. When the stats file setting names a file,
 * flush() writes the counts there, and they are read back when this class loads.
 */
public class Stats {
	/**
	 * The setting (a system property) naming the stats file; unset, nothing is written or read.
	 */
	public static final String STATS_FILE_PROPERTY = "countryhawk.statsfile";
	
	static Set countries = new HashSet();
	static Set regions = new HashSet();
	static long startTimestamp = System.currentTimeMillis();
	
	static {
		String path = System.getProperty(STATS_FILE_PROPERTY);
		if (path != null && new File(path).exists()) {
			try {
				Properties props = Country.loadProperties(path);
				// The file holds start=<timestamp> and <country code>=<count> entries.
				startTimestamp = Long.parseLong(props.getProperty("start"));
				props.remove("start");
				Enumeration codes = props.propertyNames();
				while (codes.hasMoreElements()) {
					String code = (String)codes.nextElement();
					count(Country.getCountry(code), Long.parseLong(props.getProperty(code)));
				}
			} catch (Exception e) {
				ErrorLog.logError("Could not read the stats file " + path, e);
			}
		}
	}
	
	/*package*/ static synchronized void count(Country country, long hits) {
		Region region = country.getRegion();
		country.setCount(country.getCount() + hits);
		region.setCount(region.getCount() + hits);
		countries.add(country);
		regions.add(region);
	}
	
	/**
	 * @return The countries with lookups, most first, then by name
	 */
	public static synchronized Country[] getCountryCounts() {
		Country[] result = (Country[])countries.toArray(new Country[countries.size()]);
		Arrays.sort(result, new CountryComparator());
		return result;
	}
	
	public static synchronized long getCountryCountsTotal() {
		long total = 0;
		for (Iterator i = countries.iterator(); i.hasNext();) {
			total += ((Country)i.next()).getCount();
		}
		return total;
	}
	
	/**
	 * @return The regions with lookups, most first, then by name
	 */
	public static synchronized Region[] getRegionCounts() {
		Region[] result = (Region[])regions.toArray(new Region[regions.size()]);
		Arrays.sort(result, new RegionComparator());
		return result;
	}
	
	public static synchronized long getRegionCountsTotal() {
		long total = 0;
		for (Iterator i = regions.iterator(); i.hasNext();) {
			total += ((Region)i.next()).getCount();
		}
		return total;
	}
	
	/**
	 * @return When counting began, in milliseconds since the epoch
	 */
	public static long getStartTimestamp() {
		return startTimestamp;
	}
	
	/**
	 * Writes the counts and start time to the stats file, if the setting names one.
	 */
	public static synchronized void flush() {
		String path = System.getProperty(STATS_FILE_PROPERTY);
		if (path == null) {
			return;
		}
		Properties props = new Properties();
		props.setProperty("start", "" + startTimestamp);
		for (Iterator i = countries.iterator(); i.hasNext();) {
			Country country = (Country)i.next();
			props.setProperty(country.getCode(), "" + country.getCount());
		}
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				props.store(out, "CountryHawk lookup counts");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			ErrorLog.logError("Could not write the stats file " + path, e);
		}
	}
}
