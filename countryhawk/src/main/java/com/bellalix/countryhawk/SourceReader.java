package com.bellalix.countryhawk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a data file by name: the file at that path if there is one, else the classpath resource.
 */
public class SourceReader {
	/**
	 * The setting (a system property) that holds the key of .cdd range files.
	 */
	public static final String KEY_PROPERTY = "countryhawk.key";
	
	String path;
	
	public InputStream openStream() throws IOException {
		if (new File(path).isFile()) {
			return new FileInputStream(path);
		}
		InputStream in = SourceReader.class.getClassLoader().getResourceAsStream(path);
		if (in == null) {
			throw new IOException("Cannot find " + path + " as a file or on the classpath");
		}
		return in;
	}
	
	/**
	 * @return The key that a .cdd range file is encoded with
	 */
	public String getKey() throws IOException {
		String key = System.getProperty(KEY_PROPERTY);
		if (key == null || key.length() == 0) {
			throw new IOException("Set " + KEY_PROPERTY + " to read the keyed range file " + path);
		}
		return key;
	}
	
	public SourceReader(String path) {
		this.path = path;
	}
}
