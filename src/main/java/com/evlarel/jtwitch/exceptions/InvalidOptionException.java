/*
 * Checked exception carrying a caller-supplied message about an option value.
 */
package com.evlarel.jtwitch.exceptions;

public class InvalidOptionException extends Exception {

	private static final long serialVersionUID = -1728066029735691400L;
	
	public InvalidOptionException(String message) {
		super(message);
	}

}
