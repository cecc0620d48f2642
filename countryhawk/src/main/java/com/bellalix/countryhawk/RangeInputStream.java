/*
 * Reads IPRange records one at a time as fixed binary records or text lines, returning null at end
 * of input.
 */
package com.bellalix.countryhawk;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class RangeInputStream extends DataInputStream {
	int format;
	public static final int FORMAT_TEXT = 2;
	public static final int FORMAT_BINARY = 1;
	
	public IPRange readRange() throws IOException {
		if (format == FORMAT_BINARY) {
			try {
				// Each binary record is two big-endian 4-byte addresses, masked to unsigned longs,
				// then two one-byte country characters, ten bytes in all.
				long startAddress = 0xffffffffL & readInt();
				long endAddress = 0xffffffffL & readInt();
				String countryCode = "" + (char)readByte() + (char)readByte();
				return new IPRange(startAddress, endAddress, countryCode);
			} catch(EOFException ex) {
				return null;
			}
		} else {
			String s = readLine();
			if (s == null)
				return null;
			return IPRange.parse(s);
		}
	}
	
	public RangeInputStream(InputStream is, int format) throws IOException {
		super(is);
		this.format = format;
	}
}
