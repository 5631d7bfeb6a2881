/*
 * Checked exception carrying a caller-supplied message about a refresh token that was rejected.
 */
package com.evlarel.jtwitch.exceptions;

public class RefreshTokenInvalidException extends Exception {

	private static final long serialVersionUID = -1728066029735691500L;
	
	public RefreshTokenInvalidException(String message) {
		super(message);
	}

}
