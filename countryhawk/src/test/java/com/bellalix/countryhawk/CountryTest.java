/*
 * Tests the lookup path against the bundled data: address parsing and formatting, getCountry by
 * code, by address and by host name with its counting and errors, the select list, the three range
 * file formats, and RegionMap. The Country tables are static and load once per JVM, so counts are
 * checked against their value just before the call.
 */
package com.bellalix.countryhawk;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class CountryTest {
	@Test
	public void parseAndFormatAddresses() {
		// Worked: ((216·256 + 127)·256 + 78)·256 + 41, which is the bytes d8 7f 4e 29.
		assertEquals(0xd87f4e29L, IPAddress.parse("216.127.78.41"));
		// All ones is above Integer.MAX_VALUE, so only a long keeps it positive.
		assertEquals(4294967295L, IPAddress.parse("255.255.255.255"));
		assertEquals("216.127.78.41", IPAddress.format(0xd87f4e29L));
		assertEquals("0.0.0.0", IPAddress.format(IPAddress.parse("0.0.0.0")));
		// Each breaks one check: the part count, a part over 255, the digit pattern, an empty
		// part, and the empty string, which splits into a single part.
		String[] bad = { "1.2.3", "1.2.3.4.5", "256.1.1.1", "1.2.3.-4", "a.b.c.d", "1..2.3", "" };
		for (int i = 0; i < bad.length; i++) {
			try {
				IPAddress.parse(bad[i]);
				fail(bad[i]);
			} catch (IllegalArgumentException e) {
				assertTrue(e.getMessage(), e.getMessage().endsWith(": " + bad[i]));
			}
		}
	}
	
	@Test
	public void lookUpCodesAddressesAndHostNames() {
		// A code is found in the map before any parsing and adds no count; the address lookup
		// below adds exactly one.
		Country us = Country.getCountry("US");
		long before = us.getCount();
		assertSame(us, Country.getCountry("US"));
		assertEquals(before, us.getCount());
		assertSame(us, Country.getCountry("8.8.8.8"));
		assertEquals(before + 1, us.getCount());
		assertEquals("North America", us.getRegion().getName());
		assertFalse(us.isRestricted());
		
		Country iran = Country.getCountry("95.64.127.255");
		assertEquals("IR", iran.getCode());
		assertEquals("Iran, Islamic Republic of", iran.getName());
		assertTrue(iran.isRestricted());
		assertEquals("CN", Country.getCountry("1.0.8.0").getCode());
		
		assertLookupFails("95.64.128.0", "No country found for 95.64.128.0");
		assertLookupFails("localhost", "No country found for localhost (127.0.0.1)");
		assertLookupFails("", "No IP address or host name given");
		// This is not dotted IPv4, so DNS is tried, and the lookup fails there.
		assertLookupFails("not.an.address", "Not an IPv4 address or known host name: not.an.address");
	}
	
	private static void assertLookupFails(String text, String message) {
		try {
			Country.getCountry(text);
			fail(text);
		} catch (CountryException e) {
			assertEquals(message, e.getMessage());
		}
	}
	
	@Test
	public void selectListPreselectsTheVisitorsCountry() {
		String list = Country.getCountry(request("24.64.0.1")).getSelectList();
		assertTrue(list.startsWith("<select name=\"country\">\n<option value=\"US\">United States</option>\n"
			+ "<option value=\"CA\" selected>Canada</option>\n<option value=\"AF\">Afghanistan</option>\n"));
		// The rest are ordered by name, not by code, so ZA comes before GS.
		assertTrue(list.indexOf("<option value=\"ZA\">South Africa</option>\n<option value=\"GS\">") > 0);
		assertTrue(list.endsWith("<option value=\"ZW\">Zimbabwe</option>\n</select>"));
		
		// Loopback and IPv6 remote addresses fall back to Country.NONE, so nothing is selected.
		assertEquals(-1, Country.getCountry(request("127.0.0.1")).getSelectList().indexOf("selected"));
		assertEquals(-1, Country.getCountry(request("0:0:0:0:0:0:0:1")).getSelectList().indexOf("selected"));
	}
	
	private static HttpServletRequest request(final String remoteAddress) {
		// The proxy returns the address from every method; getCountry(HttpServletRequest) calls
		// only getRemoteAddr.
		return (HttpServletRequest)Proxy.newProxyInstance(CountryTest.class.getClassLoader(),
			new Class[] { HttpServletRequest.class }, (proxy, method, args) -> remoteAddress);
	}
	
	@Test
	public void readTheThreeRangeFormats() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		data.writeInt((int)IPAddress.parse("255.0.0.0"));
		data.writeInt((int)IPAddress.parse("255.255.255.255"));
		data.writeBytes("ca");
		data.writeInt((int)IPAddress.parse("1.2.3.0"));
		data.writeInt((int)IPAddress.parse("1.2.3.255"));
		data.writeBytes("FR");
		byte[] keyed = new byte[bytes.size()];
		System.setProperty(SourceReader.KEY_PROPERTY, "secret");
		// The XOR encodes the plain bytes. One read is enough because a ByteArrayInputStream hands
		// over all its remaining bytes at once.
		new KeyedInputStream(new ByteArrayInputStream(bytes.toByteArray()), "secret").read(keyed, 0, keyed.length);
		
		// The suffix picks the reader. The text line's lowercase code comes back upper-cased, and
		// its extra token is ignored.
		String[] paths = {
			write(".cda", "255.0.0.0 - 255.255.255.255 ca\n1.2.3.0 - 1.2.3.255 FR extra\n".getBytes()),
			write(".cdb", bytes.toByteArray()),
			write(".cdd", keyed) };
		for (int i = 0; i < paths.length; i++) {
			RangeInputStream in = RangeFiles.openRangeFile(paths[i]);
			assertEquals("255.0.0.0 - 255.255.255.255 CA", in.readRange().toString());
			// A range built with fr still equals the range read as FR.
			assertEquals(new IPRange(IPAddress.parse("1.2.3.0"), IPAddress.parse("1.2.3.255"), "fr"), in.readRange());
			assertNull(in.readRange());
			in.close();
		}
		assertFalse(new IPRange(1, 2, "FR").equals(new IPRange(1, 2)));
		
		// Without the key setting, the .cdd file fails to open.
		System.clearProperty(SourceReader.KEY_PROPERTY);
		try {
			RangeFiles.openRangeFile(paths[2]);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().startsWith("Set countryhawk.key"));
		}
		try {
			// An unknown suffix is unsupported, not an I/O error.
			RangeFiles.openRangeFile("ranges.txt");
			fail();
		} catch (UnsupportedOperationException e) {
		}
		try {
			RangeFiles.openRangeFile("missing.cda");
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().startsWith("Cannot find missing.cda"));
		}
	}
	
	private static String write(String suffix, byte[] content) throws IOException {
		File file = File.createTempFile("ranges", suffix);
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		return file.getPath();
	}
	
	@Test
	public void regionsMapCountriesAndRejectOneInTwoRegions() throws IOException {
		// Two spaces between codes still give two codes, and both share one Region object.
		RegionMap regions = new RegionMap(write(".properties",
			"region.a.name=A\nregion.a.countries=US  CA\nregion.b.name=B\nregion.b.countries=FR\n".getBytes()));
		assertSame(regions.getRegion("US"), regions.getRegion("CA"));
		assertEquals("B", regions.getRegion("FR").getName());
		// Region lookups are case-sensitive.
		assertNull(regions.getRegion("fr"));
		try {
			// CA listed in both regions must make the map fail to build.
			new RegionMap(write(".properties",
				"region.a.name=A\nregion.a.countries=US CA\nregion.b.name=B\nregion.b.countries=FR CA\n".getBytes()));
			fail();
		} catch (CountryException e) {
			assertTrue(e.getMessage().startsWith("Country CA has been found in more than one region"));
		}
	}
}
