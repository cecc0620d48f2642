/*
 * Builds a lookup from country code to Region from a properties file read through SourceReader.
 * Each region.<code>.name key creates one Region, and every code listed under the matching
 * .countries key maps to that same instance, so a region's count is shared by all of its
 * countries.
 */
package com.bellalix.countryhawk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class RegionMap {
	/**
	 * Map from country code to Region object
	 */
	Map countryRegions;
	
	/**
	 * @return The region to which the country belongs, or null if not found
	 */
	public Region getRegion(String countryCode) {
		return (Region)countryRegions.get(countryCode);
	}
	
	public RegionMap(String filename) throws IOException {
		countryRegions = new HashMap();
		
		Properties props = loadProperties(filename);
		// Get the region information. Tokens are of the format:
		// region.<regionCode>.name=<regionName>
		// region.<regionCode>.countries=<countryCode> ...
		Enumeration regionEnum = props.propertyNames();
		while(regionEnum.hasMoreElements()) {
			String token = (String)regionEnum.nextElement();
			// Keys such as region.<code>.countries are reached only through their .name partner; a
			// region without a .name key is ignored.
			if (token.startsWith("region.")) {
				if (token.endsWith(".name")) {
					String regionName = props.getProperty(token);
					String regionCode = token.substring("region.".length(), token.length() - ".name".length());
					String tokenCodes = props.getProperty("region." + regionCode + ".countries");
					String[] countryCodes = Country.split(tokenCodes, " ");
					Region r = new Region(regionCode, regionName);
					for(int i = 0; i < countryCodes.length; i++) {
						// put returns the earlier mapping, so a country listed twice, even within
						// one region, aborts construction.
						if (countryRegions.put(countryCodes[i], r) != null) {
							throw new CountryException("Country " + countryCodes[i] + " has been found in more than one region," +
								" please fix the configuration properties file.");
						}
					}
				}
			}
		}
	}
	
	private Properties loadProperties(String filename) throws IOException {
		InputStream in = null;
		Properties props;
		
		try {
			props = new Properties();
			in = new SourceReader(filename).openStream();
			props.load(in);
		} finally {
			// in stays null if opening fails, and a failure on close is dropped so the loaded
			// properties are still returned.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
		
		return(props);
	}
}
