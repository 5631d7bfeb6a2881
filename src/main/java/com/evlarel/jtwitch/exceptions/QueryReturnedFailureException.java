/*
 * Checked exception that carries the ResponseCode of a failed query instead of a message text.
 */
package com.evlarel.jtwitch.exceptions;

import com.evlarel.jtwitch.query.ResponseCode;

/**
 * Use this Exception when a query returns a failure. The response code is
 * available from getResponseCode().
 * 
 */
public class QueryReturnedFailureException extends Exception {

	private static final long serialVersionUID = 8981590396644408148L;
	
	private final ResponseCode response;
	
	public QueryReturnedFailureException(ResponseCode code) {
		// The no-argument super call leaves the message null, so the response code is the only
		// detail this exception holds.
		super();
		response = code;
	}
	
	public ResponseCode getResponseCode() {
		return response;
	}
}
