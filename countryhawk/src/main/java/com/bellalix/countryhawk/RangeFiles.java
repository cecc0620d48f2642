package com.bellalix.countryhawk;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * This class implements an infrastructure to read various
 * "range file" formats, such as .cda/.cdb/.cdd
 */
public class RangeFiles {
	String sourcePath;
	String sourceType;
	
	/*
	 * Returns the appropriate range input stream, chosen by the
	 * extension of the given path.
	 */
	
	public static RangeInputStream openRangeFile(String path) throws IOException {
		RangeInputStream stream;
		SourceReader input;
		if (path.endsWith(".cda")) {
			// Text file
			input = new SourceReader(path);
			stream = new RangeInputStream(new BufferedInputStream(input.openStream()), RangeInputStream.FORMAT_TEXT);
		} else if(path.endsWith(".cdb")) {
			// Unencrypted binary file
			input = new SourceReader(path);
			stream = new RangeInputStream(new BufferedInputStream(input.openStream()), RangeInputStream.FORMAT_BINARY);
		} else if(path.endsWith(".cdd")) {
			// Encrypted file
			input = new SourceReader(path);
			// Same binary layout as .cdb, but the bytes pass through KeyedInputStream with the
			// source's key before parsing.
			stream = new RangeInputStream(new KeyedInputStream(new BufferedInputStream(input.openStream()), input.getKey()), RangeInputStream.FORMAT_BINARY);
		} else {
			// Unknown file type
			throw new UnsupportedOperationException("Input file not in a known format");
		}
		return stream;
	}
}
