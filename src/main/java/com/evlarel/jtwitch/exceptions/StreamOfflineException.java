/*
 * Checked exception with a caller-supplied message, used when the stream a request needs is
 * offline.
 */
package com.evlarel.jtwitch.exceptions;

/**
 * This exception is thrown whenever a request that requires a stream to be
 * online is made, but the stream is offline.
 * 
 */
public class StreamOfflineException extends Exception {

	private static final long serialVersionUID = -6141081269537604461L;
	
	public StreamOfflineException(String message) {
		super(message);
	}

}
