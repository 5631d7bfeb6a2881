/*
 * Checked exception whose message is derived from a Scopes constant. The constant's string form
 * has underscores replaced by colons and is lower-cased, so a toString of A_B gives the message
 * a:b.
 */
package com.evlarel.jtwitch.exceptions;

import com.evlarel.jtwitch.enums.Scopes;

public class MissingRequiredScopeException extends Exception {

	private static final long serialVersionUID = -6683364100321466793L;

	public MissingRequiredScopeException(Scopes scope) {
		super(scope.toString().replace("_", ":").toLowerCase());
	}
}
