/*
 * Checked exception carrying a caller-supplied message about a number outside its allowed range.
 */
package com.evlarel.jtwitch.exceptions;

public class NumberOutOfRangeException extends Exception {

	private static final long serialVersionUID = 2258808744209886027L;
	
	public NumberOutOfRangeException(String message) {
		super(message);
	}

}
