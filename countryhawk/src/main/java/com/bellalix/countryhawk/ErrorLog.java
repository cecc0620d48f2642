package com.bellalix.countryhawk;

public class ErrorLog {
	/**
	 * Currently empty, so messages print without a prefix.
	 */
	protected static String getPrefix() {
		return "";
	}
	
	/**
	 * Prints an error message and echoes the exception to the
	 * standard error device.
	 *
	 * @param message A short description
	 * @param e The exception to log
	 */
	
	public static void logError(String message, Exception e) {
		System.err.println(getPrefix() + message);
		e.printStackTrace(System.err);
	}
	
	/**
	 * Prints the prefix and echoes the exception to the
	 * standard error device.
	 *
	 * @param e The exception to log
	 */
	
	public static void logException(Exception e) {
		// Prints the prefix on its own line, an empty line here, before the trace.
		System.err.println(getPrefix());
		e.printStackTrace(System.err);
	}
	
	public static void logMessage(String message) {
		System.err.println(getPrefix() + message);
	}
}
