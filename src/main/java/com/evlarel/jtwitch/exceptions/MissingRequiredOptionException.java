/*
 * Checked exception whose message names a required builder value that was not set.
 */
package com.evlarel.jtwitch.exceptions;

public class MissingRequiredOptionException extends Exception {

	private static final long serialVersionUID = -4996614893836821935L;
	
	public MissingRequiredOptionException(String message) {
		super(message);
	}

}
