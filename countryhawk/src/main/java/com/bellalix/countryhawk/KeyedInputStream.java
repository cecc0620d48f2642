package com.bellalix.countryhawk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Undoes the keyed encoding of .cdd range files: each byte is XORed with the key's bytes in turn.
 * The encoding is its own inverse.
 */
public class KeyedInputStream extends FilterInputStream {
	byte[] key;
	long position = 0;
	
	public int read() throws IOException {
		int b = super.read();
		return b == -1 ? -1 : (b ^ key[(int)(position++ % key.length)]) & 0xff;
	}
	
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int count = super.read(buffer, offset, length);
		for (int i = 0; i < count; i++) {
			buffer[offset + i] ^= key[(int)(position++ % key.length)];
		}
		return count;
	}
	
	public KeyedInputStream(InputStream in, String key) throws IOException {
		super(in);
		this.key = key.getBytes("UTF-8");
	}
}
