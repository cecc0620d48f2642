/*
 * Seeds a stats file before Stats loads. Then it checks that the saved counts are read back and
 * that lookups add to them. It also checks how countries and regions sort and total, that
 * concurrent lookups lose no counts, and what flush writes. Stats reads the file only in its
 * static initializer.
 */
package com.bellalix.countryhawk;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Surefire runs each test class in its own JVM, so Stats starts from this class's stats file.
 */
public class StatsTest {
	static File statsFile;
	
	@BeforeClass
	public static void writeStatsFile() throws IOException {
		// The file is set here, before any lookup, because the first counted lookup loads Stats,
		// and Stats reads this path only then.
		statsFile = File.createTempFile("stats", ".properties");
		statsFile.deleteOnExit();
		FileWriter out = new FileWriter(statsFile);
		out.write("start=1000\nUS=3\nCA=1\n");
		out.close();
		System.setProperty(Stats.STATS_FILE_PROPERTY, statsFile.getPath());
	}
	
	@Test
	public void countSortAndPersistLookups() throws Exception {
		assertEquals(1000, Stats.getStartTimestamp());
		Country.getCountry("8.8.8.8");
		Country.getCountry("24.64.0.1");
		Country.getCountry("2.1.2.3");
		Country.getCountry("41.0.0.1");
		// The four address lookups add one each to US, CA, FR and ZA, and the lookup by code adds
		// none. With the seeded 3 + 1, the total is 4 + 4 = 8, and FR ties ZA at one, ordered by
		// name.
		Country.getCountry("ZA");
		
		Country[] countries = Stats.getCountryCounts();
		assertEquals("US CA FR ZA", codes(countries));
		assertEquals(4, countries[0].getCount());
		assertEquals(8, Stats.getCountryCountsTotal());
		Region[] regions = Stats.getRegionCounts();
		assertEquals("na af eu", regions[0].getCode() + " " + regions[1].getCode() + " " + regions[2].getCode());
		// na is the sum of US 4 and CA 2.
		assertEquals(6, regions[0].getCount());
		assertEquals(8, Stats.getRegionCountsTotal());
		
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(() -> {
				for (int n = 0; n < 1000; n++) {
					Country.getCountry("2.1.2.3");
				}
			});
			threads[i].start();
		}
		for (int i = 0; i < threads.length; i++) {
			threads[i].join();
		}
		// 4 threads × 1000 lookups, plus the earlier one, make 4001; count is synchronized, so
		// none are lost.
		assertEquals(4001, Country.getCountry("FR").getCount());
		assertEquals(4001, Country.getCountry("FR").getRegion().getCount());
		
		Stats.flush();
		Properties saved = Country.loadProperties(statsFile.getPath());
		assertEquals("1000", saved.getProperty("start"));
		assertEquals("4", saved.getProperty("US"));
		assertEquals("4001", saved.getProperty("FR"));
		// The five entries are start plus the four counted codes.
		assertEquals(5, saved.size());
	}
	
	private static String codes(Country[] countries) {
		String codes = "";
		for (int i = 0; i < countries.length; i++) {
			codes += (i > 0 ? " " : "") + countries[i].getCode();
		}
		return codes;
	}
}
