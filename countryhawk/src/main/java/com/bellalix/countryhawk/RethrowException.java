/*
 * Unchecked exception with only the default constructor and no message.
 */
package com.bellalix.countryhawk;

public class RethrowException extends RuntimeException {
}
