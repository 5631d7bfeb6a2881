/*
 * Checked exception whose message is built around the scope string that the user's authorization
 * lacks.
 */
package com.evlarel.jtwitch.exceptions;

public class UserNotAuthorizedException extends Exception {
	
	private static final long serialVersionUID = -1587239086376822774L;

	public UserNotAuthorizedException(String scope) {
		super("The user is required to be authorized with a scope of: " + scope + " to use this function.");
	}
	
}
