package com.bellalix.countryhawk;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * A country, one shared object per code. The ranges, names, regions and select list order are
 * loaded once, when the class is first used.
 */
public class Country {
	/**
	 * The setting (a system property) naming the range file, .cda, .cdb or .cdd.
	 */
	public static final String RANGE_FILE_PROPERTY = "countryhawk.rangefile";
	public static final String DEFAULT_RANGE_FILE = "sample.cda";
	
	/**
	 * Map from country code to the shared Country object
	 */
	static Map countries = new HashMap();
	/**
	 * The IPRange objects, sorted
	 */
	static List ranges = new ArrayList();
	/**
	 * The countries in select list order
	 */
	static List selectList = new ArrayList();
	/**
	 * Stands for a visitor whose address has no country, so its select list selects nothing.
	 */
	static final Country NONE = new Country(null, null);
	
	String code;
	String name;
	Region region;
	boolean restricted;
	long count = 0;
	
	static {
		try {
			load(System.getProperty(RANGE_FILE_PROPERTY, DEFAULT_RANGE_FILE));
		} catch (IOException e) {
			ErrorLog.logError("Could not load the country data", e);
			throw new RethrowException();
		}
	}
	
	private static void load(String rangeFile) throws IOException {
		Properties names = loadProperties("countrynames.properties");
		Properties settings = loadProperties("countries.properties");
		RegionMap regionMap = new RegionMap("regions.properties");
		List restricted = Arrays.asList(split(settings.getProperty("restricted", ""), " "));
		
		// The codes in select.first open the list; the others follow in order of their names.
		String[] first = split(settings.getProperty("select.first", ""), " ");
		List entries = new ArrayList(names.entrySet());
		Collections.sort(entries, new EntryValueComparator());
		for (int i = 0; i < entries.size(); i++) {
			Map.Entry entry = (Map.Entry)entries.get(i);
			Country country = new Country((String)entry.getKey(), (String)entry.getValue());
			country.region = regionMap.getRegion(country.code);
			country.restricted = restricted.contains(country.code);
			countries.put(country.code, country);
		}
		for (int i = 0; i < first.length; i++) {
			selectList.add(countries.get(first[i]));
		}
		for (int i = 0; i < entries.size(); i++) {
			Object country = countries.get(((Map.Entry)entries.get(i)).getKey());
			if (!selectList.contains(country)) {
				selectList.add(country);
			}
		}
		
		RangeInputStream in = RangeFiles.openRangeFile(rangeFile);
		try {
			IPRange range;
			while ((range = in.readRange()) != null) {
				ranges.add(range);
			}
		} finally {
			in.close();
		}
		Collections.sort(ranges);
	}
	
	/*package*/ static Properties loadProperties(String filename) throws IOException {
		Properties props = new Properties();
		InputStream in = new SourceReader(filename).openStream();
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}
	
	/**
	 * @param text A country code, which gives its shared Country without counting a lookup, or
	 * a dotted IPv4 address or host name, whose lookup is counted in Stats
	 * @throws CountryException if the text is empty, unresolvable or in no range
	 */
	public static Country getCountry(String text) {
		Country country = (Country)countries.get(text);
		if (country != null) {
			return country;
		}
		if (text.length() == 0) {
			throw new CountryException("No IP address or host name given");
		}
		long address;
		try {
			address = IPAddress.parse(text);
		} catch (IllegalArgumentException e) {
			address = resolve(text);
		}
		int i = Collections.binarySearch(ranges, new IPAddress(address), new IPSearchComparator());
		if (i >= 0) {
			country = (Country)countries.get(((IPRange)ranges.get(i)).getCountryCode());
		}
		if (country == null) {
			String found = IPAddress.format(address);
			throw new CountryException("No country found for " + (found.equals(text) ? text : text + " (" + found + ")"));
		}
		Stats.count(country, 1);
		return country;
	}
	
	private static long resolve(String hostName) {
		InetAddress host;
		try {
			host = InetAddress.getByName(hostName);
		} catch (UnknownHostException e) {
			throw new CountryException("Not an IPv4 address or known host name: " + hostName);
		}
		if (!(host instanceof Inet4Address)) {
			throw new CountryException("No IPv4 address for " + hostName);
		}
		return IPAddress.parse(host.getHostAddress());
	}
	
	/**
	 * Looks up the request's remote address. Never throws: an address with no country, such as
	 * loopback or IPv6, gives a Country whose select list selects nothing.
	 */
	public static Country getCountry(HttpServletRequest request) {
		try {
			return getCountry(request.getRemoteAddr());
		} catch (CountryException e) {
			return NONE;
		}
	}
	
	/**
	 * @return The tokens of the text between the delimiter characters
	 */
	public static String[] split(String text, String delimiters) {
		StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
		String[] tokens = new String[tokenizer.countTokens()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = tokenizer.nextToken();
		}
		return tokens;
	}
	
	/**
	 * @return An HTML select element named "country" of all countries, with this one selected
	 */
	public String getSelectList() {
		StringBuffer buf = new StringBuffer("<select name=\"country\">\n");
		for (int i = 0; i < selectList.size(); i++) {
			Country country = (Country)selectList.get(i);
			buf.append("<option value=\"" + country.code + "\"" + (country == this ? " selected" : "") + ">" + country.name + "</option>\n");
		}
		return buf.append("</select>").toString();
	}
	
	void setCount(long count) {
		this.count = count;
	}
	public long getCount() {
		return count;
	}
	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public Region getRegion() {
		return region;
	}
	public boolean isRestricted() {
		return restricted;
	}
	
	/*package*/ Country(String code, String name) {
		this.code = code;
		this.name = name;
	}
}
