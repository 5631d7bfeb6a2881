/*
 * Checked exception with a fixed message, raised when the user has not yet been authenticated for
 * use.
 */
package com.evlarel.jtwitch.exceptions;

public class UserNotInitializedException extends Exception {

	private static final long serialVersionUID = -5019792792220979794L;
	
	public UserNotInitializedException() {
		super("The user has not been initialized for use. It must be initialized using one of the authinticateUser() methods.");
	}

}
